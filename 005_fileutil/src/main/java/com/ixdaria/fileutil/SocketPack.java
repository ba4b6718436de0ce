/*
 * Holds one pooled connection: the socket plus the target, proxy and type details it was opened
 * with. Its in-use and last-used state lets SocketPool decide whether it can be reused. The socket
 * is connected eagerly in the constructor by createSocket, which picks a direct, proxy, SOCKS or
 * SSL path from the type code. A failed connect surfaces as UnableToConnectException.
 * setAvailable(true) also clears the active flag.
 */
package com.ixdaria.fileutil;

import java.net.Socket;

/**
 * 
 * <p>
 * This class provides socket factory for any protocol.
 * </p>
 * 
 * 
 */
public class SocketPack
{
	/**
	 * Type codes are compared case-insensitively in createSocket and SocketPool, so "ns" selects
	 * the same path as TYPE_STANDARD_SSL.
	 */
	static final String TYPE_STANDARD = "N";

	static final String TYPE_STANDARD_SSL = "NS";

	static final String TYPE_PROXY = "P";

	static final String TYPE_PROXY_SSL = "PS";

	/**
	 * The SOCKS 4 types connect with empty strings as proxy credentials. The SOCKS 5 types pass
	 * proxyUser and proxyPassword.
	 */
	static final String TYPE_SOCKS_4 = "S4";

	static final String TYPE_SOCKS_4_SSL = "S4S";

	static final String TYPE_SOCKS_5 = "S5";

	static final String TYPE_SOCKS_5_SSL = "S5S";

	/**
	 * Socket object used in connection
	 */
	private Socket socket = null;

	/**
	 * HostName/IP
	 */
	private String hostIp = null;

	/**
	 * Host Name
	 */
	private String hostname = null;

	/**
	 * Port
	 */
	private String port = null;

	/**
	 * Used by socket list
	 */
	private boolean available = false;

	/**
	 * Used by socket list
	 */
	private long lastUsedTime;

	/**
	 * Socket Type
	 */
	private String type = null;

	/**
	 * Proxy Host
	 */
	private String proxyHost = null;

	/**
	 * Proxy Port
	 */
	private String proxyPort = null;

	/**
	 * Proxy Username
	 */
	private String proxyUser = null;

	/**
	 * Proxy Password
	 */
	private String proxyPassword = null;

	/**
	 * Socket active state
	 */
	private boolean active;

	/**
	 * When this flag is true, connections dial hostIp instead of hostname. The SSL paths still
	 * pass hostname as their last argument.
	 */
	private boolean connectWithIp;

	public SocketPack( String type, String hostIp, String hostname, String port, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, boolean connectWithIp )
	{
		// The last-used time starts at the moment of construction, so a new pack is not timed out.
		this( type, hostIp, hostname, port, proxyHost, proxyPort, proxyUser, proxyPassword, System.currentTimeMillis(), connectWithIp );
	}

	public SocketPack( String type, String hostIp, String hostname, String port, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, long lastUsedTime, boolean connectWithIp )
	{
		this.lastUsedTime = lastUsedTime;

		this.hostIp = hostIp;
		this.hostname = hostname;
		this.port = port;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.type = type;

		// A new pack starts out in use and active, because it is handed straight to the caller
		// that asked for it.
		this.available = false;
		this.active = true;
		this.connectWithIp = connectWithIp;

		// Connecting here means the constructor itself throws if the host or proxy cannot be
		// reached.
		socket = createSocket();
	}

	/**
	 * Check if the socket is available for use
	 * 
	 */
	public boolean isAvailable()
	{
		if ( DebugFlags.enabled )
		{
			String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SocketPack.isAvailable]";
			msg += " bAvailable=" + ( this.available ? "true" : "false" );

			System.out.println( msg );
		}

