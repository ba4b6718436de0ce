/*
 * Derives JVM, processor and operating-system flags from standard system properties once, at class
 * initialisation, and exposes them as static fields. Fields are set in source order, so each flag
 * can build on those above it. The static block runs after all of them: it loads an optional
 * embedded-jvm.properties resource into the system properties and then sets headless. Loaded
 * values therefore reach headless and later readers of System properties, but not the final fields
 * computed earlier.
 */
package com.ixdaria.backup;

import java.io.InputStream;

/**
 * Class <code>SystemInfo2</code> evaluates the hardware/software environment
 * of the host machine.
 */
public class SystemInfo2
	extends SystemInfo
{

	/** The platform specific line separator */
	public static final String lineSeparator2 = System.getProperty("line.separator");

	/**
	 * The version of the running JVM.
	 */
	public static final String javaVersion2 = System.getProperty("java.version");
  public static final String javaVendor2 = System.getProperty("java.vendor");

  public static final boolean isSun = javaVendor2.startsWith("Sun");
  public static final boolean isIbm = javaVendor2.toUpperCase().startsWith("IBM");
	/**
	 * Plain prefix tests on java.version: "1.4.2_19" sets only isJava142, and a version such as
	 * "17.0.2" sets none of these.
	 */
	public static final boolean isJava112 = javaVersion2.startsWith("1.1");
	public static final boolean isJava122 = javaVersion2.startsWith("1.2");
	public static final boolean isJava132 = javaVersion2.startsWith("1.3");
	public static final boolean isJava142 = javaVersion2.startsWith("1.4");
	public static final boolean isJava152 = javaVersion2.startsWith("1.5");
  public static final boolean isJava162 = javaVersion2.startsWith("1.6");

	public static final String userName2 = System.getProperty("user.name");

	/** the OS architecture */
	public static final String osArch2 = System.getProperty("os.arch");
	public static final boolean isI3862 = osArch2.equals("i386");
	public static final boolean isAmd642 = osArch2.equals("amd64");
	public static final boolean isX86_642 = osArch2.equals("x86_64");
	/**
	 * Suffix test, so "i386", "x86" and "i686" match but "x86_64" and "amd64" do not; those set
	 * isX64 instead.
	 */
	public static final boolean isX86 = osArch2.endsWith("86");
	public static final boolean isX64 = isAmd642 || isX86_642;
	public static final boolean isPpc2 = osArch2.equals("ppc");
	public static final boolean isPpc642 = osArch2.equals("ppc64");
	public static final boolean isIa642 = osArch2.toLowerCase().startsWith("ia64");
	public static final boolean isArm2  = osArch2.startsWith("arm");
	public static final boolean isSparc2  = osArch2.startsWith("sparc");
	public static final boolean isSparcV92 = osArch2.startsWith("sparcv9");
	/**
	 * 64-bit means amd64, x86_64, ppc64, an arch starting with ia64 in any case, or any name
	 * containing sparcv9.
	 */
	public static final boolean is64Bit2 =
		isAmd642 || osArch2.indexOf("sparcv9") != -1 || isX86_642 || isPpc642 || isIa642;

	public static final String userHome2 = System.getProperty("user.home");
	public static final String userDir2 = System.getProperty("user.dir");
	
	/*
	 * The following fields determine the operating system.
	 */
	public static final String osName2 = System.getProperty("os.name");
	public static final String osVersion2 = System.getProperty("os.version");
	public static final boolean isWindows2 = osName2.startsWith("Windows");
	public static final boolean isWindows952 = isWindows2 && osName2.indexOf("95") != -1;
	public static final boolean isWindows982 = isWindows2 && osName2.indexOf("98") != -1;
	public static final boolean isWindowsMe2 = isWindows2 && osName2.indexOf("Me") != -1;
	public static final boolean isWindows9x2 = isWindows952 || isWindows982 || isWindowsMe2;
	/**
	 * An os.version starting with "6" is excluded, so an NT-named system reporting 6.1 does not
	 * count here.
	 */
	public static final boolean isWindowsNt2 = isWindows2 && osName2.indexOf("NT") != -1 && !osVersion2.startsWith("6");
	public static final boolean isWindows20002 = isWindows2 && osName2.indexOf("2000") != -1;
	public static final boolean isWindowsXp2 = isWindows2 && osName2.indexOf("XP") != -1;
	public static final boolean isWindows20032 = isWindows2 && osName2.indexOf("2003") != -1;
	public static final boolean isWindows20082 = isWindows2 && osName2.indexOf("2008") != -1;
	public static final boolean isWindowsVista2 = isWindows2 && osName2.indexOf("Vista") != -1;
	/**
	 * osDescription below uses only this name on Windows and appends os.version elsewhere, for
	 * example "Linux 5.15".
	 */
	public static final String osFullName = osName2;
	/**
	 * This flag is every Windows name not matched as 95, 98 or Me; the next two also exclude
	 * isWindowsNt2, and the last one also excludes isWindows20002.
	 */
	public static final boolean isWindowsNtFamily2 = isWindows2 && !isWindows9x2;
	public static final boolean isWindowsNtNoMe = isWindows2 && !isWindows9x2 && !isWindowsNt2;
	public static final boolean isWindowsNtNo2000 = isWindows2 && !isWindows9x2 && !isWindowsNt2 && !isWindows20002;

	/**
	 * Indicates whether the JRE is running in headless mode.
	 */
	public static boolean headless = false;

	/*
	 * The following fields determine the operating system.
	 */
	public static final boolean isMac = System.getProperty("os.name").startsWith("Mac");
	public static final boolean isMacOs1022 = isMac && osVersion2.startsWith("10.2");
	public static final boolean isMacOs1032 = isMac && osVersion2.startsWith("10.3");
	public static final boolean isMacOs1042 = isMac && osVersion2.startsWith("10.4");
	public static final boolean isMacOs1052 = isMac && osVersion2.startsWith("10.5");
	public static final boolean isNetWare2 = osName2.startsWith("NetWare");
	public static final boolean isFreeBsd2 = osName2.startsWith("FreeBSD");
	public static final boolean isOpenBsd2 = osName2.startsWith("OpenBSD");
	public static final boolean isNetBsd2 = osName2.startsWith("NetBSD");
	public static final boolean isLinux2 = osName2.startsWith("Linux");
	public static final boolean isSolaris2 = osName2.startsWith("Solaris");
	public static final boolean isSunOs2 = osName2.startsWith("SunOS");
	public static final boolean isAix2 = osName2.startsWith("AIX");
	public static final boolean isHpUx2 = osName2.startsWith("HP-UX");
	public static final boolean isUnixSysV2 = osName2.startsWith("UNIX_SV");
	/**
	 * Solaris, SunOS, AIX, HP-UX and UNIX_SV names count as Unix, as do names starting with
	 * "Unix"; isUnixLike2 adds FreeBSD, OpenBSD and Linux.
	 */
	public static final boolean isUnix2 = osName2.startsWith("Unix") || isSolaris2 || isSunOs2 || isAix2 || isHpUx2 || isUnixSysV2;
	public static final boolean isUnixLike2 = isFreeBsd2 || isOpenBsd2 || isOpenBsd2 || isLinux2 || isUnix2;

	/**
	 * Indicates whether debugging is enabled through <code>com.ixdaria.debug</code>.
	 */
	public final static boolean debugEnabled =
		"true".equalsIgnoreCase(System.getProperty("com.ixdaria.debug"));

	/**
	 * Indicates whether debugging for AFC is enabled.
	 */
	public final static boolean afcDebugEnabled =
		SystemInfo2.debugEnabled && System.getProperty("com.ixdaria.afc.debug") == null ?
		true : "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.debug"));

	/**
	 * Platform independent description of the OS.
	 */
	public static final String osDescription = isWindows2 ? osFullName : osName2 + " " + osVersion2;

	/**
	 * A copy of <code>line.separator</code>.
	 */
	public static final String lineSeparatorCopy = System.getProperty("line.separator");

	private static String cachedJvmHome = null;
	private static String cachedJvmPath = null;

	/** Cached <code>Class</code> object of <code>java.lang.Object</code>. */
	static Class objectClass;

	/*
	 * Initialise the static fields.
	 * Extract information from embedded Jvm if available.
	 */
	static
	{
		try
		{
			InputStream processed;

			// objectClass has no initialiser, so it is still null here and java.lang.Object is
			// loaded through classForName and cached; the leading '/' makes the resource name
			// absolute rather than package-relative.
			processed = (objectClass != null ? objectClass :
				(objectClass = classForName("java.lang.Object"))
				).getResourceAsStream("/embedded-jvm.properties");

			// The resource is optional; when it is absent nothing is loaded and only headless is
			// set.
			if (processed != null)
			{
				try
				{
					// Properties.load adds the resource's entries to the system properties,
					// replacing any with the same key; the stream is closed in finally even if
					// loading fails.
					System.getProperties().load(processed);
				}
				finally
				{
					processed.close();
				}
			}

			headless = "true".equalsIgnoreCase(System.getProperty("java.awt.headless"));
		}
		catch (Exception exc)
		{
			// Failures here are swallowed and headless keeps false. The stack trace is printed
			// only when afcDebugEnabled, which is true when com.ixdaria.debug is "true" and
			// com.ixdaria.afc.debug is unset, or when com.ixdaria.afc.debug is itself "true".
			if (SystemInfo2.afcDebugEnabled)
			{
				exc.printStackTrace();
			}
		}
	}

	static final Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe)
		{
			// Turns the checked ClassNotFoundException into an Error, so the static block can call
			// this without catching it; that Error is not caught by the Exception handler above.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
