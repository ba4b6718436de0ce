package com.ixdaria.backup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date helpers of the backup client: the log line prefix, date formatting and parsing,
 * and the number of days in a month.
 */
public final class CalendarUtil
{
	private CalendarUtil()
	{
	}

	/** @return the current time as the prefix of a log line, e.g. "2026/12/18 11:08:11 ". */
	public static String getTimestamp()
	{
		return formatDate( new Date(), "yyyy/MM/dd HH:mm:ss " );
	}

	public static String formatDate( Date date, String pattern )
	{
		return new SimpleDateFormat( pattern ).format( date );
	}

	public static Date parseDate( String text, String pattern, Locale locale )
	{
		try
		{
			return new SimpleDateFormat( pattern, locale ).parse( text );
		}
		catch( ParseException e )
		{
			throw new IllegalArgumentException( "Unparseable date '" + text + "' (" + pattern + ")" );
		}
	}

	/**
	 * @param month the month, 1 for January to 12 for December.
	 * @param year the year, e.g. 2026.
	 * @return the number of days in that month.
	 */
	public static int getDaysInMonth( int month, int year )
	{
		return new GregorianCalendar( year, month - 1, 1 ).getActualMaximum( Calendar.DAY_OF_MONTH );
	}

	/** @return the number of day slots of a month (1-based) in a year: its days in month. */
	public static int getCombinations( int month, int year )
	{
		return getDaysInMonth( month, year );
	}
}
