/*
 * Request body for HttpClient.postBody: a log name, its byte length, and a writer to the socket
 * stream.
 */
package com.ixdaria.fileutil;

import java.io.IOException;
import java.io.OutputStream;

interface PostBody
{
	public abstract String getName();

	public abstract int getContentLength();

	public abstract void writeTo(OutputStream os) throws IOException;
}
