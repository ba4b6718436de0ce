package com.ixdaria.fileutil;

public class MacUtil {
	public static final boolean isMacUtilLoaded =
			SystemInfo2.isMacOs && (SystemInfo2.osVersion.compareTo("10.3") >= 0);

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
