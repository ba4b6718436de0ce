/*
 * Native Mac file helper whose library is loaded at class initialization only when SystemInfo2
 * reports 10.3 or later; on 10.2 the class loads without the library. Its one Java method, mkdir,
 * splits a path into parent and name and hands them with the flag to a native method.
 */
package com.ixdaria.fileutil;

import java.io.File;

/**
 * Native file operations, loaded on Mac OS X 10.3 and above.
 */
public class MacUtil
{
	public static final boolean isMacOs103Plus = SystemInfo2.isMacOs103OrLater;
    public static final String osVersion = System.getProperty("os.version");

    private static boolean loaded = false;

	public static native boolean a( String realPath);
    public native boolean a(String innerpath, String name, boolean flag);
    public native byte a( String realPath, String path);
    public native boolean b( String path);

    static {
        if( isMacOs103Plus) {
            System.loadLibrary( SystemInfo2.getNativeLibName( "MacUtil"));
        }
    }

    public boolean mkdir(String innerpath, boolean flag) {
        File f = new File(innerpath);
        // Example: "/Users/x/new" is passed as "/Users/x" and "new".
        return a(f.getParent(), f.getName(), flag);
    }
}
