/*
 * Checked exception for configuration errors, built with an optional message and cause; without a
 * message it reports "unspecified error". The static messages field is visible to subclasses.
 */
package com.ixdaria.backup;

/** Configuration Exception. */
public class ConfigException extends Exception
{
    protected static final com.ixdaria.fileutil.ConfigStrings messages = new com.ixdaria.fileutil.ConfigStrings();

    public ConfigException( )
    {
        super( "unspecified error" );
    }

    public ConfigException( String message )
    {
        super( message );
    }

    public ConfigException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
