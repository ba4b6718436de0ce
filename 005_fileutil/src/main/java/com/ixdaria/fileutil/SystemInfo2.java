/*
 * Reads JVM system properties once, during static initialization, into public flags for the JVM
 * vendor and version, the CPU architecture, the OS family and the Windows or Mac release. Each
 * flag is computed from fields declared above it, so the declaration order must be kept.
 * Initialization also constructs a WindowsUtil when its library is loaded, in order to read
 * winUtilVersion. The helpers classify an os.name string, build per-platform native library names,
 * merge a properties file, and look up the local host name and IP address, caching both in static
 * fields under the class lock.
 */
package com.ixdaria.fileutil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;

public class SystemInfo2 {
	public static final String lineSeparator = System.getProperty("line.separator");
	public static final String javaVendor = System.getProperty("java.vendor");
	public static final String javaHome = System.getProperty("java.home");
	/**
	 * The Sun test is case-sensitive, while the IBM test upper-cases the vendor first.
	 */
	public static final boolean isSunJvm = (javaVendor != null) && javaVendor.startsWith("Sun");
	public static final boolean isIbmJvm = (javaVendor != null) && javaVendor.toUpperCase().startsWith("IBM");
	public static final String javaVersion = System.getProperty("java.version");
	/**
	 * These are prefix tests on java.version; "1.6.0_45" sets only isJava16.
	 */
	public static final boolean isJava11 = javaVersion.startsWith("1.1");
	public static final boolean isJava12 = javaVersion.startsWith("1.2");
	public static final boolean isJava13 = javaVersion.startsWith("1.3");
	public static final boolean isJava14 = javaVersion.startsWith("1.4");
	public static final boolean isJava15 = javaVersion.startsWith("1.5");
	public static final boolean isJava16 = javaVersion.startsWith("1.6");
	public static final String userName = System.getProperty("user.name");
	public static final String cpuIsaList = System.getProperty("sun.cpu.isalist");
	public static final String osArch = System.getProperty("os.arch");
	public static final String osPatchLevel = System.getProperty("sun.os.patch.level");
	/**
	 * isX86 matches any os.arch ending in "86", so "i386" sets both isI386 and isX86. "x86_64" and
	 * "amd64" set isX64 instead.
	 */
	public static final boolean isI386 = (osArch != null) && osArch.equals("i386");
	public static final boolean isAmd64 = (osArch != null) && osArch.equals("amd64");
	public static final boolean isX8664 = (osArch != null) && osArch.equals("x86_64");
	public static final boolean isX86 = (osArch != null) && osArch.endsWith("86");
	public static final boolean isX64 = isAmd64 || isX8664;
	public static final boolean isPpc = (osArch != null) && osArch.equals("ppc");
	public static final boolean isPpc64 = (osArch != null) && osArch.equals("ppc64");
	public static final boolean isIa64 = (osArch != null) && osArch.toLowerCase().startsWith("ia64");
	public static final boolean isArm = (osArch != null) && osArch.startsWith("arm");
	public static final boolean isSparc = (osArch != null) && osArch.startsWith("sparc");
	/**
	 * SPARC V9 is detected from os.arch or from sun.cpu.isalist. A plain "sparc" os.arch whose
	 * isalist contains sparcv9 therefore still sets isSparcV9 and is64Bit.
	 */
	public static final boolean isSparcV9 = ((osArch != null) && osArch.startsWith("sparcv9")) ||
			((cpuIsaList != null) && cpuIsaList.indexOf("sparcv9") != -1);
	public static final boolean is64Bit = isAmd64 || isSparcV9 || isX8664 || isPpc64 || isIa64;
	public static final String userHome = System.getProperty("user.home");
	public static final String userDir = System.getProperty("user.dir");
	/**
	 * True if any of the listed *.applet properties equals exactly "true".
	 */
	public static final boolean isApplet = "true".equals(System.getProperty("java.vendor.applet")) ||
			"true".equals(System.getProperty("java.version.applet")) ||
			"true".equals(System.getProperty("os.version.applet")) ||
			"true".equals(System.getProperty("os.name.applet")) ||
			"true".equals(System.getProperty("java.version.applet")) ||
			"true".equals(System.getProperty("os.arch.applet"));
	public static final String osName = System.getProperty("os.name");
	public static final String osVersion = System.getProperty("os.version");
	public static final boolean isWindows = isWindowsOs(osName);
	public static final boolean isWin95 = isWindows && (osName.indexOf("95") != -1);
	public static final boolean isWin98 = isWindows && (osName.indexOf("98") != -1);
	public static final boolean isWinMe = isWindows && (osName.indexOf("Me") != -1);
	public static final boolean isWin9x = isWin95 || isWin98 || isWinMe;
	/**
	 * NT is counted only when os.version does not start with "6", so a name containing NT with a
	 * 6.x version is not NT here.
	 */
	public static final boolean isWinNt = isWindows && (osName.indexOf("NT") != -1) && !osVersion.startsWith("6");
	public static final boolean isWin2000 = isWindows && (osName.indexOf("2000") != -1);
	public static final boolean isWinXp = isWindows && (osName.indexOf("XP") != -1);
	public static final boolean isWinNt2000OrXp = isWinNt || isWin2000 || isWinXp;
	public static final boolean isWin2003 = isWindows && (osName.indexOf("2003") != -1);
	public static final boolean isWinVista = isWindows && (osName.indexOf("Vista") != -1);
	/**
	 * True for any Windows name containing "7", or for a Vista name that reports version 6.1.
	 */
	public static final boolean isWin7 =
			isWindows && ((osName.indexOf("7") != -1) || ((osName.indexOf("Vista") != -1) && osVersion.equals("6.1")));
	public static final boolean isWin2008 = isWindows && (osName.indexOf("2008") != -1);
	public static final boolean isWin2008Server = isWin2008 && osVersion.equals("6.0");
	public static final boolean isWin2008R2 = isWin2008 && osVersion.equals("6.1");
	/**
	 * Built during class initialization, and -1 when the Windows library is not loaded. isWin8
	 * needs this value to be 1; a 6.2 version with any other value is treated as Server 2012.
	 */
	public static final int winUtilVersion = WindowsUtil.isWinUtilLoaded ? new WindowsUtil().getVersion() : -1;
	public static final boolean isWin8Version = isWindows && osVersion.equals("6.2");
	public static final boolean isWin8 = isWin8Version && (winUtilVersion == 1);
	public static final boolean isWin2012Server = isWin8Version && !isWin8;
	/**
	 * Takes the first match in the order 7, 2008 R2, 8, 2012, and otherwise keeps os.name.
	 */
	public static final String osDisplayName = isWin7
			? "Windows 7"
			: isWin2008R2
					? "Windows Server 2008 R2"
					: isWin8
							? "Windows 8"
							: isWin2012Server
									? "Windows Server 2012"
									: osName;
	/**
	 * Any Windows release that is neither 9x nor NT by the tests above counts, including releases
	 * this class does not name.
	 */
	public static final boolean isWin2000OrLater = isWindows && !isWin9x & !isWinNt;
	public static final boolean isWinXpOrLater = isWindows && !isWin9x & !isWinNt & !isWin2000;
	public static final String awtHeadless = System.getProperty("java.awt.headless");
	public static boolean verboseMode = false;
	public static boolean strictMode = false;
	public static final boolean isDebugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.debug"));
	public static final boolean isMacOs = isMacOsName(osName);
	public static final boolean isMacOs102 = isMacOs && osVersion.startsWith("10.2");
	public static final boolean isMacOs103 = isMacOs && osVersion.startsWith("10.3");
	public static final boolean isMacOs104 = isMacOs && osVersion.startsWith("10.4");
	public static final boolean isMacOs105 = isMacOs && osVersion.startsWith("10.5");
	/**
	 * Example: "10.4.11" parses as major 10, minor 4, so it is at least 10.3; "10.2.8" is not.
	 */
	public static final boolean isMacOs103OrLater = isMacOs && isVersionAtLeast(osVersion, 10, 3);
	public static final boolean isNetWare = isNetWareOs(osName);
	public static final boolean isFreeBsd = isFreeBsdOs(osName);
	public static final boolean isOpenBsd = isOpenBsdOs(osName);
	public static final boolean isNetBsd = isNetBsdOs(osName);
	public static final boolean isLinux = isLinuxOs(osName);
	public static final boolean isSolaris = isSolarisOs(osName);
	public static final boolean isSunOs = isSunOsName(osName);
	public static final boolean isAix = isAixOs(osName);
	public static final boolean isHpUx = isHpUxOs(osName);
	public static final boolean isOpenServer = isOpenServerOs(osName);
	public static final boolean isUnixSv = isUnixSvOs(osName);
	public static final boolean isUnix = isUnixOs(osName);
	/**
	 * Covers Linux, FreeBSD, OpenBSD, NetBSD and every name isUnixOs accepts, but not Mac OS or
	 * Windows.
	 */
	public static final boolean isUnixLike = isLinuxOrBsdOs(osName);
	public static final String osDescription =
			isWindows ? osDisplayName : (osName + " " + osVersion);
	public static final String lineSeparatorAlt = System.getProperty("line.separator");
	private static String localHostName = null;
	private static String localIpAddress = null;

