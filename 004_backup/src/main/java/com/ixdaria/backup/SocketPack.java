package com.ixdaria.backup;

import com.ixdaria.afc.net.SSLSocket;

import java.net.Socket;

/**
 * SocketPack
 * 
 * <pre>
 *  
 *  It encapsulates a socket. It has accessor methods to
 *  a socket 
 * 
 * </pre>
 */
public class SocketPack
{

	private Socket		socket;

	private String		hostIp;
	private String		hostName;
	private String		port;

	private boolean		available;
	private long		lastUsed;

	private String		type;
	private String		proxyHost;
	private String		proxyPort;
	private String		proxyUser;
	private String		proxyPassword;

	private boolean		reusable;

	/**
	 * Constructs a SocketPack object with specified network attributes.
	 * 
	 * @param type
	 *            socket type: Plain, SSL, Socks4, etc.
	 * @param sHostIP
	 *            the hostIP of the connecting machine (i.e. the server)
	 * @param sHostname
	 *            the hostName of the connecting machine
	 * @param sPort
	 *            connection port of hostname:port
	 * @param sProxyHost
	 *            IP address or hostname of the proxy server
	 * @param sProxyPort
	 *            connection port of proxy server
	 * @param sProxyUser
	 *            account username to the proxy server
	 * @param sProxyPwd
	 *            account password of the proxy server
	 */
	public SocketPack( String type, String sHostIP, String sHostname, String sPort, String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPwd )
	{
		this( type, sHostIP, sHostname, sPort, sProxyHost, sProxyPort, sProxyUser, sProxyPwd, System.currentTimeMillis() );
	}

	/**
	 * Constructs a SocketPack object with specified network attributes.
	 * 
	 * @param type
	 *            socket type: Plain, SSL, Socks4, etc.
	 * @param sHostIP
	 *            the hostIP of the connecting machine (i.e. the server)
	 * @param sHostname
	 *            the hostName of the connecting machine
	 * @param sPort
	 *            connection port of hostname:port
	 * @param sProxyHost
	 *            IP address or hostname of the proxy server
	 * @param sProxyPort
	 *            connection port of proxy server
	 * @param sProxyUser
	 *            account username to the proxy server
	 * @param sProxyPwd
	 *            account password of the proxy server
	 * @param lastUsed
	 *            time of last use for keeping track for garbage collection
	 */
	public SocketPack( String type, String sHostIP, String sHostname, String sPort, String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPwd, long lastUsed )
	{
		this.lastUsed = lastUsed;

		this.hostIp = sHostIP;
		this.hostName = sHostname;
		this.port = sPort;
		this.proxyHost = sProxyHost;
		this.proxyPort = sProxyPort;
		this.proxyUser = sProxyUser;
		this.proxyPassword = sProxyPwd;
		this.type = type;
		this.available = false;
		this.reusable = true; // By default, sockets are reusable
		this.socket = newSocket();
	}

	/**
	 * Tells if this Socket is unused
	 * 
	 * @return true if this socket is available and
	 * @return false otherwise
	 */
	public final boolean isAvailable()
	{
		if ( NetDebugFlags.httpDebug )
		{
			String info =
				CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[SocketPack.isAvailable] bAvailable=" + ( this.available ? "true" : "false" );
			System.out.println( info );
		}
		return this.available;
	}

	/**
	 * Sets if this Socket is unused
	 * 
	 * @param bAv
	 *            true to set this socket available
	 */
	public final void setAvailable( boolean bAv )
	{
		this.available = bAv;

		if ( NetDebugFlags.httpDebug )
		{
			String info =
				CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[SocketPack.setAvailable] bAvailable=" + ( this.available ? "true" : "false" );
			System.out.println( info );
		}

		// A socket marked available is no longer reusable.
		if ( bAv )
		{
			this.setReusable( false );
		}
	}

	/**
	 * Gets the IP address of the connecting machine at the other end of this
	 * socket
	 * 
	 * @return IP of the connecting machine
	 */
	public final String getHostIp()
	{
		return this.hostIp;
	}

	/**
	 * Gets the name of the connecting machine at the other end of this socket
	 * 
	 * @return hostName of the connecting machine
	 */
	public final String getHostName()
	{
		return this.hostName;
	}

	/**
	 * Gets the connection port of the remote address to which this socket is
	 * connected
	 * 
	 * @return the connection port
	 */
	public final String getPort()
	{
		return this.port;
	}

	/**
	 * Gets the proxy server host of this pack
	 * 
	 * @return proxy host
	 */
	public final String getProxyHost()
	{
		return this.proxyHost;
	}

