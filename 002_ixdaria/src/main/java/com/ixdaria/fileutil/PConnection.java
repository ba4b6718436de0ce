/*
 * HttpClient subclass that turns on useProxy and gets its connections from connectionPool. It
 * passes the proxy host, port and credentials with the type string "P", then gives the
 * connection's headers to isKeepAlive before returning it.
 */
package com.ixdaria.fileutil;

import java.net.SocketException;

public class PConnection extends HttpClient
{
	public PConnection(String host, String url, int port)
	{
		// Uses empty username and password, and no proxy host or proxy password.
		this(host, url, "", "", port, null, null);
	}

	public PConnection(String host, String url, String username, String password, int port,
					   String proxyHost, String proxyPassword)
	{
		super(host, url, username, password, port, proxyHost, proxyPassword);
		useProxy = true;
	}

	protected synchronized HttpConnection openConnection(String strHost, String strUrl,
														 String strMethod) throws SocketException
	{
		HttpConnection conn =
				connectionPool.getConnection(strHost, strUrl, strMethod, proxyHost, proxyPort,
						proxyUser, proxyPassword, "P");

		isKeepAlive(conn.getHeaders());

		return conn;
	}

}
