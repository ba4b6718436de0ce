package com.ixdaria.fileutil;

import com.ixdaria.backup.SecureHttpClient;
import com.ixdaria.backup.SocketPack;

import java.net.SocketException;

/**
 * 
 * <p>
 * Description: Create socket that communicates via a SOCKS V4 proxy server and SSL
 * </p>
 * 
 * 
 */
public class SecureSocks4Connector extends SecureHttpClient
{
	public SecureSocks4Connector( String user, String password, int timeout )
	{
		super( user, password, timeout );
	}

	public SecureSocks4Connector( String proxyHost, String proxyPort, int timeout, String user, String password )
	{
		super( proxyHost, proxyPort, null, null, timeout, user, password );
	}

	@Override
	protected SocketPack connect(String hostIp, String hostname, String port) throws SocketException
	{
		// Create socket via proxy server
		final SocketPack socketPack = pool.getSocket( hostIp, hostname, port, proxyHost, proxyPort, "", "", "S4S" );

		configureSocket( socketPack.getSocket() );

		return socketPack;
	}

	@Override
	protected String getProtocolPrefix()
	{
		return "https://";
	}

}
