/*
 * Subclass of the backup package's HttpClient. connect takes a SocketPack from pool with the proxy
 * host and port, empty credentials and the type "S4", then runs configureSocket on its socket
 * before returning it.
 */
package com.ixdaria.fileutil;

import com.ixdaria.backup.HttpClient;
import com.ixdaria.backup.SocketPack;

import java.net.SocketException;

public class S4Connection extends HttpClient
{
	public S4Connection(String host, String url, int port, String proxyHost, String proxyPassword)
	{
		// No username or password is passed to the base class.
		super(host, url, null, null, port, proxyHost, proxyPassword);
	}

	protected synchronized SocketPack connect(String strHost, String strUrl,
														 String strMethod) throws SocketException
	{
		SocketPack conn =
				pool.getSocket(strHost, strUrl, strMethod, proxyHost, proxyPort, "", "",
						"S4");

		configureSocket(conn.getSocket());

		return conn;
	}
}
