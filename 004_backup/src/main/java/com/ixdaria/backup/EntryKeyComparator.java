package com.ixdaria.backup;

import java.util.Comparator;

/**
 * compares entries by their keys.
 * a null key sorts before any other key.
 */
class EntryKeyComparator implements Comparator {

	public final int compare( Object o1, Object o2) {
		if (!(o1 instanceof ComparableEntry))
			throw new RuntimeException("[Cache.Entry.DEFAULT_KEY_CMP.compare]"
				+ " o1 is not an instance of Entry");
		if (!(o2 instanceof ComparableEntry))
			throw new RuntimeException("[Cache.Entry.DEFAULT_KEY_CMP.compare]"
				+ " o2 is not an instance of Entry");
		ComparableEntry oe1 = (ComparableEntry)o1;
		ComparableEntry oe2 = (ComparableEntry)o2;

		// OK to cast (See checks above).
		Comparable k1 = ComparableEntry.keyOf(oe1);
		Comparable k2 = ComparableEntry.keyOf(oe2);
		if (k1 == null) {
			if (k2 == null)
				return 0; // both are null; then they are equal
			else
				return -1; // only k1 is null; then k1 is less
		}
		else if (k2 == null)
			return 1; // only k2 is null; then k1 is bigger
		else
			return k1.compareTo(k2);
	}

}
