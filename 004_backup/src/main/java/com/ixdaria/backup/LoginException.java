/*
 * A login failure with a message. Subclasses reach the message resources, loaded once when the
 * class loads, through getMessages.
 */
package com.ixdaria.backup;

public class LoginException extends Exception
{
	private static ConfigurationException messages = AppContext.getMessageResources();
	
	public LoginException()
	{
		super("Unspecified login exception");
	}
	
	public LoginException(String msg)
	{
		super(msg);
	}
	
	static final ConfigurationException getMessages()
	{
		return messages;
	}
}
