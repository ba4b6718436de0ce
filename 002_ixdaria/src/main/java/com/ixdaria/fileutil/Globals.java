package com.ixdaria.fileutil;

/**
 * Platform facts under the names their callers use. Most are the facts of
 * {@link SystemInfo2}; isArm64, useUtf8 and useWindowsMail are held by no
 * other class and are worked out here.
 */
public class Globals
{
	public static final boolean isWindows = SystemInfo2.isWindows;
	public static final boolean isWin9x = SystemInfo2.isWin9x;
	public static final boolean isMac = SystemInfo2.isMacOs;
	public static final boolean isLinux = SystemInfo2.isLinux;
	public static final boolean is64BitJvm = SystemInfo2.is64Bit;
	public static final String userName = SystemInfo2.userName;

	/** os.arch of 64-bit ARM */
	public static final boolean isArm64 = "aarch64".equals(SystemInfo2.osArch) || "arm64".equals(SystemInfo2.osArch);

	/** Java 9 and later read resource bundles as UTF-8; older JVMs need the native charsets */
	public static final boolean useUtf8 = !SystemInfo2.javaVersion.startsWith("1.");

	/** Windows Mail took the place of Outlook Express from Windows Vista on */
	public static final boolean useWindowsMail = SystemInfo2.isWinXpOrLater && !SystemInfo2.isWinXp && !SystemInfo2.isWin2003;
}
