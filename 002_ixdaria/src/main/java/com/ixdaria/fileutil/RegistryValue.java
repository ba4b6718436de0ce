/*
 * RegistryEntry that also carries a data string, read through getData.
 */
package com.ixdaria.fileutil;

/**
 * Registry value container
 */
public class RegistryValue extends RegistryEntry
{
	private String data;

	public String getData()
	{
		return data;
	}
}
