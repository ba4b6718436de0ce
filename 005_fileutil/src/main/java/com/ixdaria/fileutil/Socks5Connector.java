package com.ixdaria.fileutil;

import java.net.SocketException;

/**
 * 
 * <p>
 * Description: Create socket that communicates via a SOCKS v5 proxy server
 * </p>
 * 
 * 
 */
public class Socks5Connector extends ConnectorBase
{

	public Socks5Connector( String proxyHost, String proxyPort, String actualHost, String actualPort, int connectTimeout, String username, String password )
	{
		super( proxyHost, proxyPort, actualHost, actualPort, connectTimeout, username, password );
	}

	@Override
	protected synchronized SocketPack acquireSocket(String conHostIp, String hostname, String port, boolean connectWithIp) throws SocketException
	{
		// Create socket via proxy server
		final SocketPack socketPack = pool.getSocket(conHostIp, hostname, port, proxyHost, proxyPort, proxyUsername, proxyPassword, SocketPack.TYPE_SOCKS_5, connectWithIp );

		configureSocket( socketPack.getSocket() );

		return socketPack;
	}

}
