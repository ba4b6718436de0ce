/*
 * Checked exception; the no-arg form reads its message from one shared ResourceIdBundle, which
 * getMessages exposes to the package.
 */
package com.ixdaria.backup;

public class MessageException extends Exception {
	private static final ResourceIdBundle messages = new ResourceIdBundle();

	public MessageException() {
		this(messages.getMessage(ResourceIdBundle.uniqueId));
	}

	public MessageException(String param) {
		super(param);
	}

	static final ResourceIdBundle getMessages() {
		return messages;
	}
}
