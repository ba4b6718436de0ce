package com.ixdaria.afc.util.nix;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * An open file: the native handle from {@link NixUtil#openFile(String)}, or
 * the stream that {@link DefaultUtil} reads instead.
 */
public class NixFileHandle {
    long handle;

    InputStream stream;

    public NixFileHandle(long handle) {
        this.handle = handle;
    }

    public NixFileHandle(FileInputStream stream) {
        this.stream = stream;
    }
}
