/*
 * Keeps a list of SocketPack connections for reuse across requests. getSocket scans the list,
 * drops idle entries that have timed out, and returns the first idle entry matching the requested
 * type and target, marking it in use. Otherwise it connects a new pack and adds it already in use.
 * When a stream finishes, SocketInputStream calls updateSocketAvailability to hand the socket
 * back, or removeSocket to drop it. Every method synchronizes on the pool instance, so scans and
 * updates never overlap.
 */
package com.ixdaria.fileutil;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * <p>
 * This class can be used to keep a list of keep-alive/persistent sockets to a server.
 * </p>
 * 
 * 
 */
public class SocketPool
{
	/**
	 * Raw list of SocketPack entries, guarded by this pool's monitor through its synchronized
	 * methods.
	 */
	private ArrayList sockets = new ArrayList();

	public SocketPool()
	{
	}

	/**
	 * Get the socket from the list. This method will return synchronously, meaning only one thread can ask for available socket at any one time.
	 * 
	 */
	public synchronized SocketPack getSocket( String conHostIp, String hostname, String port, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, String protocol, boolean connectWithIp )
	{
		Socket socketCon;

		boolean available = false;
		boolean timedOut = false;

		boolean direct = false;
		boolean proxy = false;

		Iterator iList = sockets.iterator();

		while ( iList.hasNext() )
		{
			SocketPack socketPack = (SocketPack)iList.next();

			available = socketPack.isAvailable();
			timedOut = socketPack.isTimedOut();
			socketCon = socketPack.getSocket();

			// Entries in use stay in the list untouched. Only idle entries are checked for timeout
			// or matched.
			if ( !available )
			{ // socket is in use, try the next one on the list
				if ( DebugFlags.enabled )
				{
					String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SocketList.getSocket] Socket in use, " + socketCon.toString();

					System.out.println( msg );
				}

				continue;
			}

			// An idle entry older than 60 seconds is closed and removed through the iterator,
			// which avoids a concurrent-modification failure during the scan.
			if ( timedOut )
			{ // socket has timed-out, try the next one and remove the socket from list
				if ( DebugFlags.enabled )
				{
					String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SocketList.getSocket] Socket timed out, " + socketCon.toString();

					System.out.println( msg );
				}

				// remove from list before we lose the Socket instance
				closeSocket( socketCon );
				iList.remove();

				continue;
			}

			String eachConHostIp = socketPack.getHostIp();
			String eachConHostName = socketPack.getHostname();
			String eachConPort = socketPack.getPort();
			String eachProtocolUsed = socketPack.getType();

