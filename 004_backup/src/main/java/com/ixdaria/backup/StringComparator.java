/*
 * Orders strings with null before any non-null string and two nulls equal. A non-String argument
 * raises a RuntimeException before any comparison.
 */
package com.ixdaria.backup;

import java.util.Comparator;

class StringComparator implements Comparator 
{
	public final int compare(Object o1, Object o2) 
	{
		if (o1 != null && !(o1 instanceof String))
		{
			throw new RuntimeException("[SortedList.STRING_COMPARATOR.compare] o1 is not an instance of String");
		}
		
		if (o2 != null && !(o2 instanceof String))
		{
			throw new RuntimeException("[SortedList.STRING_COMPARATOR.compare] o2 is not an instance of String");
		}
		
		String s1 = (o1==null ? null : (String)o1);
		String s2 = (o2==null ? null : (String)o2);
		
		if (s1==null) 
		{
			return (s2==null ? 0 : -1);
		}
		else if (s2==null) 
		{
			return 1;
		}
		else 
		{
			// Two non-null values use String.compareTo, the natural lexicographic order.
			return s1.compareTo(s2);
		}
	}
}