	/**
	 * Compares only the first two dot-separated numbers, with a missing minor counted as 0.
	 * "10.10" against 10.3 gives min 10 ≥ 3, so true, where a string comparison would give false.
	 * If either part is not numeric, it falls back to comparing the string with "major.minor". The
	 * version must not be null.
	 */
	public static boolean isVersionAtLeast(String version, int major, int minor) {
		String[] parts = version.split("\\.");
		try {
			int maj = Integer.parseInt(parts[0].trim());
			int min = (parts.length > 1) ? Integer.parseInt(parts[1].trim()) : 0;
			return (maj > major) || ((maj == major) && (min >= minor));
		} catch (NumberFormatException e) {
			return version.compareTo(major + "." + minor) >= 0;
		}
	}

	/**
	 * This classifier and those below are case-sensitive prefix tests on an os.name value, and
	 * each returns false for null.
	 */
	public static boolean isWindowsOs(String osName) {
		if ((osName != null) && osName.startsWith("Windows")) {
			return true;
		}
		return false;
	}

	public static boolean isMacOsName(String osName) {
		if ((osName != null) && osName.startsWith("Mac")) {
			return true;
		}
		return false;
	}

	public static boolean isNetWareOs(String osName) {
		if ((osName != null) && osName.startsWith("NetWare")) {
			return true;
		}
		return false;
	}

