/*
 * Decides from SystemInfo2's OS and CPU flags which platforms the file-system native library
 * supports, and loads that library at most once. The flags are fixed when the class is
 * initialized.
 */
package com.ixdaria.fileutil;

class NativeLibLoader {
	/**
	 * Windows counts only when SystemInfo2 classifies it as neither 9x nor NT.
	 */
	public static final boolean isWinFileSysSupported =
			SystemInfo2.isWindows && !SystemInfo2.isWin9x && !SystemInfo2.isWinNt;
	public static final boolean isMacSupported =
			SystemInfo2.isMacOs &&
					(SystemInfo2.isPpc || SystemInfo2.isPpc64 || SystemInfo2.isI386 || SystemInfo2.isX64);
	public static final boolean isLinuxSupported =
			SystemInfo2.isLinux &&
					(SystemInfo2.isPpc || SystemInfo2.isPpc64 || SystemInfo2.isX64 || SystemInfo2.isX86 ||
							SystemInfo2.isArm || SystemInfo2.isSparc);
	public static final boolean isFreeBsdSupported =
			SystemInfo2.isFreeBsd && (SystemInfo2.isX64 || SystemInfo2.isX86);
	public static final boolean isOpenBsdSupported =
			SystemInfo2.isOpenBsd && (SystemInfo2.isX64 || SystemInfo2.isX86);
	public static final boolean isSolarisSupported =
			SystemInfo2.isSunOs && (SystemInfo2.isX64 || SystemInfo2.isX86 || SystemInfo2.isSparc || SystemInfo2.isSparcV9);
	private static boolean isLibraryLoaded = false;

	/**
	 * On an unsupported platform this throws RuntimeException on every call, before
	 * isLibraryLoaded is checked. isLibraryLoaded is set only after System.loadLibrary returns, so
	 * a failed load is tried again on the next call. The name comes from getNativeLibName; x86_64
	 * Linux gives "FileSysUtilLinX64".
	 */
	public static synchronized void loadLibrary() {
		boolean isSupported =
				isWinFileSysSupported || isLinuxSupported || isMacSupported || isFreeBsdSupported ||
						isOpenBsdSupported || isSolarisSupported;
		if (!isSupported) {
			String errMsg = "[NativeLibLoader.loadLibrary] FileSysUtil is not supported on" +
					" (os.name='" + SystemInfo2.osName + "' os.arch='" + SystemInfo2.osArch + "')";
			throw new RuntimeException(errMsg);
		}
		if (isLibraryLoaded)
			return;
		String libName = SystemInfo2.getNativeLibName("FileSysUtil");

		System.loadLibrary(libName);
		isLibraryLoaded = true;
	}
}
