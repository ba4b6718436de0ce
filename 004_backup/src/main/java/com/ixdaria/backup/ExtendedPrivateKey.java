package com.ixdaria.backup;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * An extended private key interface that can get the value x and y.
 */
public interface ExtendedPrivateKey extends PrivateKey {
    public static final long serialVersionUID = 6034044314589513430L;

    public BigInteger getPrivateValueX();
    public BigInteger getPrivateValueY();
}
