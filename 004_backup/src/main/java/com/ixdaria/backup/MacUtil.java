/*
 * Detects Mac OS 10.3 or later once at class load and only then loads the native MacUtil library,
 * which the native methods need. setExecutable splits a path into parent directory and file name
 * and hands both, with the flag, to the native us.
 */
package com.ixdaria.backup;

import java.io.File;

public class MacUtil {
	public static final boolean isMacOs103Plus;
	public static final String osVersion = System.getProperty("os.version");
	private static boolean loaded;
	
	static {
		loaded = false;
		if(SystemInfo2.isMac && com.ixdaria.fileutil.SystemInfo2.isVersionAtLeast(SystemInfo2.osVersion2, 10, 3))
			isMacOs103Plus = true;
		else
			isMacOs103Plus = false;
			
		if(isMacOs103Plus)
			System.loadLibrary(SystemInfo2.getNativeLibName("MacUtil"));
	}
	
	public static native boolean ts(String s);
	public native boolean us(String s, String s1, boolean flag);
	
	public final boolean setExecutable(String s, boolean flag){
		File file = new File(s);
		return us(file.getParent(), file.getName(), flag);
	}

}
