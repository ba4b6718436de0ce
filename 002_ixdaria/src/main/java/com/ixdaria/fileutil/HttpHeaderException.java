/*
 * IOException whose message always begins with "[Http.HttpHeaderExpt] "; the no-argument form says
 * "Unknown exception".
 */
package com.ixdaria.fileutil;

import java.io.IOException;

public class HttpHeaderException extends IOException
{
	public HttpHeaderException()
	{
		this("Unknown exception");
	}

	public HttpHeaderException(String sMsg)
	{
		super("[Http.HttpHeaderExpt] " + sMsg);
	}
}
