/*
 * Offers a ByteSource as a post body. Length and writing are passed to the source; a null body
 * counts as zero length and writes nothing.
 */
package com.ixdaria.fileutil;

import java.io.IOException;
import java.io.OutputStream;

class ContentEntity implements PostBody
{
	final HttpClient connection;

	ByteSource body = null;

	public ContentEntity(HttpClient connection, ByteSource body)
	{
		this.connection = connection;
		this.body = body;
	}

	public String getContentType()
	{
		return "2";
	}

	public int getContentLength()
	{
		if (body == null)
			return 0;
		else
			return body.length();
	}

	public void writeTo(OutputStream oStream) throws IOException
	{
		if (body == null || oStream == null)
			return;

		body.writeTo(oStream);
	}
}
