/*
 * Keeps a circular doubly linked list with a sentinel head node and a sorted table. The
 * synchronized clear empties both, and finalize also calls it.
 */
package com.ixdaria.backup;

public abstract class LinkedCache2
{
	public LinkedCache2(int capacity)
	{
		this.table = new SortedList(null, ComparableEntry.comparator, capacity);
		
		this.head = new TimestampedNode(null, null, null, null);
		
		// An empty list is the head pointing to itself in both directions.
		this.head.previous = this.head.next = this.head;
	}
	
	public final synchronized void clear()
	{
		TimestampedNode next;
		
		for (TimestampedNode node = this.head.next; node != this.head; node = next) 
		{
			next = node.next;
			
			node.previous = null;
			node.next = null;
		}
		
		this.head.previous = this.head.next = this.head;
		
		this.table.clear();
	}
	
	protected final void finalize()
	{
		this.clear();
	}
	
	/*************
	 * 
	 * VARIABLES
	 *************/
	
	protected TimestampedNode head;
	
	protected SortedList table;
}
