/*
 * IOException whose message always starts with "[Http.HttpHeaderExpt] "; the no-arg form uses
 * "Unknown exception".
 */
package com.ixdaria.backup;

import java.io.IOException;

public class HttpHeaderException extends IOException {
	public HttpHeaderException() {
		this("Unknown exception");
	}

	public HttpHeaderException(String param) {
		super("[Http.HttpHeaderExpt] " + param);
	}
}