	public static boolean isLinuxOs(String osName) {
		if ((osName != null) && osName.startsWith("Linux")) {
			return true;
		}
		return false;
	}

	public static boolean isFreeBsdOs(String osName) {
		if ((osName != null) && osName.startsWith("FreeBSD")) {
			return true;
		}
		return false;
	}

	public static boolean isOpenBsdOs(String osName) {
		if ((osName != null) && osName.startsWith("OpenBSD")) {
			return true;
		}
		return false;
	}

	public static boolean isNetBsdOs(String osName) {
		if ((osName != null) && osName.startsWith("NetBSD")) {
			return true;
		}
		return false;
	}

	public static boolean isSolarisOs(String osName) {
		if ((osName != null) && osName.startsWith("Solaris")) {
			return true;
		}
		return false;
	}

	public static boolean isSunOsName(String osName) {
		if ((osName != null) && osName.startsWith("SunOS")) {
			return true;
		}
		return false;
	}

	public static boolean isAixOs(String osName) {
		if ((osName != null) && osName.startsWith("AIX")) {
			return true;
		}
		return false;
	}

	public static boolean isHpUxOs(String osName) {
		if ((osName != null) && osName.startsWith("HP-UX")) {
			return true;
		}
		return false;
	}

	public static boolean isUnixSvOs(String osName) {
		if ((osName != null) && osName.startsWith("UNIX_SV")) {
			return true;
		}
		return false;
	}

	public static boolean isOpenServerOs(String osName) {
		if ((osName != null) && osName.startsWith("OpenServer")) {
			return true;
		}
		return false;
	}

	/**
	 * Groups names starting with "Unix" with the Solaris, SunOS, AIX, HP-UX, UNIX_SV and
	 * OpenServer tests. Linux and the BSDs are added only by isLinuxOrBsdOs.
	 */
	public static boolean isUnixOs(String osName) {
		if ((osName != null) &&
				(osName.startsWith("Unix") || isSolarisOs(osName) || isSunOsName(osName) ||
						isAixOs(osName) || isHpUxOs(osName) || isUnixSvOs(osName) ||
						isOpenServerOs(osName))) {
			return true;
		}
		return false;
	}

	public static boolean isLinuxOrBsdOs(String osName) {
		if (isLinuxOs(osName) || isUnixOs(osName) || isFreeBsdOs(osName) || isOpenBsdOs(osName) ||
				isNetBsdOs(osName)) {
			return true;
		}
		return false;
	}

