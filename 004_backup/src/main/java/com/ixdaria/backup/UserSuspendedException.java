package com.ixdaria.backup;

public class UserSuspendedException extends LoginException
{
	public UserSuspendedException()
	{
		this(getMessages().getString("USER_SUSPENDED"));
	}
	
	public UserSuspendedException(String msg)
	{
		super(msg);
	}
}
