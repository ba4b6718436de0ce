package com.ixdaria.backup;

public class ServiceException extends ResourceException {
	public ServiceException() {
		this(ResourceException.getBundle().getMessage(ResourceIdBundle.uniqueId));
	}

	public ServiceException(String param) {
		super(param);
	}
}
