/*
 * Picks one platform-specific FileSystemStat subclass at run time from SystemInfo2 and
 * NativeLibLoader flags. It falls back to DefaultFileSystemStat when the UnsupportedOS property is
 * "true", when running as an applet, or when no platform flag matches. A constructor call with
 * true loads the native library first.
 */
package com.ixdaria.fileutil;

public abstract class FileSystemStat {
	protected static final boolean isDebugEnabled =
			"true".equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FileSystemStat.debug"));
	private static final boolean isUnsupportedOs =
			"true".equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FileSystemStat.UnsupportedOS"));

	protected FileSystemStat(boolean isLoadLibrary) {
		if (isLoadLibrary) {
			NativeLibLoader.loadLibrary();
		}
	}

	/**
	 * The checks run top to bottom and the first match wins, so the override property and the
	 * applet test take precedence over every platform flag.
	 */
	public static FileSystemStat createFileSystemStat() {
		if (isUnsupportedOs) {
			return new DefaultFileSystemStat();
		}

		if (SystemInfo2.isApplet) {
			return new DefaultFileSystemStat();
		}
		if (NativeLibLoader.isWinFileSysSupported) {
			return new WindowsFileSystemStat();
		}
		if (NativeLibLoader.isLinuxSupported) {
			return new LinuxFileSystemStat();
		}
		if (NativeLibLoader.isFreeBsdSupported || NativeLibLoader.isOpenBsdSupported) {
			return new BsdFileSystemStat();
		}
		if (NativeLibLoader.isSolarisSupported) {
			return new SolarisFileSystemStat();
		}
		if (NativeLibLoader.isMacSupported) {
			return new MacFileSystemStat();
		}
		return new DefaultFileSystemStat();
	}
}