	/**
	 * On Mac OS, a non-empty first line from scutil is cached and returned. Otherwise the static
	 * field is set to "localhost" and then refined from the local addresses. Because the field is
	 * set before the lookup, the first call's result is cached for every later call, even after an
	 * UnknownHostException.
	 */
	public static final synchronized String getLocalHostName() {
		if (localHostName != null) {
			return localHostName;
		}

		if (isMacOs) {
			try {
				String[] command = {"scutil", "--get", "LocalHostName"};
				Process process = Runtime.getRuntime().exec(command);
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// This local shadows the static field, which is why the assignment below names the
				// field through the class.
				String localHostName = null;
				try {
					if (((localHostName = reader.readLine()) != null) && !"".equals(localHostName)) {
						SystemInfo2.localHostName = localHostName;
						return localHostName;
					}
				} finally {
					reader.close();
				}

			} catch (IOException e) {
				System.out.println("[SystemInfo.getLocalhostName] Unable to obtain host name from 'hostname' on Mac OS X");
				e.printStackTrace();
			}
		}
		localHostName = "localhost";
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			InetAddress[] ipAddrs = InetAddress.getAllByName(localhost.getHostName());
			for (int i = 0; (ipAddrs != null) && (i < ipAddrs.length); i++) {
				String hostName = ipAddrs[i].getHostName();
				String addrStr = ipAddrs[i].getHostAddress();
				if (!"localhost".equals(hostName) && !"localhost.localdomain".equals(hostName)) {
					localHostName = hostName;
					if (!"127.0.0.1".equals(addrStr)) {
						break;
					}
				}
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		return localHostName;
	}

	public static final synchronized String getLocalIpAddress() {
		if (localIpAddress != null) {
			return localIpAddress;
		}
		localIpAddress = "127.0.0.1";
		String tempIpAddr = localIpAddress;
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			InetAddress[] ipAddrs = InetAddress.getAllByName(localhost.getHostName());
			for (int i = 0; (ipAddrs != null) && (i < ipAddrs.length); i++) {
				tempIpAddr = ipAddrs[i].getHostAddress();
				localIpAddress = tempIpAddr;
				if (!"127.0.0.1".equals(localIpAddress)) {
					break;
				}
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		localIpAddress = tempIpAddr;
		return localIpAddress;
	}

	/**
	 * Builds libName plus an OS code plus a CPU code, and Mac OS always uses "All" whatever the
	 * CPU. "FileSysUtil" on SunOS with os.arch "sparcv9" gives "FileSysUtilSos" and then
	 * "FileSysUtilSosSp9". V9 is tested before plain SPARC. An unknown OS or CPU throws
	 * SecurityException.
	 */
	public static final String getNativeLibName(String libName) {
		String libShortName = null;
		String libExtName = null;
		if (isWindows) {
			libShortName = libName + "Win";
		} else if (isLinux) {
			libShortName = libName + "Lin";
		} else if (isMacOs) {
			libShortName = libName + "Mac";
		} else if (isFreeBsd) {
			libShortName = libName + "Fbd";
		} else if (isOpenBsd) {
			libShortName = libName + "Obd";
		} else if (isSunOs) {
			libShortName = libName + "Sos";
		} else if (isHpUx) {
			libShortName = libName + "Hpx";
		} else {
			throw new SecurityException("[SystemInfo.getNixNativeLibName]" +
					" Unable to find a supported operating system" + " (os.name='" + osName +
					"' os.arch='" + osArch + "')");
		}
		if (isMacOs) {
			libExtName = libShortName + "All";
		} else if (isPpc) {
			libExtName = libShortName + "Ppc";
		} else if (isPpc64) {
			libExtName = libShortName + "P64";
		} else if (isIa64) {
			libExtName = libShortName + "I64";
		} else if (isX64) {
			libExtName = libShortName + "X64";
		} else if (isX86) {
			libExtName = libShortName + "X86";
		} else if (isArm) {
			libExtName = libShortName + "Arm";
		} else if (isSparcV9) {
			libExtName = libShortName + "Sp9";
		} else if (isSparc) {
			libExtName = libShortName + "Spc";
		} else {
			throw new SecurityException("[SystemInfo.getNixNativeLibName]" +
					" Unable to find a supported CPU architecture" + " (os.name='" + osName +
					"' os.arch='" + osArch + "')");
		}
		return libExtName;
	}

	/**
	 * Copies the file's entries into output, overwriting existing keys and skipping blank values.
	 * A missing file is a silent no-op. An IOException prints a message and leaves output
	 * untouched, because copying starts only after a complete load.
	 */
	public static void loadProperties(Properties output, File propertiesFile) {
		if (!propertiesFile.exists()) {
			return;
		}
		Properties properties = new Properties();
		try {
			BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(propertiesFile));
			try {
				properties.load(inputStream);
			} finally {
				inputStream.close();
			}

		} catch (IOException ioe) {
			System.out.println(
					"[SystemInfo.loadProperties] Fail to load properties from " + propertiesFile.getAbsolutePath() + " Reason=" +
							ioe.getMessage());
			return;
		}
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			String value = (String)entry.getValue();
			if ((value != null) && !"".equals(value.trim())) {
				output.setProperty((String)entry.getKey(), value);
			}
		}
		properties.clear();
	}
}
