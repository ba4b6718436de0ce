/*
 * LoginException whose default message is looked up under "USER_NOT_EXIST".
 */
package com.ixdaria.backup;

public class UserNotExistException extends LoginException {
	public UserNotExistException() {
		this(LoginException.getMessages().getMessage("USER_NOT_EXIST"));
	}

	public UserNotExistException(String param) {
		super(param);
	}
}
