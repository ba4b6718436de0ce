/*
 * Login failure for a stopped server; the no-argument form takes its text from the SERVER_STOPPED
 * entry of LoginException's messages.
 */
package com.ixdaria.backup;

public class ServerStoppedException extends LoginException
{
	public ServerStoppedException() { this( LoginException.getMessages().getMessage("SERVER_STOPPED") ); }
	public ServerStoppedException( String message ) { super( message ); }
}
