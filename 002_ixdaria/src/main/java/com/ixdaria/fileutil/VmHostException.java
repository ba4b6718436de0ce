/*
 * Checked exception for VM host errors, with a message and an optional cause.
 */
package com.ixdaria.fileutil;

public class VmHostException extends Exception
{
	public VmHostException(String message)
	{
		super(message);
	}

	public VmHostException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
