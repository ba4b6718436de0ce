/*
 * HttpClient subclass that gets connections from connectionPool with the proxy settings and the
 * type string "S5", then gives the headers to isKeepAlive. Unlike PConnection, it leaves useProxy
 * as the base class sets it.
 */
package com.ixdaria.fileutil;

import java.net.SocketException;

public class S5Connection extends HttpClient
{
	public S5Connection(String host, String url, String username, String password, int port,
						String proxyHost, String proxyPassword)
	{
		super(host, url, username, password, port, proxyHost, proxyPassword);
	}

	protected synchronized HttpConnection openConnection(String strHost, String strUrl,
														 String strMethod) throws SocketException
	{
		HttpConnection conn =
				connectionPool.getConnection(strHost, strUrl, strMethod, proxyHost, proxyPort,
						proxyUser, proxyPassword, "S5");

		isKeepAlive(conn.getHeaders());

		return conn;
	}
}
