package com.ixdaria.fileutil;

import java.io.IOException;

/**
 * Methods for retrieving registry info and executing processes
 */
public class WindowsUtil
{
	public static final boolean supported =
		!SystemInfo2.isApplet && SystemInfo2.isWindows && !SystemInfo2.isWin9x
				&& !SystemInfo2.isWinNt;
	public static boolean isWinUtilLoaded = false;

	static {
		try {
			if (supported)
				loadNativeLibrary();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	private static synchronized void loadNativeLibrary()
	{
		try {
			if (!isWinUtilLoaded) {
				if (SystemInfo2.is64Bit)
					System.loadLibrary("WinUtil64");
				else
					System.loadLibrary("WinUtil32");
				isWinUtilLoaded = true;
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public WindowsUtil()
	{
		if (!supported) {
			if (SystemInfo2.isWindows)
				throw new UnsatisfiedLinkError(
						"[WindowsUtil] " + SystemInfo2.osName + " not supported by v6");
			else
				throw new UnsatisfiedLinkError(
						"[WindowsUtil] Cannot initialize WindowsUtil on " + SystemInfo2.osName);
		}
	}

	// Last error message
	public native String a();

	// Registry value of the given key location
	public native String a(String keyLocString, String value);

	// Default registry value of the given key location
	public native String a(String keyLocString);

	// Expands environment variables
	public native String b(String in);

	// Starts a native process
	public native WinProcess a(
			String cmdLine,
			String workingDir,
			String[] env,
			String userName,
			String password,
			String session,
			String desktop);

	// Waits for the process
	public native void a(long hProcess) throws IOException;

	// Exit code of the process
	public native int b(long hProcess);

	// Terminates the process
	public native void c(long hProcess) throws IOException;

	// Releases the process handle
	public native void d(long hProcess);

	// Closes the job and thread handles
	public native void a(long hJob, long hThread);

	// Whether the key exists
	public native boolean c(String keyLocString);

	// Whether the value exists
	public native boolean d(String keyLocString);

	// Whether the key has sub-keys
	public native boolean e(String keyLocString);

	// Whether the program is running
	public native boolean f(String progName);

	// Whether the program is installed
	public native boolean g(String progName);

	// Registry value as a String
	public native String h(String keyLocStr);

	// Fills the list with the entries under the given key
	private native void a(RegistryKeyList list, String keyPath, String subKey);

	// Version of the library's Windows check: 1 on a client edition
	public native int getVersion();

	public native boolean exists(String path);

	public native boolean isDirectory(String path);

	public native boolean isLink(String path);

	public native boolean delete(String path);

	public native boolean mkdir(String path);

	// Target of a link or junction, else the path itself
	public native String getTargetPath(String path);

	// Closes a pipe handle of a WinProcess
	public native void closeHandle(long handle);

	// SID of the Windows account of the given backup user, or null
	public native String getUserSid(String email, String userId);

	public native String getCurrentUserSid();

	public String expandVariables(String in)
	{
		return b(in);
	}

	public String getRegistryValue(String keyLocStr)
	{
		return h(keyLocStr);
	}

	/**
	 * Retrieve the list of registry entries at the given location.
	 *
	 * @param keyLocStr The location string, a root key optionally followed by "\" and a sub-key path.
	 * @return A list of keys and values; the root keys when the location is blank.
	 */
	public RegistryKeyList enumerateKeys(String keyLocStr)
	{
		int pos;
		RegistryKeyList list;
		String keyPath;

		// If the keyLocStr is blank, return the list of root keys
		if (keyLocStr == null || "".equals(keyLocStr)) {
			list = new RegistryKeyList();
			list.addRootKeys();
			return list;
		}

		// If there are no "\"'s, then just return a list of the sub-keys of the root
		if ((pos = keyLocStr.indexOf('\\')) == -1) {
			list = new RegistryKeyList();
			a(list, keyLocStr, "");
			return list;
		}

		keyPath = keyLocStr.substring(0, pos);
		String subKey = keyLocStr.substring(pos + 1, keyLocStr.length());

		list = new RegistryKeyList();
		a(list, keyPath, subKey);
		return list;
	}

	public RegistryEntry findEntry(String keyLocStr)
	{
		RegistryKeyList list = enumerateKeys(keyLocStr);

		for (int i = 0; i < list.size(); i++) {
			RegistryEntry current = (RegistryEntry) list.elementAt(i);
			if ((keyLocStr + "\\").equals(current.getPath()))
				return current;
		}

		return null;
	}

	public RegistryKeyList listSubKeys(String keyLocStr)
	{
		RegistryKeyList list = enumerateKeys(keyLocStr);
		RegistryKeyList filteredList = new RegistryKeyList();

		for (int i = 0; i < list.size(); i++) {
			if (!"VALUE".equals(((RegistryEntry) list.elementAt(i)).getType())) {
				filteredList.add(list.elementAt(i));
			}
		}

		return filteredList;
	}

	public WinProcess createProcess(
			String cmdLine,
			String workingDir,
			String[] env,
			String userName,
			String password,
			String session,
			String desktop)
	{
		return a(cmdLine, workingDir, env, userName, password, session, desktop);
	}
}
