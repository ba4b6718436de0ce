/*
 * IOException for failed HTTP connects. Every message is prefixed with a fixed tag.
 */
package com.ixdaria.backup;

public class HttpConnectException extends java.io.IOException
{
	public HttpConnectException()
	{
		this("Unknown exception");
	}

	public HttpConnectException(String msg)
	{
		super("[Http.UnableToConnectExpt] " + msg);
	}

	public HttpConnectException(String msg, Exception pEx)
	{
		super("[Http.UnableToConnectExpt] " + msg);
		// The wrapped exception is passed to HttpClient.setCause, and the message itself does not
		// include it.
		HttpClient.setCause(this, pEx);
	}
}
