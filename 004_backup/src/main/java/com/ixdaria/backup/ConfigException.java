package com.ixdaria.backup;

/** Configuration Exception. */
public class ConfigException extends Exception
{
    public ConfigException( )
    {
        super( "unspecified error" );
    }

    public ConfigException( String message )
    {
        super( message );
    }
}
