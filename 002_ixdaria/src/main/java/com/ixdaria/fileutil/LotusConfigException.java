package com.ixdaria.fileutil;

import com.ixdaria.backup.ConfigException;

/**
  * A <CODE>LotusConfigException</CODE> exception reports a
  * configuration error.
  */

public class LotusConfigException
    extends ConfigException
{
    /**
     * Convenience constructor uses default message
     * from resource file.
     */

    public LotusConfigException()
    {
        super(messages.getMessage(ConfigStrings.keyE));
    }

    /**
     * Construct an exception with a custom message.
     *
     * @param msg Exception's message
     */

    public LotusConfigException(String msg)
    {
        super(msg);
    }

    /**
     * Construct an exception with a custom message.
     *
     * @param msg   Exception's message
     * @param cause Exception's cause (may be null)
     */

    public LotusConfigException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
