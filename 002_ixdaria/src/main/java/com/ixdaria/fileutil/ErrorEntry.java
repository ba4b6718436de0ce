package com.ixdaria.fileutil;

/**
 * A table row: a resource key and the text that describes it.
 */
public class ErrorEntry
{
	private final String key;

	private final String description;

	public ErrorEntry(String key, String description)
	{
		this.key = key;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
