/*
 * Protocol, host and port of a backup server, fixed at construction. The port is kept as text,
 * such as "443", and callers parse it themselves.
 */
package com.ixdaria.backup;

/**
 * the backup server's address: protocol, host and port
 */
public class ServerAddress
{

	private String protocol= null;

	private String host= null;

	private String port= null;

	public ServerAddress( String protocol, String host, String port )
	{
		this.protocol= protocol;
		this.host= host;
		this.port= port;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public String getHost()
	{
		return host;
	}

	public String getPort()
	{
		return port;
	}

}
