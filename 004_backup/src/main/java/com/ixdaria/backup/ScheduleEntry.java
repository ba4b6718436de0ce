/*
 * Describes a backup run on one calendar date: a label, a yyyy-MM-dd date string, and a
 * ScheduleTime holding start hour, minute and a stop delay in hours. The shorter constructors fill
 * in defaults and chain down to the full constructor, which parses the numeric strings.
 * getScheduleEntry turns the stored values into absolute start and stop times. It returns null
 * once the start time has passed.
 */
package com.ixdaria.backup;

import java.util.Calendar;
import java.util.Locale;

import com.ixdaria.fileutil.ScheduleTime;

/** Schedule entry for a given date. */
public class ScheduleEntry extends Schedule
{
    private String		scheduleId;
    private String 		label;
    private String 		date;

    public ScheduleEntry( )
    {
        // Defaults are label Custom, today's date formatted with the US locale, a start at 08:00,
        // no stop delay (-1) and an interval of -1.
        this( "Custom", new java.text.SimpleDateFormat( "yyyy-MM-dd", Locale.US ).format( new java.util.Date( ) ), "8", "0", "-1", "-1" );
    }

    public ScheduleEntry( String label, String date, String hour, String minute, String extraHours, String intervalMinutes )
    {
        this( label, date, hour, minute, extraHours, "FILE", intervalMinutes );
    }

    public ScheduleEntry( String label, String date, String hour, String minute, String extraHours, String backupType, String intervalMinutes )
    {
        // The id is the creation time in milliseconds, so two entries built within the same
        // millisecond get the same id.
        this( Long.toString( System.currentTimeMillis() ), label, date, hour, minute, extraHours, backupType, intervalMinutes );
    }

    public ScheduleEntry( String scheduleId, String label, String date, String hour, String minute, String extraHours, String backupType, String intervalMinutes )
    {
        this( scheduleId, label, date, hour, minute, extraHours, backupType, Integer.parseInt( intervalMinutes ), false );
    }

    public ScheduleEntry( String scheduleId, String label, String date, String hour, String minute, String extraHours, String backupType, int intervalMinutes, boolean shutdown )
    {
        super( backupType, intervalMinutes, shutdown );
        this.scheduleId = scheduleId;
        this.label 		= label;
        this.date		= date;

        this.settings   = new ScheduleTime( );
        // Non-numeric hour, minute or delay strings throw NumberFormatException here.
        this.settings.setHour( Integer.parseInt(hour) );
        this.settings.setMinute( Integer.parseInt(minute) );
        this.settings.setDelayHours( Integer.parseInt(extraHours) );
    }

    public final ScheduleTime getTimeRule( )
    {
        return this.settings;
    }

    public final String getId( )
    {
        return this.scheduleId;
    }

    public final String getName( )
    {
        return this.label;
    }

    public final String getDate( )
    {
        return this.date;
    }

    public final String toString( )
    {
        return this.label;
    }

    public final StartStopRecord getScheduleEntry( )
    {
        int hour = settings.getHour( );
        int min  = settings.getMinute( );
        int stophours = settings.getDelayHours( );

        long current_time = Calendar.getInstance().getTime( ).getTime( );

        long baseTime = CalendarUtil.parseDate( this.date + " 000000", "yyyy-MM-dd HHmmss", Locale.US ).getTime( );

        // Start is midnight of the date plus hour*60+min minutes. For 8:30 that is 510 minutes, or
        // 30,600,000 ms after midnight.
        long startTime = baseTime + 1000L * 60 * ( (hour * 60) + min);
        // no entry if the start time has already passed
        if ( startTime < current_time ) return null;

        // A delay of -1 means no stop time. A delay of 2 puts the stop 7,200,000 ms after the
        // start.
        long stopTime  = stophours == -1 ? -1 : startTime + 1000L * 3600 * stophours;
        return new StartStopRecord( getId( ), getName( ), startTime, stopTime, getBackupType( ), this.enabled);
    }

    /**
     * Clones this schedule entry.
     * @return the cloned schedule entry.
     */
    public final Object clone( )
    {
        // The hour, minute and delay are turned back into strings because this constructor parses
        // them. The copy keeps the same id, interval, type and shutdown flag.
        return new ScheduleEntry( scheduleId, label, date, Integer.toString(this.settings.getHour( )), Integer.toString(this.settings.getMinute( )), Integer.toString(this.settings.getDelayHours( )), getBackupType( ), interval, isShutdown( ) );
    }

    public final boolean equals( Object obj )
    {
        if ( obj == null || !(obj instanceof ScheduleEntry) ) return false;

        ScheduleEntry scheduleEntry = (ScheduleEntry)obj;
        // Equality covers id, label, date, time rule, backup type, interval and disabled state;
        // the shutdown flag is not compared.
        return  (
                this.scheduleId.equals( scheduleEntry.getId( ) ) &&
                this.label.equals( scheduleEntry.getName( ) ) &&
                this.date.equals( scheduleEntry.getDate( ) ) &&
                this.settings.equals( scheduleEntry.getTimeRule( ) ) &&
                this.getBackupType( ).equals( scheduleEntry.getBackupType( ) ) &&
                this.interval == scheduleEntry.getInterval( ) &&
                this.isDisabled( ) == scheduleEntry.isDisabled( )
        );
    }
}
