package com.ixdaria.fileutil;

/**
 * A registry key or value found by the native registry enumeration: its path
 * (a key's ends with a backslash) and its type ("HKEY" for a root key, "SUB_KEY" for a
 * key, "VALUE" for a value).
 */
public class RegistryEntry
{
	private String path;
	private String type;

	public RegistryEntry()
	{
	}

	public RegistryEntry(String path, String type)
	{
		this.path = path;
		this.type = type;
	}

	public String getPath()
	{
		return path;
	}

	public String getType()
	{
		return type;
	}
}
