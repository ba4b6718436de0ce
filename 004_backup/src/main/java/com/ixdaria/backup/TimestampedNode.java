package com.ixdaria.backup;

/**
 * An entry of a {@link LinkedCache2}: a key and value, linked into the ring of
 * entries that starts and ends at the cache's head.
 */
class TimestampedNode extends ComparableEntry
{
	public TimestampedNode(Comparable key, Object value, TimestampedNode previous, TimestampedNode next)
	{
		super(key, value);
		
		this.previous = previous;
		this.next = next;
	}
	
	TimestampedNode previous;
	
	TimestampedNode next;
}
