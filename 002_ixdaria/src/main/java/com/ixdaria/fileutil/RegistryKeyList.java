package com.ixdaria.fileutil;

import java.util.Vector;

/**
 * Holds a list of RegistryEntry values filled by the native registry enumeration
 */
public class RegistryKeyList extends Vector
{
	public RegistryKeyList()
	{
		super(64, 64);
	}

	public RegistryKeyList(int size)
	{
		super(size, size);
	}

	/**
	 * Add the five root keys to the list for registry browsing
	 */
	public void addRootKeys()
	{
		addKey("HKEY_CLASSES_ROOT");
		addKey("HKEY_CURRENT_USER");
		addKey("HKEY_LOCAL_MACHINE");
		addKey("HKEY_USERS");
		addKey("HKEY_CURRENT_CONFIG");
	}

	private void addKey(String s)
	{
		add(new RegistryEntry(s, "HKEY"));
	}
}
