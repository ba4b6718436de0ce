package com.ixdaria.backup;

public class UserSuspendedException extends LoginException
{
	public UserSuspendedException()
	{
		// Takes its default text from the shared message resources under USER_SUSPENDED.
		this(getMessages().getMessage("USER_SUSPENDED"));
	}
	
	public UserSuspendedException(String msg)
	{
		super(msg);
	}
}
