/*
 * A key-value map entry whose equality is decided by the shared comparator returning zero, not by
 * comparing key and value directly. keyOf gives package code read access to the key.
 */
package com.ixdaria.backup;

import java.util.Comparator;
import java.util.Map;

/**
 * Implements a map entry that can be compared to another map entry.
 */
public abstract class ComparableEntry implements Map.Entry
{

	public static final Comparator comparator           = new EntryKeyComparator();

	private Comparable key;
	private Object     value;


	public ComparableEntry( Comparable key, Object value )
	{
		this.key   = key;
		this.value = value;
	}


	public final Object getKey()
	{
		return key;
	}


	public final Object getValue()
	{
		return value;
	}


	/**
	 * Replaces the value and returns the previous one, as Map.Entry requires.
	 */
	public final Object setValue( Object value )
	{
		Object old = this.value;
		this.value = value;
		return old;
	}


	public final boolean equals( Object o )
	{
		if ( o instanceof ComparableEntry ) {
			return comparator.compare( this, o ) == 0;
		}

		return false;
	}


	static final Comparable keyOf( ComparableEntry entry )
	{
		return entry.key;
	}

}
