/*
 * Sorts strings in descending, case-insensitive order, so "Banana" comes before "apple"; if either
 * argument is null the pair compares equal.
 */
package com.ixdaria.backup;

import java.util.Comparator;

class ReverseIgnoreCaseComparator implements Comparator {
	private final RetentionPolicy settings;

	ReverseIgnoreCaseComparator(RetentionPolicy settings) {
		this.settings = settings;
	}

	public final int compare(Object obj1, Object obj2) {
		if (obj1 == null || obj2 == null)
			return 0;
		String item1 = (String) obj1;
		String item2 = (String) obj2;
		return item2.compareToIgnoreCase(item1);
	}
}
