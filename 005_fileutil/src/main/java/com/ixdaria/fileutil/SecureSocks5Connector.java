package com.ixdaria.fileutil;

import java.net.SocketException;

/**
 * 
 * <p>
 * Description: Create socket that communicates via a SOCKS V5 proxy server and SSL
 * </p>
 * 
 * 
 */
public class SecureSocks5Connector extends SecureConnector
{
	public SecureSocks5Connector( String host, String port, String proxyHost, String proxyPort, int connectTimeout, String proxyUser, String proxyPassword )
	{
		super( host, port, proxyHost, proxyPort, connectTimeout, proxyUser, proxyPassword );
	}

	@Override
	protected SocketPack acquireSocket(String conHostIp, String hostname, String port, boolean connectWithIp) throws SocketException
	{
		// Create a secure socket via proxy server
		final SocketPack socketPack = pool.getSocket(conHostIp, hostname, port, proxyHost, proxyPort, proxyUsername, proxyPassword, SocketPack.TYPE_SOCKS_5_SSL, connectWithIp );

		configureSocket( socketPack.getSocket() );

		return socketPack;
	}

	@Override
	protected String getProtocol()
	{
		return "https://";
	}
}
