/*
 * Login error for an unsupported operating system; the no-argument form takes its text from the
 * ACB_NOT_SUPPORT_OS message resource.
 */
package com.ixdaria.backup;

/**
 * Exception designed for unsupported operating system.
 */
public class UnsupportedOsException extends LoginException
{
    public UnsupportedOsException( )
    {
        this( LoginException.getMessages().getMessage("ACB_NOT_SUPPORT_OS") );
    }

    public UnsupportedOsException( String errmsg )
    {
        super( errmsg );
    }

}