			// A direct match needs the same type (N or NS), host IP and port. The hostname is not
			// compared.
			direct = eachProtocolUsed.equalsIgnoreCase( protocol ) && ( eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_STANDARD ) || eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_STANDARD_SSL ) )
					&& eachConHostIp.equalsIgnoreCase( conHostIp )
					&& eachConPort.equalsIgnoreCase( port );

			// A proxy or SOCKS match compares the hostname rather than the IP, plus the port,
			// proxy host and proxy port. The proxy credentials and connectWithIp are not compared.
			proxy = eachProtocolUsed.equalsIgnoreCase( protocol ) && ( eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_PROXY ) || eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_PROXY_SSL ) || eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_SOCKS_4 ) || eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_SOCKS_4_SSL ) || eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_SOCKS_5 ) || eachProtocolUsed.equalsIgnoreCase( SocketPack.TYPE_SOCKS_5_SSL ) )
					&& eachConHostName.equalsIgnoreCase( hostname ) && eachConPort.equalsIgnoreCase( port )
					&& socketPack.getProxyHost().equalsIgnoreCase( proxyHost ) && socketPack.getProxyPort().equalsIgnoreCase( proxyPort );

			if ( direct || proxy )
			{
				if ( DebugFlags.enabled )
				{
					String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SocketList.getSocket] Type '" + protocol + "' socket found. Socket=" + socketCon.toString();

					System.out.println( msg );
				}

				// Refreshing the timestamp keeps the entry from timing out, and marking it
				// unavailable stops a second caller from taking it.
				socketPack.updateLastUsed();
				socketPack.setAvailable( false );

				return socketPack;
			}
		}

		// No entry matched, so a new connection is opened. If connecting throws, nothing is added
		// to the list.
		return createSocket( conHostIp, hostname, port, proxyHost, proxyPort, proxyUser, proxyPassword, protocol, connectWithIp );
	}

	/**
	 * Get a new socket.
	 * 
	 */
	private synchronized SocketPack createSocket( String sHostIpSpc, String sHostname, String sPort, String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPwd, String sProtocol, boolean bConnectWithIp )
	{
		if ( DebugFlags.errorsEnabled )
		{
			String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SocketList.getNewSocket] Get New " + sProtocol + " socket";

			System.out.println( msg );
		}

		Socket newSock = null;

		SocketPack sockPack;

		// The constructor connects the socket and leaves the pack marked in use, so it is added
		// already reserved.
		sockPack = new SocketPack( sProtocol, sHostIpSpc, sHostname, sPort, sProxyHost, sProxyPort, sProxyUser, sProxyPwd, bConnectWithIp );

		addSocket( sockPack );

		return sockPack;
	}


	/**
	 * Add a socket to the list of keep-alive sockets.
	 * 
	 */
	private synchronized void addSocket( SocketPack sockPack )
	{
		if ( DebugFlags.enabled )
		{
			String msg = LogPrefix.get() + ConnectorBase.timestamp() + "[SocketList.addNewSocket]add new " + sockPack.getType() + " socket " + sockPack.getSocket().toString();

			System.out.println( msg );
		}

		sockets.add( sockPack );
	}

	/**
	 * Update the availability of the socket.
	 * 
	 */
	final synchronized void updateSocketAvailability( Socket sockCon, boolean newAvail )
	{
		// A null socket is ignored, so nothing in the list changes.
		if ( sockCon == null )
		{ // nothing to update for a null socket
			return;
		}

		SocketPack socketPack;
		Socket socketCon;

		Iterator iterList = sockets.iterator();

		while ( iterList.hasNext() )
		{
			socketPack = (SocketPack)iterList.next();

			socketCon = socketPack.getSocket();

			try
			{
				// Entries are matched by object identity. The local-port check compares the same
				// socket with itself.
				if ( sockCon == socketCon && sockCon.getLocalPort() == socketCon.getLocalPort() )
				{
					socketPack.setAvailable( newAvail );
					break;
				}
			}
			catch ( Exception e )
			{
				if ( DebugFlags.errorsEnabled )
				{
					System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[Err][SocketList.updateSocketAvailability] Error=" + e.getMessage() );
				}

				// If the comparison throws, that entry is dropped from the list and its socket
				// closed. The scan then continues with the next entry.
				iterList.remove();
				closeSocket( socketCon );
			}
		}
	}

	/**
	 * Remove a socket from the keep-alive list.
	 */
	final synchronized void removeSocket( Socket sckCon, boolean Close )
	{
		// A null socket returns without scanning.
		if ( sckCon == null )
		{
			return;
		}

		try
		{
			SocketPack socketPack;
			Socket socketCon;

			Iterator iterList = sockets.iterator();

			while ( iterList.hasNext() )
			{
				socketPack = (SocketPack)iterList.next();

				socketCon = socketPack.getSocket();
				if ( sckCon == socketCon && sckCon.getLocalPort() == socketCon.getLocalPort() )
				{
					if ( DebugFlags.enabled )
					{
						System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[Socketlist.removeSocket] Removed Socket: " + sckCon );
					}

					// With Close false, the entry is only unlinked from the list.
					// SocketInputStream closes its own socket and streams before making that call.
					if ( Close )
					{
						closeSocket( sckCon );
					}

					iterList.remove();

					break;
				}
			}
		}
		catch ( Exception e )
		{
			if ( DebugFlags.enabled )
			{
				System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[Err][Socketlist.removeSocket] Error=" + e.getMessage() );
			}
		}
	}

	private synchronized void closeSocket( Socket termSck )
	{
		// Every caller passes a socket taken from a pack, and a null one is rejected here with a
		// NullPointerException.
		if ( termSck == null )
		{
			throw new NullPointerException( "[http][Socketlist.closeSocket] Socket is null." );
		}

		try
		{
			// A failure to close is logged only under DebugFlags.enabled and is otherwise
			// swallowed.
			termSck.close();
		}
		catch ( Exception e )
		{
			if ( DebugFlags.enabled )
			{
				System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[Err][Socketlist.closeSocket] Socket=" + termSck );
			}
		}
	}
}