	/**
	 * Gets the proxy server port of this pack
	 * 
	 * @return proxy port
	 */
	public final String getProxyPort()
	{
		return this.proxyPort;
	}

	/**
	 * Gets the socket of this pack
	 * 
	 * @return socket object
	 */
	public final Socket getSocket()
	{
		return this.socket;
	}

	/**
	 * Resets the time stamp of this pack
	 */
	public final void touch()
	{
		this.lastUsed = System.currentTimeMillis();
	}

	/**
	 * Gets the socket type of this pack
	 * 
	 * @return socket type
	 */
	public final String getType()
	{
		return this.type;
	}

	/**
	 * Gets the reusable setting of this pack
	 * 
	 * @return true if reusable
	 * @return false if not reusable
	 */
	public final boolean isReusable()
	{
		return this.reusable;
	}

	/**
	 * Sets the reusable setting of this socket pack.
	 * 
	 * @param reusable
	 *            true if the socket is reusable
	 */
	public final void setReusable( boolean reusable )
	{
		this.reusable = reusable;
	}

	/**
	 * <pre>
	 *  
	 *  Obtains a new socket with its attributes initialized
	 *  by those of its calling socketPack
	 * 
	 * </pre>
	 * 
	 * @return a Socket object
	 */
	public final Socket newSocket()
	{
		Socket sock = null;

		if ( NetDebugFlags.httpDebug )
		{
			String info = CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[SockPack.getNewSocket]Get New " + this.type + " socket";
			System.out.println( info );
		}

		try
		{
			if ( type.equalsIgnoreCase( "N" ) )
			{
				sock = new Socket( this.hostIp, Integer.parseInt( this.port ) );
			}
			else if ( type.equalsIgnoreCase( "NS" ) )
			{
				sock = SSLSocket.getInstance().getSSLSocket( hostIp, Integer.parseInt( port ), hostName );
			}
			else if ( type.equalsIgnoreCase( "P" ) )
			{
				sock = new Socket( proxyHost, Integer.parseInt( proxyPort ) );
			}
			else if ( type.equalsIgnoreCase( "PS" ) )
			{
				sock =
					SSLSocket.getInstance().getSSLSocketThruProxy( hostIp, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), proxyUser, proxyPassword, hostName );
			}
			else if ( type.equalsIgnoreCase( "S4" ) )
			{
				sock = com.ixdaria.afc.net.IXProtocol.getSocketThruSocks( hostIp, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), "", "" );
			}
			else if ( type.equalsIgnoreCase( "S4S" ) )
			{
				sock = SSLSocket.getInstance().getSSLSocketThruSocks( hostIp, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), "", "", hostName );
			}
			else if ( type.equalsIgnoreCase( "S5" ) )
			{
				sock =
					com.ixdaria.afc.net.IXProtocol.getSocketThruSocks( hostIp, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), proxyUser, proxyPassword );
			}
			else if ( type.equalsIgnoreCase( "S5S" ) )
			{
				sock =
					SSLSocket.getInstance().getSSLSocketThruSocks( hostIp, Integer.parseInt( port ), proxyHost, Integer.parseInt( proxyPort ), proxyUser, proxyPassword, hostName );
			}
		}
		catch ( Exception e )
		{
			String msg =
				"[Http.SocketPack.getNewSocket] Unable to connect to " + "sHostname='" + hostName + "'" + " sHostIP='" + hostIp + "' port='" + port + "' type='" + type + "'" +
					" sProxyHost='" + proxyHost + "' sProxyPort='" + proxyPort + "'" + " sProxyUser='" + proxyUser + "' sProxyPwd='" + "****" + "'";

			HttpConnectException be = new HttpConnectException( msg, e );
			if ( NetDebugFlags.httpInfo )
				be.printStackTrace();
			throw sneakyThrow( be );
		}

		return sock;
	}

	/**
	 * This method checks timestamp of a given socket pack.
	 * <p>
	 * If the idle time is higher than 60 seconds, it is not acceptable.
	 * 
	 * @return true if this socket pack should be expired.
	 * @return false if this socket is still active to be used.
	 */
	private final boolean isExpired()
	{
		long defaultSocketExpiredTime = 60000;
		return ( lastUsed + defaultSocketExpiredTime ) < System.currentTimeMillis();
	}

	/**
	 * A wrapper object to check expired socket pack
	 * 
	 * @param pack
	 * 
	 * @return true if expired
	 */
	static final boolean isSocketExpired( SocketPack pack )
	{
		return pack.isExpired();
	}

	/** Rethrows a checked exception from a method that does not declare it. */
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		throw (T) thrown;
	}
	
}