		return this.available;
	}

	/**
	 * Set whether this socket is available for use
	 * 
	 */
	public void setAvailable( boolean newAvail )
	{
		this.available = newAvail;

		if ( DebugFlags.enabled )
		{
			String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SocketPack.setAvailable]";
			msg += " bAvailable=" + ( this.available ? "true" : "false" );

			System.out.println( msg );
		}

		// Returning the socket to the idle state also marks it inactive. Marking it in use leaves
		// the active flag unchanged.
		if ( newAvail )
		{
			setActive( false );
		}
	}

	/**
	 * Get host IP.
	 * 
	 */
	public String getHostIp()
	{
		return hostIp;
	}

	/**
	 * Get host name
	 * 
	 */
	public String getHostname()
	{
		return hostname;
	}

	/**
	 * Get port
	 * 
	 */
	public String getPort()
	{
		return port;
	}

	/**
	 * Get proxy host
	 * 
	 */
	public String getProxyHost()
	{
		return proxyHost;
	}

	/**
	 * Get proxy port
	 * 
	 */
	public String getProxyPort()
	{
		return proxyPort;
	}

	/**
	 * Get socket
	 * 
	 */
	public Socket getSocket()
	{
		return socket;
	}

	/**
	 * Update Last used date/time
	 * 
	 */
	public void updateLastUsed()
	{
		this.lastUsedTime = System.currentTimeMillis();
	}

	/**
	 * Gets socket Type.
	 * 
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Get active state
	 * 
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Set active state
	 * 
	 */
	public void setActive( boolean active )
	{
		this.active = active;
	}

	/**
	 * This method create a new Socket
	 * 
	 */
	public Socket createSocket()
	{
		if ( DebugFlags.enabled )
		{
			String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SockPack.getNewSocket]Get New " + type + " socket";

			System.out.println( msg );
		}

		Socket newSock = null;

		try
		{
			// If the type matches none of the eight codes, newSock stays null and null is
			// returned. A null type or a non-numeric port throws inside the try and is wrapped
			// like any other connect failure.
			if ( type.equalsIgnoreCase( SocketPack.TYPE_STANDARD ) )
			{
				newSock = new Socket( connectWithIp ? hostIp : hostname, Integer.parseInt( port ) );
			}
			else if ( type.equalsIgnoreCase( SocketPack.TYPE_STANDARD_SSL ) )
			{
				newSock = SecureSocketFactory.getInstance().connectSecure( connectWithIp ? hostIp : hostname, Integer.parseInt( port ), hostname );
			}
			else if ( type.equalsIgnoreCase( SocketPack.TYPE_PROXY ) )
			{
				// The plain proxy type connects only to proxyHost and proxyPort. The target host
				// and port are not used on this path.
				newSock = new Socket( proxyHost, Integer.parseInt( proxyPort ) );
			}
			else if ( type.equalsIgnoreCase( SocketPack.TYPE_PROXY_SSL ) )
			{
				newSock = SecureSocketFactory.getInstance().connectSecureProxy( connectWithIp ? hostIp : hostname, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), proxyUser, proxyPassword, hostname );
			}
			else if ( type.equalsIgnoreCase( SocketPack.TYPE_SOCKS_4 ) )
			{
				newSock = SocksSocketFactory.create( connectWithIp ? hostIp : hostname, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), "", "" );
			}
			else if ( type.equalsIgnoreCase( SocketPack.TYPE_SOCKS_4_SSL ) )
			{
				newSock = SecureSocketFactory.getInstance().connectSecureSocks( connectWithIp ? hostIp : hostname, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), "", "", hostname );
			}
			else if ( type.equalsIgnoreCase( SocketPack.TYPE_SOCKS_5 ) )
			{
				newSock = SocksSocketFactory.create( connectWithIp ? hostIp : hostname, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), proxyUser, proxyPassword );
			}
			else if ( type.equalsIgnoreCase( SocketPack.TYPE_SOCKS_5_SSL ) )
			{
				newSock = SecureSocketFactory.getInstance().connectSecureSocks( connectWithIp ? hostIp : hostname, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), proxyUser, proxyPassword, hostname );
			}
		}
		catch ( Exception e )
		{
			// The proxy password is shown only as "****", or as null when absent. The user name
			// and the other fields appear as given.
			String msg = "[Http.SocketPack.getNewSocket] Unable to connect to sHostname='" + hostname + "'" + " sHostIP='" + hostIp + "' port='" + port + "' type='" + type + "'" + " sProxyHost='" + proxyHost
					+ "' sProxyPort='" + proxyPort + "'" + " sProxyUser='" + proxyUser + "' sProxyPwd='" + ( proxyPassword == null ? null : "****" ) + "'" + " bConnectWithIp='" + connectWithIp + "'" + " Error='" + e.getMessage() + "'";
			UnableToConnectException tce = new UnableToConnectException( msg, e );

			if ( DebugFlags.errorsEnabled )
			{
				tce.printStackTrace();
			}

			// sneakyThrow lets the checked UnableToConnectException escape a method that declares
			// no exceptions. The outer throw only marks this branch as ending for the compiler.
			throw sneakyThrow( tce );
		}

		return newSock;
	}

	/**
	 * This method verifies if the socket has timed-out
	 * 
	 */
	final boolean isTimedOut()
	{
		// Example: a pack last used at t=1000 ms counts as timed out once the clock passes 61000
		// ms.
		long idle = 60 * 1000; // 60 seconds of idle time will be considered as timed out

		return ( ( this.lastUsedTime + ( idle < 1000 ? ( 60 * 1000 ) : idle ) ) < System.currentTimeMillis() );
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// The unchecked cast is erased at runtime, so the original exception object is thrown
		// unchanged rather than wrapped.
		throw (T) thrown;
	}
}
