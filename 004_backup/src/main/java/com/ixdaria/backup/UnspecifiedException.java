/*
 * Configuration error with no specific cause, carrying a fixed default message unless one is
 * given.
 */
package com.ixdaria.backup;

public class UnspecifiedException extends ConfigException
{
	public UnspecifiedException() { super( "Unspecified Expt." ); }
	public UnspecifiedException( String message ) { super( message ); }
}
