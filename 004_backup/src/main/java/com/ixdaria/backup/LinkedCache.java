package com.ixdaria.backup;

/**
 * The cache an {@link AccessManager} keeps: a {@link LinkedCache2} of the given capacity.
 */
public class LinkedCache extends LinkedCache2
{
	public LinkedCache(int capacity)
	{
		super(capacity);
	}
}
