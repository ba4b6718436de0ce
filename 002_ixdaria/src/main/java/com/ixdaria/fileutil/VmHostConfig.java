package com.ixdaria.fileutil;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public interface VmHostConfig
{
	public static final String uploadRetryLimitProp =
			System.getProperty("com.ixdaria.obc.core.bset.vm.util.VMHost.UPLOAD_RETRY_LIMIT");
	public static final int uploadRetryLimit =
			uploadRetryLimitProp == null ? 4 : Integer.parseInt(uploadRetryLimitProp);
	public static final String downloadRetryLimitProp =
			System.getProperty("com.ixdaria.obc.core.bset.vm.util.VMHost.DWLOAD_RETRY_LIMIT");
	public static final int downloadRetryLimit =
			downloadRetryLimitProp == null ? 4 : Integer.parseInt(downloadRetryLimitProp);

	public static final SimpleDateFormat logDateFormat =
			new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	public static final String debugProp = System.getProperty("com.ixdaria.afc.vmware.debug");
	public static final boolean vmwareDebug = "true".equalsIgnoreCase(debugProp);

	public static final ErrorEntry[] appVersions = {
			new ErrorEntry("APPVERSION_ESX", "VMware vSphere ESX 3.5 / 4"),
			new ErrorEntry("APPVERSION_ESXI", "VMware vSphere ESXi 3.5 / 4 / 5"),
			new ErrorEntry("APPVERSION_VMSERVER1", "VMware Server 1"),
			new ErrorEntry("APPVERSION_VMSERVER2", "VMware Server 2"),
			new ErrorEntry("APPVERSION_WORKSTATION", "VMware Workstation 6 / 6.5 / 7"),
			new ErrorEntry("APPVERSION_WORKSTATION8", "VMware Workstation 8"),
			new ErrorEntry("APPVERSION_PLAYER", "VMware Player 3"),
			new ErrorEntry("APPVERSION_FUSION", "VMware Fusion 3")
	};

	public static final String[] versionNames = {
			"VMware vSphere ESX",
			"VMware vSphere ESXi",
			"VMware Server",
			"VMware Server",
			"VMware Workstation",
			"VMware Workstation",
			"VMware Player",
			"VMware Fusion"
	};

	public static final boolean[] versionSupported = {
			true,           // ESX Server
			true,           // ESXi Server
			Globals.isWindows || Globals.isLinux,      // Server 1
			Globals.isWindows || Globals.isLinux,      // Server 2
			Globals.isWindows || Globals.isLinux,  // Workstation
			Globals.isWindows || Globals.isLinux,  // Workstation 8
			Globals.isWindows || Globals.isLinux, // Player
			Globals.isMac, // Fusion
	};

	public static final boolean[] isServer = {
			true,           // ESX Server
			true,           // ESXi Server
			false,          // Server 1
			false,          // Server 2
			false,          // Workstation
			false,          // Workstation 8
			false,          // Player
			false,          // Fusion
	};

	public static final boolean[] hasWebConsole = {
			true,           // ESX Server
			true,           // ESXi Server
			false,          // Server 1
			true,           // Server 2
			true,           // Workstation
			true,           // Workstation 8
			false,          // Player
			true,           // Fusion
	};

	public static final boolean[] usesHttps = {
			true,           // ESX Server
			true,           // ESXi Server
			false,          // Server 1
			true,           // Server 2
			false,          // Workstation
			false,          // Workstation 8
			false,          // Player
			false,          // Fusion
	};

	public static final boolean[] usesSsl = {
			true,           // ESX Server
			true,           // ESXi Server
			true,           // Server 1
			true,           // Server 2
			false,          // Workstation
			true,           // Workstation 8
			false,          // Player
			false,          // Fusion
	};

	public static final String[] defaultUser = {
			"root",         // ESX Server
			"root",         // ESXi Server
			Globals.userName,        // Server 1
			Globals.userName,        // Server 2
			Globals.userName,    	// Workstation
			Globals.userName,        // Workstation 8
			Globals.userName,        // Player
			Globals.userName,        // Fusion
	};

	public static final boolean[] isDesktop = {
			false,          // ESX Server
			false,          // ESXi Server
			true,           // Server 1
			true,           // Server 2
			true,           // Workstation
			true,           // Workstation 8
			true,           // Player
			true,           // Fusion
	};

	public static final boolean[] isEnabled = {
			true,           // ESX Server
			true,           // ESXi Server
			!Globals.isWindows,         // Server 1
			true,           // Server 2
			!Globals.isWindows,         // Workstation
			true,           // Workstation 8
			!Globals.isWindows,         // Player
			true,           // Fusion
	};

	public static final boolean[] requiresAuth = {
			false,          // ESX Server
			false,          // ESXi Server
			true,           // Server 1
			false,          // Server 2
			true,           // Workstation
			true,           // Workstation 8
			true,           // Player
			false,          // Fusion
	};

	public static final boolean[] allowsRemote = {
			true,           // ESX Server
			true,           // ESXi Server
			true,           // Server 1
			true,           // Server 2
			false,          // Workstation
			true,           // Workstation 8
			false,          // Player
			true,           // Fusion
	};

	public static final boolean[] allowsSnapshots = {
			true,           // ESX Server
			true,           // ESXi Server
			true,           // Server 1
			true,           // Server 2
			false,          // Workstation
			true,           // Workstation 8
			false,          // Player
			true,           // Fusion
	};

	public static final boolean[] isFreeEdition = {
			true,           // ESX Server
			true,           // ESXi Server
			false,          // Server 1
			false,          // Server 2
			false,          // Workstation
			false,          // Workstation 8
			false,          // Player
			false,          // Fusion
	};

	public static final String[] defaultPorts = {
			"443",           // ESX Server
			"443",           // ESXi Server
			"912",           // Server 1
			"8333",            // Server2
			"0",             // Workstation
			"443",           // Workstation 8
			"0",             // Player
			"0",             // Fusion
	};

	// Segment name for each host type
	public static final String[] urlSegments = {
			"esx",                  // ESX Server
			"esxi",                 // ESXi Server
			"server1",              // Server 1
			"server",               // Server 2
			"ws",                   // Workstation
			"ws-shared",            // Workstation 8
			"player",               // Player
			"fusion",               // Fusion
	};

	public static final Pattern vmListPattern = Pattern.compile("vmlist\\d+\\.config");
	public static final Pattern mruVmPattern = Pattern.compile("pref\\.mruVM\\d+\\.filename");
	public static final Pattern consoleFilePattern = Pattern
			.compile("pref\\.console\\.openedObj\\d+\\.file");
	public static final Pattern workstationFilePattern = Pattern
			.compile("pref\\.ws\\.openedObj\\d+\\.file");
	public static final Pattern workstationSessionPattern = Pattern
			.compile("pref\\.ws\\.session\\.window\\d+\\.tab\\d+\\.file");
	public static final Pattern playerPathPattern =
			Pattern.compile("pref\\.vmplayer\\.vmPos\\d+\\.vmPath");

	static final HostInfo defaultHostInfo = new DefaultHostInfo();
}
