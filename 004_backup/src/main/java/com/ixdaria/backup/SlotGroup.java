/*
 * Holds an array of CalendarDay entries built from a MonthlySchedule and answers which of them
 * carries a tag at a requested ordinal position. rebuild() fills the array from total and limit,
 * and getValueByOrdinal scans it in index order.
 */
package com.ixdaria.backup;

import java.util.ArrayList;

class SlotGroup
{
	private int total;
	private int limit;
	private CalendarDay[] slots;
	private final MonthlySchedule source;

	public SlotGroup( final MonthlySchedule source, int total, int limit )
	{
		this.source= source;
		this.total= total;
		this.limit= limit;
		rebuild();
	}

	public final void rebuild()
	{
		// The slot count is CalendarUtil.getCombinations(total + 1, limit); each day receives its
		// 1-based position, so slot 0 holds day 1.
		int slotEnd= CalendarUtil.getCombinations( total + 1, limit );
		slots= new CalendarDay[ slotEnd ];
		for( int i= 0; i < slotEnd; i++ )
		{
			CalendarDay day= new CalendarDay( source, i+1, total, limit );
			slots[i]= day;
		}
	}

	/**
	* @param tag the name of the tag to search for.
	* @param menuOption can be "First", "Second", "Third",
	* "Fourth", or "Last".
	*/
	public final long getValueByOrdinal( String tag, String menuOption )
	{
		// Matching days are kept in array order, so "First" is the lowest-indexed match and "Last"
		// the highest; an unknown option or too few matches returns -1, e.g. "Fourth" with three
		// matches.
		ArrayList results= new ArrayList( 4 );
		for( int i= 0; slots != null && i < slots.length; i++ )
		{
			CalendarDay day= slots[i];
			if( day.hasTag( tag ) )
			{
				results.add( day );
			}
		}

		if( "First".equals( menuOption ) && results.size() >= 1 )
		{
			return ( (CalendarDay) results.get( 0 ) ).getTimeMillis();
		}
		else if( "Second".equals( menuOption ) && results.size() >= 2)
		{
			return ( (CalendarDay) results.get( 1 ) ).getTimeMillis();
		}
		else if( "Third".equals( menuOption ) && results.size() >= 3)
		{
			return ( (CalendarDay) results.get( 2 ) ).getTimeMillis();
		}
		else if( "Fourth".equals( menuOption ) && results.size() >= 4)
		{
			return ( (CalendarDay) results.get( 3 ) ).getTimeMillis();
		}
		else if( "Last".equals( menuOption ) && results.size() >= 1 )
		{
			return ( (CalendarDay) results.get( results.size() - 1 ) ).getTimeMillis();
		}
		return -1L;
	}

}
