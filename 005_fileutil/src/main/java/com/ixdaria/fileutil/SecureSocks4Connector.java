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
	public SecureSocks4Connector( String proxyUser, String proxyPass, int connectTimeout )
	{
		super( proxyUser, proxyPass, connectTimeout );
	}

	public SecureSocks4Connector( String host, String port, int connectTimeout, String proxyUser, String proxyPass )
	{
		super( host, port, null, null, connectTimeout, proxyUser, proxyPass );
	}

	@Override
	protected SocketPack connect(String conHostIp, String hostname, String port) throws SocketException
	{
		// Create socket via proxy server
		final SocketPack socketPack = pool.getSocket( conHostIp, hostname, port, proxyHost, proxyPort, "", "", "S4S" );

		configureSocket( socketPack.getSocket() );

		return socketPack;
	}

	@Override
	protected String getProtocolPrefix()
	{
		return "https://";
	}

}
