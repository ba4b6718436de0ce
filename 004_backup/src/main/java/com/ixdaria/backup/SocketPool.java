/*
 * Keeps a list of SocketPack connections and hands out an idle, unexpired one that matches the
 * requested server and connection type, creating and registering a new pack when none matches. A
 * pack that is handed out is marked unavailable, so callers give it back through updateSocketFrom
 * with true or drop it through removeSocketFrom, which also closes the socket only when its third
 * argument is true. Expired idle packs are closed and dropped during the search. Every method
 * synchronizes on the pool, so the search and the marking happen under one lock, and nested calls
 * re-enter the same monitor.
 */
package com.ixdaria.backup;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

/* Pool of reusable sockets for the HTTP classes
*/
public class SocketPool
{
	/**
	 * Holds every pack, in use or idle, in creation order; getSocket returns the first match in
	 * this order.
	 */
	private ArrayList sockets= new ArrayList();

	public SocketPool(){}

	public final synchronized SocketPack getSocket( String hostIp, String hostName, String port,
		String proxyHost, String proxyPort, String proxyUser, String proxyPass, String type )
	{
		SocketPack spack= null;
		Socket sock= null;

		// Find available socket from socket pool
		Iterator itr= sockets.iterator();
		while( itr.hasNext() )
		{
			spack= (SocketPack) itr.next();
			boolean available= spack.isAvailable();
			boolean valid= !SocketPack.isSocketExpired( spack );
			sock= spack.getSocket();
			// Packs in use are skipped but kept; an expired pack is removed only when it is also
			// idle.
			if( !available )// socket in use, go to next one
			{
				if( NetDebugFlags.httpDebug )
				{
					String msg= CalendarUtil.getTimestamp()
						+Thread.currentThread().getName()
						+"[SocketList.getSocket] Socket in use, "
						+ sock.toString();
					System.out.println( msg );
				}
			}
			else if( !valid )//time out, close the socket and remove it from the list
			{
				if( NetDebugFlags.httpDebug )
				{
					String msg= CalendarUtil.getTimestamp()
						+Thread.currentThread().getName()
						+"[SocketList.getSocket] Socket timed out, "
						+ sock.toString();
					System.out.println( msg );
				}
				this.closeSocket( sock );
				// Removing through the iterator drops the pack while the scan carries on.
				itr.remove();
			}
			else// socket available, match the server address
			{
				String hip= spack.getHostIp();
				String hname= spack.getHostName();
				String pt= spack.getPort();
				String tp= spack.getType();
				boolean match1= false;
				boolean match2= false;
				// Direct types N and NS match on type, host IP and port; proxied types P, PS, S4,
				// S4S, S5 and S5S match on type, host name, port, proxy host and proxy port. Proxy
				// user and password are not compared, and any other type never matches here, so it
				// always gets a new pack.
				if( tp.equalsIgnoreCase( type ) && (tp.equalsIgnoreCase("N") || tp.equalsIgnoreCase("NS") )
					&& hip.equalsIgnoreCase(hostIp) && pt.equalsIgnoreCase(port) )
				{
					match1= true;
					match2= false;
				}
				else if( tp.equalsIgnoreCase( type ) && (tp.equalsIgnoreCase("P")||tp.equalsIgnoreCase("PS")
						||tp.equalsIgnoreCase("S4") || tp.equalsIgnoreCase("S4S")|| tp.equalsIgnoreCase("S5")|| tp.equalsIgnoreCase("S5S"))
						&& hname.equalsIgnoreCase(hostName) && pt.equalsIgnoreCase(port )
						&& spack.getProxyHost().equalsIgnoreCase(proxyHost) && spack.getProxyPort().equalsIgnoreCase(proxyPort) )
				{
					match1= false;
					match2= true;
				}
				if( match1 || match2 )// found available socket, return the socket
				{
					if( NetDebugFlags.httpDebug )
					{
						String msg= CalendarUtil.getTimestamp()
						+Thread.currentThread().getName()
						+"[SocketList.getSocket] Type '"
						+type + "' socket found. Socket="
						+sock.toString();
						System.out.println( msg );
					}
					spack.touch();
					// Marking the pack unavailable while the pool lock is held keeps any other
					// caller from receiving it until it is released.
					spack.setAvailable( false );
					return spack;
				}
			}
		}// end while
		//create a socket, add to the lists and return
		return this.createSocket( hostIp, hostName, port, proxyHost, proxyPort, proxyUser, proxyPass, type );
	}

