package com.ixdaria.fileutil;

import java.net.SocketException;

public class S4Connection extends HttpClient
{
	public S4Connection(String host, String url, int port, String proxyHost, String proxyPassword)
	{
		super(host, url, null, null, port, proxyHost, proxyPassword);
	}

	protected synchronized HttpConnection openConnection(String strHost, String strUrl,
														 String strMethod) throws SocketException
	{
		HttpConnection conn =
				connectionPool.getConnection(strHost, strUrl, strMethod, proxyHost, proxyPort, "", "",
						"S4");

		isKeepAlive(conn.getHeaders());

		return conn;
	}
}
