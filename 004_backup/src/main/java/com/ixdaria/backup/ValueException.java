package com.ixdaria.backup;

/** Value Exception: a settings key could not take its values. */
public class ValueException extends SettingsException
{
	public ValueException(String message)
	{
		super(message);
	}
}
