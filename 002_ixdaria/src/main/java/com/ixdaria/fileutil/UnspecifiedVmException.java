/*
 * Checked exception; the no-argument form carries the message "unspecified error".
 */
package com.ixdaria.fileutil;

public class UnspecifiedVmException extends Exception
{
	public UnspecifiedVmException()
	{
		super("unspecified error");
	}

	public UnspecifiedVmException(String message)
	{
		super(message);
	}
}
