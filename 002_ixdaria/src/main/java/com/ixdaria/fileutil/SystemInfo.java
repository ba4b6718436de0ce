/*
 * Computes, once at class load, string and boolean facts about the JVM, the operating system and
 * the CPU from system properties. Most flags are prefix or substring tests on os.name, os.version,
 * os.arch or java.version. Derived flags read only fields declared above them, since static fields
 * initialise in order. The isXxxName predicates do the OS-name tests and accept any name.
 * localHostName and localHostAddress resolve and cache the host's network identity, and
 * nativeLibName combines the OS and CPU flags into a library name.
 */
package com.ixdaria.fileutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Flags and values describing the Java runtime, the operating system and the CPU architecture.
 */
public class SystemInfo {
	/**
	 * The platform line separator.
	 */
	public static final String lineSeparator = System.getProperty("line.separator");
	/* Java */
	/**
	 * The Java Runtime Environment version.
	 */
	public static final String javaVersion = System.getProperty("java.version");
	/**
	 * The Java vendor string.
	 */
	public static final String javaVendor = System.getProperty("java.vendor");
	/**
	 * Whether the Java vendor string starts with "Sun".
	 */
	public static final boolean isSunJvm = javaVendor.startsWith("Sun");
	/**
	 * Whether the Java vendor string starts with "IBM" (case-insensitive).
	 */
	public static final boolean isIbmJvm = javaVendor.toUpperCase().startsWith("IBM");
	/**
	 * Prefix tests on java.version: "1.4.2_19" sets only isJava14, while a version such as
	 * "11.0.2" matches none of them.
	 */
	public static final boolean isJava11 = javaVersion.startsWith("1.1");
	public static final boolean isJava12 = javaVersion.startsWith("1.2");
	public static final boolean isJava13 = javaVersion.startsWith("1.3");
	public static final boolean isJava14 = javaVersion.startsWith("1.4");
	public static final boolean isJava15 = javaVersion.startsWith("1.5");
	public static final boolean isJava16 = javaVersion.startsWith("1.6");
	/* User Settings */
	/**
	 * The currently logged in user.
	 */
	public static final String userName = System.getProperty("user.name");
	/* Operating System and Host */
	/**
	 * The name of the operating system's architecture.
	 */
	public static final String osArch = System.getProperty("os.arch");
	/**
	 * The supported instruction sets, as reported by "sun.cpu.isalist"; may be <code>null</code>.
	 */
	public static final String cpuIsaList = System.getProperty("sun.cpu.isalist");
	/**
	 * Exact matches on os.arch; isX86 below instead accepts any name ending in "86", such as
	 * "i686".
	 */
	public static final boolean isI386 = osArch.equals("i386");
	public static final boolean isAmd64 = osArch.equals("amd64");
	public static final boolean isX8664 = osArch.equals("x86_64");
	/**
	 * Whether the architecture name ends with "86". Check <code>isX64</code> for x64.
	 */
	public static final boolean isX86 = osArch.endsWith("86");
	/**
	 * True for either of the two names os.arch uses for 64-bit x86.
	 */
	public static final boolean isX64 = isAmd64 || isX8664;
	public static final boolean isPpc = osArch.equals("ppc");
	public static final boolean isPpc64 = osArch.equals("ppc64");
	/**
	 * Lower-cased before the prefix test, so case variants of "ia64" match.
	 */
	public static final boolean isIa64 = osArch.toLowerCase().startsWith("ia64");
	/**
	 * Prefix tests, so isSparc is also true for "sparcv9".
	 */
	public static final boolean isArm = osArch.startsWith("arm");
	public static final boolean isSparc = osArch.startsWith("sparc");
	/**
	 * Whether the architecture or the instruction set list names SPARC V9.
	 */
	public static final boolean isSparcV9 =
		osArch.startsWith("sparcv9") || (cpuIsaList != null && cpuIsaList.indexOf("sparcv9") != -1);
	/**
	 * Whether the architecture is one of the known 64-bit ones.
	 */
	public static final boolean is64Bit =
		isAmd64 || isSparcV9 || isX8664 || isPpc64 || isIa64;
	/**
	 * The user home directory.
	 */
	public final static String userHome = System.getProperty("user.home");
	/**
	 * The current working directory.
	 */
	public final static String userDir = System.getProperty("user.dir");
	/**
	 * The Operating System name.
	 */
	public static final String osName = System.getProperty("os.name");
	/**
	 * Used by the Windows NT and Mac OS version checks below.
	 */
	public static final String osVersion = System.getProperty("os.version");
	/**
	 * Check if the OS is Windows-based. This flag is also <code>true</code> for Windows 9X/Me.
	 */
	public static final boolean isWindows = isWindowsName(osName);
	/**
	 * Whether any of the applet marker system properties is set to "true".
	 */
	public final static boolean isApplet =
		"true".equals(System.getProperty("java.vendor.applet")) ||
		"true".equals(System.getProperty("java.version.applet")) ||
		"true".equals(System.getProperty("os.version.applet")) ||
		"true".equals(System.getProperty("os.name.applet")) ||
		"true".equals(System.getProperty("java.version.applet")) ||
		"true".equals(System.getProperty("os.arch.applet"));
	/**
	 * A field indicating that the operating system is Windows 95.
	 */
	public static final boolean isWindows95 =
		isWindows && (osName.indexOf("95") != -1);
	/**
	 * A field indicating that the operating system is Windows 98.
	 */
	public final static boolean isWindows98 =
		isWindows && (osName.indexOf("98") != -1);
	/**
	 * A field indicating that the operating system is Windows ME.
	 */
	public final static boolean isWindowsMe =
		isWindows && (osName.indexOf("Me") != -1);
	/**
	 * A field indicating that the operating system is Windows 9x.
	 */
	public final static boolean isWindows9x =
		isWindows95 || isWindows98 || isWindowsMe;
	/**
	 * A field indicating that the operating system is Windows NT (OS version not 6.x).
	 */
	public final static boolean isWindowsNt =
		isWindows && (osName.indexOf("NT") != -1) && !osVersion.startsWith("6");
	/**
	 * A field indicating that the operating system is Windows 2000.
	 */
	public final static boolean isWindows2000 =
		isWindows && (osName.indexOf("2000") != -1);
	/**
	 * A field indicating that the operating system is Windows XP.
	 */
	public final static boolean isWindowsXp =
		isWindows && (osName.indexOf("XP") != -1);
	/**
	 * A field indicating that the operating system is Windows 2003.
	 */
	public final static boolean isWindows2003 =
		isWindows && (osName.indexOf("2003") != -1);
    /**
     * A field indicating that the operating system is Windows 2008.
     */
    public final static boolean isWindows2008 =
        isWindows && (osName.indexOf("2008") != -1);
	/**
	 * A field indicating that the operating system is Windows Vista.
	 */
	public final static boolean isWindowsVista =
		isWindows && (osName.indexOf("Vista") != -1);
	/**
	 * Operating system full name; the same value as <code>osName</code>.
	 */
	public static final String osFullName = osName;
	/**
	 * Check if OS is Windows but NOT Windows 9x/Me.
	 */
	public static final boolean isWindowsNotWin9x = isWindows && !isWindows9x;
	/**
	 * Windows, neither 9x/Me nor NT.
	 */
	public final static boolean isWindowsPostNt =
		isWindows && !isWindows9x && !isWindowsNt;
	/**
	 * Windows, neither 9x/Me, NT nor 2000.
	 */
	public final static boolean isWindowsPostWin2000 =
		isWindows && !isWindows9x && !isWindowsNt && !isWindows2000;
	/**
	 * Value of the "java.awt.headless" property.
	 */
	public static final String headlessProperty =
			System.getProperty("java.awt.headless");
	/**
	 * Lower-casing in Locale.US keeps the comparison independent of the default locale; an unset
	 * property gives false.
	 */
	public static final boolean isHeadless = (headlessProperty == null) ?
											  false : headlessProperty.toLowerCase(Locale.US).equals("true");
	/**
	 * Check if the OS is MacOs.
	 */
	public static final boolean isMacOs = isMacName(osName);
    /**
     * Check if OS is Mac OS X 10.2.x.
     */
    public final static boolean isMacOs102 =
            isMacOs && osVersion.startsWith("10.2");
    /**
     * Check if OS is Mac OS X 10.3.x .
     */
    public final static boolean isMacOs103 =
            isMacOs && osVersion.startsWith("10.3");
    /**
     * Check if OS is Mac OS X 10.4.x.
     */
    public final static boolean isMacOs104 =
            isMacOs && osVersion.startsWith("10.4");
    /**
     * Check if OS is Mac OS X 10.5.x.
     */
    public final static boolean isMacOs105 =
            isMacOs && osVersion.startsWith("10.5");
    /**
     * Check if OS is Mac OS X 10.3 or later (numeric comparison of the version).
     */
    public final static boolean isMacOs103OrLater =
            isMacOs && isVersionAtLeast(osVersion, 10, 3);
    /**
     * Check if OS is NetWare
     */
    public final static boolean isNetWare = isNetWareName(osName);
    /**
     * Check if OS is FreeBSD
     */
    public final static boolean isFreeBsd = isFreeBsdName(osName);
    /**
     * Check if OS is OpenBSD
     */
    public final static boolean isOpenBsd = isOpenBsdName(osName);
    /**
     * Check if OS is NetBSD
     */
    public final static boolean isNetBsd = isNetBsdName(osName);
    /**
     * Check if OS is Linux.
     */
    public final static boolean isLinux = isLinuxName(osName);
    /**
     * Check if OS is Solaris.
     */
    public final static boolean isSolaris = isSolarisName(osName);
    /**
     * Check if OS is SunOs.
     */
    public final static boolean isSunOs = isSunOsName(osName);
    /**
     * Check if OS is Aix.
     */
    public final static boolean isAix = isAixName(osName);
    /**
     * Check if OS is HpUx.
     */
    public final static boolean isHpUx = isHpUxName(osName);
    /**
     * Check if OS is OpenServer.
     */
    public final static boolean isOpenServer = isOpenServerName(osName);
    /**
     * Check if OS is UnixSV.
     */
    public final static boolean isUnixSv = isUnixSvName(osName);
    /**
     * Check if OS is Unix.
     */
    public final static boolean isUnix = isUnixName(osName);
    /**
     * Check if OS is Posix
     */
    public final static boolean isPosix = isPosixName(osName);
    /**
     * Whether the "com.ixdaria.debug" property is set to "true".
     */
	public final static boolean isGeneralDebug =
		"true".equalsIgnoreCase(System.getProperty("com.ixdaria.debug"));
    /**
     * True when general debugging is on and "com.ixdaria.afc.debug" is unset;
     * otherwise the value of "com.ixdaria.afc.debug".
     */
    public static final boolean isDebug =
        isGeneralDebug && System.getProperty("com.ixdaria.afc.debug") == null ? true
            : "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.debug"));
	/**
	 * OS description for logging: the full name on Windows, otherwise name and version.
	 */
	public final static String osDescription =
		isWindows ? SystemInfo.osFullName : (osName + " " + osVersion);

	/**
	 * The platform line separator.
	 */
	public final static String lineEnding = System.getProperty("line.separator");

	/**
	 * Like the other isXxxName predicates, returns false for null and otherwise makes a
	 * case-sensitive prefix test. This lets it classify any OS name, not only the current one.
	 */
	public static boolean isWindowsName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("Windows");
	}

	public static boolean isMacName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("Mac");
	}

	private static boolean isVersionAtLeast(String version, int major, int minor) {
		String[] parts = version.split("\\.");
		try {
			int ma = Integer.parseInt(parts[0]);
			int mi = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return ma > major || (ma == major && mi >= minor);
		} catch (NumberFormatException e) {
			return version.compareTo(major + "." + minor) >= 0;
		}
	}

	public static boolean isNetWareName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("NetWare");
	}

	public static boolean isLinuxName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("Linux");
	}

	public static boolean isFreeBsdName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("FreeBSD");
	}

	public static boolean isOpenBsdName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("OpenBSD");
	}

	public static boolean isNetBsdName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("NetBSD");
	}

	public static boolean isSolarisName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("Solaris");
	}

	public static boolean isSunOsName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("SunOS");
	}

	public static boolean isAixName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("AIX");
	}

	public static boolean isHpUxName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("HP-UX");
	}

	public static boolean isUnixSvName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("UNIX_SV");
	}

	public static boolean isOpenServerName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("OpenServer");
	}

	/**
	 * Covers names starting with "Unix" plus the Solaris, SunOS, AIX, HP-UX, UNIX_SV and
	 * OpenServer names; Linux, the BSDs and Mac OS are not included.
	 */
	public static boolean isUnixName(String osName) {
		if (osName == null)
			return false;

		return osName.startsWith("Unix") ||
			   isSolarisName(osName) ||
			   isSunOsName(osName) ||
			   isAixName(osName) ||
			   isHpUxName(osName) ||
			   isUnixSvName(osName) ||
			   isOpenServerName(osName);
	}

	/**
	 * Adds Linux and the three BSDs to the Unix group; Mac OS names match neither.
	 */
	public static boolean isPosixName(String osName) {
		return isLinuxName(osName) ||
			   isUnixName(osName) ||
			   isFreeBsdName(osName) ||
			   isOpenBsdName(osName) ||
			   isNetBsdName(osName);
	}

	/**
	 * Filled on the first call and returned from then on. The fallback "localhost" is cached too,
	 * so a failed lookup is never retried.
	 */
	private static String cachedLocalHostName = null;
	/**
	 * Synchronized so that one thread at a time checks and fills the cache. Each resolved name
	 * other than localhost or localhost.localdomain replaces the result. The loop stops at the
	 * first name whose address is not 127.0.0.1. For example, with the names localhost, box and
	 * box.lan, where only box.lan has another address, it returns box.lan; if none had one, it
	 * would return box, the last qualifying name.
	 */
	public static final synchronized String localHostName() {
		if (cachedLocalHostName != null) {
			return cachedLocalHostName;
		}
		// On Mac OS X ask scutil for the local host name first.
		if (isMacOs) {
			try {
				String[] cmdObtainLocalHostNameOnMac = {"scutil", "--get", "LocalHostName"};
				Process GetLocalHostNameProcess = Runtime.getRuntime().exec(cmdObtainLocalHostNameOnMac);
				BufferedReader in = new BufferedReader(new InputStreamReader(GetLocalHostNameProcess.getInputStream()));
				try {
					String s = in.readLine();
					// An empty or missing first line falls through to the network lookup instead
					// of being cached.
					if (s != null && !"".equals(s)) {
						cachedLocalHostName = s;
						return s;
					}
				} finally {
					// Closes the reader whether or not a name was read.
					in.close();
				}
			} catch (IOException ioe) {
				// A failure running scutil is logged, and the network lookup below is used
				// instead.
				System.out.println("[SystemInfo.getLocalhostName] Unable to obtain host name from 'hostname' on Mac OS X");
				ioe.printStackTrace();
			}
		}
		// Otherwise take a name of the local host other than "localhost",
		// stopping at the first one with a non-loopback address.
		cachedLocalHostName = "localhost";
		InetAddress addr = null;
		try {
			// The host's own name is resolved again to get every address bound to it; the loop
			// also guards against a null array.
			addr = InetAddress.getLocalHost();
			InetAddress[] interns = InetAddress.getAllByName(addr.getHostName());
			for (int i = 0; (interns != null) && (i < interns.length); i++) {
				String hostname = interns[i].getHostName();
				String hostaddr = interns[i].getHostAddress();
				if (!"localhost".equals(hostname) && !"localhost.localdomain".equals(hostname)) {
					cachedLocalHostName = hostname;
					if (!"127.0.0.1".equals(hostaddr)) {
						break;
					}
				}
			}
		} catch (UnknownHostException e) {
			// On lookup failure the cached result stays "localhost".
			e.printStackTrace();
		}
		return cachedLocalHostName;
	}

	private static String cachedLocalHostAddress = null;
	public final static synchronized String localHostAddress() {
		if (cachedLocalHostAddress != null) {
			return cachedLocalHostAddress;
		}
		cachedLocalHostAddress = "127.0.0.1";
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
			InetAddress[] interns = InetAddress.getAllByName(addr.getHostName());
			for (int i = 0; (interns != null) && (i < interns.length); i++) {
				String hostaddr = interns[i].getHostAddress();
				if (!"127.0.0.1".equals(hostaddr)) {
					cachedLocalHostAddress = hostaddr;
					break;
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return cachedLocalHostAddress;
	}

	/**
	 * @param projectName base name of the native library.
	 * @return the base name with an operating system suffix and a CPU architecture suffix appended.
	 */
	public final static String nativeLibName(String projectName) {

		// Build up a *OS* specific part ---------------------------
		if (isWindows) {
			projectName += "Win";
		} else if (isLinux) {
			projectName += "Lin";
		} else if (isMacOs) {
			projectName += "Mac";
		} else if (isFreeBsd) {
			projectName += "Fbd";
		} else if (isOpenBsd) {
			projectName += "Obd";
		} else if (isSunOs) {
			projectName += "Sos";
		} else if (isHpUx) {
			projectName += "Hpx";
		} else {
			// Any OS not tested above, for example AIX or NetBSD, ends here.
			throw new SecurityException("[SystemInfo.getNixNativeLibName] " + "Unable to find a supported operating system (os.name='" + osName + "' os.arch='" + osArch + "')");
		}
		// Then add a *CPU* specific part --------------------------
		if (isMacOs) {
			projectName += "All"; // one library for all Mac architectures
		} else if (isPpc) {
			projectName += "Ppc";
		} else if (isPpc64) {
			projectName += "Ppc64";
		} else if (isIa64) {
			projectName += "I64";
		} else if (isX64) {
			// isX64 and isX86 cannot both hold, since neither "amd64" nor "x86_64" ends with "86".
			projectName += "X64";
		} else if (isX86) {
			projectName += "X86";
		} else if (isArm) {
			projectName += "Arm";
		} else if (isSparcV9) {
			// Tested before isSparc because "sparcv9" also starts with "sparc"; it also matches
			// through sun.cpu.isalist.
			projectName += "Sp9";
		} else if (isSparc) {
			projectName += "Spc";
		} else {
			throw new SecurityException("[SystemInfo.getNixNativeLibName] " + "Unable to find a supported CPU architecture (os.name='" + osName + "' os.arch='" + osArch + "')");
		}
		// Worked example: on Linux with os.arch "amd64", "foo" becomes "fooLin" and then
		// "fooLinX64". On Windows with "x86", it becomes "fooWinX86". An unrecognised OS or CPU
		// throws SecurityException instead.
		return projectName;
	}

}