	/**
	 * Builds a pack for the given endpoint and registers it so later searches can reuse it.
	 */
	private final synchronized SocketPack createSocket( String hostIp, String hostName, String port,
		String proxyHost, String proxyPort, String proxyUser, String proxyPass, String type )
	{
		if( NetDebugFlags.httpInfo )
		{
			String msg= CalendarUtil.getTimestamp()
				+Thread.currentThread().getName()
				+"[SocketList.getNewSocket] Get New "
				+ type + " socket";
			System.out.println( msg );
		}
		// Create a new socket pack and add it to the socket list
		SocketPack spack= new SocketPack( type, hostIp, hostName, port, proxyHost, proxyPort, proxyUser, proxyPass );
		this.addSocket( spack );
		return spack;
	}

	private final synchronized void addSocket( SocketPack spack )
	{
		if( NetDebugFlags.httpDebug )
		{
			String msg= CalendarUtil.getTimestamp()
				+Thread.currentThread().getName()
				+"[SocketList.addNewSocket]add new "
				+ spack.getType() +" socket "
				+ spack.getSocket().toString();
			System.out.println( msg );
		}
		sockets.add( spack );
	}

	/**
	 * Finds the pack holding this exact socket object and sets its availability; a pack whose
	 * check throws is removed and its socket closed. A null socket, or one not in the pool,
	 * changes nothing.
	 */
	private final synchronized void updateAvailability( Socket socket, boolean flag )
	{
		if( socket == null )
			return;
		Iterator itr= sockets.iterator();
		while( itr.hasNext() )
		{
			SocketPack spack= (SocketPack) itr.next();
			Socket tsock= spack.getSocket();
			try
			{
				if( tsock == socket )
				{
					if( socket.getLocalPort() != tsock.getLocalPort() )	continue;
					spack.setAvailable( flag );
					break;
				}
			}
			catch( Exception ex )
			{
				if( NetDebugFlags.httpInfo )
				{
					String msg= CalendarUtil.getTimestamp()
						+Thread.currentThread().getName()
						+"[Err][SocketList.updateSocketAvailability] Error="
						+ex.getMessage();
					System.out.println( msg );
				}
				itr.remove();
				this.closeSocket( tsock );
			}
		}// end while
	}

	/**
	 * Drops the first pack holding this exact socket object, closing the socket only when
	 * closeSock is true; errors during the scan are logged under httpDebug and otherwise ignored.
	 */
	private final synchronized void removeSocket( Socket socket, boolean closeSock )
	{
		if( socket == null )	return;
		Socket sock= null;
		try
		{
			Iterator itr= sockets.iterator();
			while( itr.hasNext() )
			{
				SocketPack spack= (SocketPack) itr.next();
				sock= spack.getSocket();
				if( sock == socket && socket.getLocalPort() == sock.getLocalPort() )
				{
					if( NetDebugFlags.httpDebug )
					{
						String msg= CalendarUtil.getTimestamp()
							+Thread.currentThread().getName()
							+ "[Socketlist.removeSocket] Removed Socket: "
							+ socket;
						System.out.println( msg );
					}
					if( closeSock )
						this.closeSocket( socket );
					itr.remove();
					break;
				}
			}
		}
		catch( Exception ex )
		{
			if( NetDebugFlags.httpDebug )
			{
				String msg= CalendarUtil.getTimestamp()
					+Thread.currentThread().getName()
					+"[Err][Socketlist.removeSocket] Error="
					+ex.getMessage();
				System.out.println( msg );
			}

		}
	}

	/**
	 * A null socket raises NullPointerException, while a failure to close is swallowed and logged
	 * only when httpDebug is on.
	 */
	private final synchronized void closeSocket( Socket sock )
	{
		// Check to see if the returned Socket is NULL //
		if( sock == null )
			throw new NullPointerException( "[http][closeSocket]Socket is null." );
		try{ sock.close(); }
		catch( Exception ex )
		{
			if( NetDebugFlags.httpDebug )
			{
				String msg= CalendarUtil.getTimestamp()
					+ Thread.currentThread().getName()
					+"[Err][Socketlist.closeSocket] Socket="
					+sock;
				System.out.println(msg);
			}

		}
	}

	// Remove the Socket from the SocketList //
	static final void removeSocketFrom( SocketPool socketList, Socket socket, boolean debug )
	{ socketList.removeSocket(socket , debug); }

	// Update the Socket Availability in the SocketList //
	static final void updateSocketFrom(	SocketPool socketList, Socket socket, boolean bool )
	{ socketList.updateAvailability(socket, bool); }
}
