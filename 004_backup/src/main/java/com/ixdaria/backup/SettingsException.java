package com.ixdaria.backup;

/** Settings Exception: a value of a settings key is missing or of another type. */
public class SettingsException extends Exception
{
	public SettingsException(String message)
	{
		super(message);
	}
}
