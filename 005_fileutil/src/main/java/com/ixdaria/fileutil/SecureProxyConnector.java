/*
 * Supplies a connector whose SSL sockets go through a proxy server, using the proxy host, port and
 * credentials from the base class. Sockets come from the shared pool under type PS.
 */
package com.ixdaria.fileutil;

import java.net.SocketException;

/**
 * 
 * <p>
 * Description: Create socket that communicates via a secure proxy server
 * </p>
 * 
 * 
 */
public class SecureProxyConnector extends SecureConnector
{
	public SecureProxyConnector( String proxyHost, String proxyPort, int connectTimeout )
	{
		// The two string arguments fill the host and port slots. The proxy host and port slots are
		// passed as null.
		this( proxyHost, proxyPort, null, null, connectTimeout, null, null );
	}

	public SecureProxyConnector( String host, String port, String proxyHost, String proxyPort )
	{
		// This uses a 300000 ms connect timeout and passes no proxy user or password.
		this( host, port, proxyHost, proxyPort, 300000, null, null );
	}

	public SecureProxyConnector( String host, String port, String proxyHost, String proxyPort, int connectTimeout, String proxyUser, String proxyPassword )
	{
		super( host, port, proxyHost, proxyPort, connectTimeout, proxyUser, proxyPassword );
	}

	/**
	 * The pool reuses a PS socket only when the hostname, port, proxy host and proxy port all
	 * match. The credentials are passed along for a new connection but are not compared.
	 */
	@Override
	protected SocketPack acquireSocket(String conHostIp, String hostname, String port, boolean connectWithIp) throws SocketException
	{
		// Create socket via proxy server
		final SocketPack socketPack = pool.getSocket(conHostIp, hostname, port, proxyHost, proxyPort, proxyUsername, proxyPassword, SocketPack.TYPE_PROXY_SSL, connectWithIp );

		configureSocket( socketPack.getSocket() );

		return socketPack;
	}

	@Override
	protected String getProtocol()
	{
		return "https://";
	}

}
