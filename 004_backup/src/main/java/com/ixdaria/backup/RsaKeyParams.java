/*
 * Accessors for RSA key parts as BigIntegers (modulus, public and private exponents, primes p and
 * q, and the CRT coefficient), added to ExtendedPrivateKey.
 */
package com.ixdaria.backup;

import java.math.BigInteger;

public interface RsaKeyParams extends ExtendedPrivateKey {
   public static final long SERIAL_VERSION = 6034044314589513430L;

   public BigInteger getModulus();
   
   public BigInteger getPublicExponent();
   
   public BigInteger getPrivateExponent();
   
   public BigInteger getPrimeP();
   
   public BigInteger getPrimeQ();
   
   public BigInteger getCrtCoefficient();
}
