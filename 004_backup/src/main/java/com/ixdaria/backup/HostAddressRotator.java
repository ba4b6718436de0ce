/*
 * Resolves all addresses of a host name once, then steps through them in a ring from a random
 * start, so callers can try each address in turn.
 */
package com.ixdaria.backup;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;

public class HostAddressRotator
{
	private static SecureRandom random = new SecureRandom();
	
	private String host;
	private int index;
	private int startIndex;
	private InetAddress[] addresses;
	
	public HostAddressRotator(String host) throws UnknownHostException
	{
		this.host = host;
		
		this.addresses = InetAddress.getAllByName(host);
		
		this.index = Math.abs(random.nextInt() % this.addresses.length);
		
		this.startIndex = -1;
	}
	
	public final String getHost()
	{
		return this.host;
	}
	
	public final String getAddress(boolean keepCursor)
	{
		if (!keepCursor)
		{
			this.startIndex = -1;
		}
		
		return this.addresses[index].getHostAddress();
	}
	
	public final void reset()
	{
		this.startIndex = -1;
	}
	
	/**
	 * The first call saves the starting index, and each call moves the index on modulo the count.
	 * It returns null on a wrap back to that start: with three addresses and index 1, calls give
	 * 2, 0, then null. It keeps returning null until reset or getAddress(false).
	 */
	public final String nextAddress()
	{
		if (this.addresses.length == 1)
		{
			return null;
		}
		
		if (this.startIndex == -1)
		{
			this.startIndex = this.index;
		}
		else if (this.startIndex == this.index)
		{
			return null;
		}
		
		this.index = (this.index + 1) % this.addresses.length;
		
		if (this.index == this.startIndex)
		{
			return null;
		}
		
		return this.addresses[this.index].getHostAddress();
	}
}
