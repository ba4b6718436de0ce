/*
 * LoginException whose default message is looked up under "CLIENT_TYPE_INCORRECT".
 */
package com.ixdaria.backup;

public class ClientTypeException extends LoginException {
	public ClientTypeException() {
		this(LoginException.getMessages().getMessage("CLIENT_TYPE_INCORRECT"));
	}

	public ClientTypeException(String param) {
		super(param);
	}
}
