package com.ixdaria.fileutil;

import java.net.SocketException;

/**
 * 
 * <p>
 * Description: Create socket that communicates via a SOCKS V4 proxy server and SSL
 * </p>
 * 
 * 
 */
public class SecureSocks4Connector extends SecureConnector
{
	public SecureSocks4Connector( String proxyUser, String proxyPass, int connectTimeout )
	{
		super( proxyUser, proxyPass, connectTimeout );
	}

	public SecureSocks4Connector( String host, String port, int connectTimeout, String proxyUser, String proxyPass )
	{
		super( host, port, null, null, connectTimeout, proxyUser, proxyPass );
	}

	@Override
	protected SocketPack acquireSocket(String conHostIp, String hostname, String port, boolean connectWithIp) throws SocketException
	{
		// Create socket via proxy server
		final SocketPack socketPack = pool.getSocket( conHostIp, hostname, port, proxyHost, proxyPort, "", "", SocketPack.TYPE_SOCKS_4_SSL, connectWithIp );

		configureSocket( socketPack.getSocket() );

		return socketPack;
	}

	@Override
	protected String getProtocol()
	{
		return "https://";
	}

}
