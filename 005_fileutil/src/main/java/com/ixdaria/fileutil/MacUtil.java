/*
 * Loads the Mac native library in its static initializer when Mac OS is 10.3 or later. The library
 * name comes from getNativeLibName. A load failure surfaces as an error when the class is first
 * initialized.
 */
package com.ixdaria.fileutil;

public class MacUtil {
	public static final boolean isMacUtilLoaded =
			SystemInfo2.isMacOs103OrLater;

	static {
		if (isMacUtilLoaded) {
			String libName = SystemInfo2.getNativeLibName("MacUtil");
			System.loadLibrary(libName);
		}
	}

	public native boolean a(String firstPath, String secondPath, boolean option);

	public native boolean b(String path);

	public static native boolean a(String path);

	public native byte a(String canonicalPath, String path);
}
