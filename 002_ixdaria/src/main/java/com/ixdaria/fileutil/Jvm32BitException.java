/*
 * A ConfigException whose default message asks for a 32-bit JVM; LotusNativeLibrary throws it when
 * its 64-bit checks fail.
 */
package com.ixdaria.fileutil;

import com.ixdaria.backup.ConfigException;

public class Jvm32BitException
	extends ConfigException
{
	public Jvm32BitException()
	{
		super("Please use a 32 bit JVM to backup Domino Server or Lotus Notes");
	}

    public Jvm32BitException(String msg)
    {
        super(msg);
    }
}
