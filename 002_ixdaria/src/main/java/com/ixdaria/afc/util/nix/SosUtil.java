package com.ixdaria.afc.util.nix;

/**
 * The {@link NixUtil} of Solaris (SunOS); it uses the generic UNIX natives of
 * the Solaris library.
 */
public class SosUtil extends NixUtil {

    public SosUtil(boolean linkLibrary) {
        super(linkLibrary);
    }
}
