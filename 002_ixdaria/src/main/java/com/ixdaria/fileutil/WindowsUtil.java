package com.ixdaria.fileutil;

import java.io.IOException;

/**
 * Methods for retrieving registry info and executing processes
 */
public class WindowsUtil
{
	public static final boolean supported =
		!Globals.isUnsupportedRuntime && Globals.isWindows && !Globals.isUnsupportedWindowsVersion
				&& !Globals.isLegacyWindowsVersion;
	private static boolean libraryLoaded = false;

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
			if (!libraryLoaded) {
				if (Globals.is64Bit)
					System.loadLibrary("WinUtil64");
				else
					System.loadLibrary("WinUtil32");
				libraryLoaded = true;
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public WindowsUtil()
	{
		if (!supported) {
			if (Globals.isWindows)
				throw new UnsatisfiedLinkError(
						"[WindowsUtil] " + Globals.osName + " not supported by v6");
			else
				throw new UnsatisfiedLinkError(
						"[WindowsUtil] Cannot initialize WindowsUtil on " + Globals.osName);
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
