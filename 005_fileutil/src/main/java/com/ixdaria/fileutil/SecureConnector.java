package com.ixdaria.fileutil;

import java.net.SocketException;

/**
 * 
 * <p>
 * Description: Create socket using SSL layer
 * </p>
 * 
 * 
 */
public class SecureConnector extends ConnectorBase
{
	public SecureConnector()
	{
		// The default has no proxy credentials and a 300000 ms connect timeout.
		this( null, null, 300000 );
	}

	public SecureConnector( String proxyUser, String proxyPassword, int connectTimeout )
	{
		// The host is empty, the port is "0", and there is no proxy host or port.
		this( "", "0", null, null, connectTimeout, proxyUser, proxyPassword );
	}

	protected SecureConnector( String host, String port, String proxyHost, String proxyPort, int connectTimeout, String proxyUser, String proxyPassword )
	{
		super( host, port, proxyHost, proxyPort, connectTimeout, proxyUser, proxyPassword );
	}

	/**
	 * The pool is asked for an NS socket with empty proxy fields, so a pooled socket is reused
	 * when the type, host IP and port match. configureSocket runs on every call, including for a
	 * reused socket.
	 */
	@Override
	protected SocketPack acquireSocket(String conHostIp, String hostname, String port, boolean connectWithIp) throws SocketException
	{
		// Create a secure socket
		final SocketPack socketPack = pool.getSocket( conHostIp, hostname, port, "", "", "", "", SocketPack.TYPE_STANDARD_SSL, connectWithIp );

		configureSocket( socketPack.getSocket() );

		return socketPack;
	}

	@Override
	protected String getProtocol()
	{
		return "https://";
	}

}
