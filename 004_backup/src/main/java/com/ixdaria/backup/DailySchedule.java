package com.ixdaria.backup;

import java.util.Calendar;

import com.ixdaria.fileutil.ScheduleTime;

public class DailySchedule extends Schedule
{
	public static long MINUTE_MILLIS = 60000;

	public static long HOUR_MILLIS = 3600000;

	/**
	 * The ID of this schedule.
	 */
	private String id;

	/**
	 * This is the name of this schedule as it will be displayed to the user.
	 */
	private String name;

	/**
	 * Creates a simple instance of default daily schedule.
	 */
	public DailySchedule()
	{
		this(Long.toString(System.currentTimeMillis()), "Daily-Schedule", 21, 0, 11);
	}

	/**
	 * Creates an instance of DailySchedule from string values for the time fields.
	 *
	 * @param id
	 *            The ID of the schedule.
	 * @param name
	 *            A user-suitable name for the Schedule.
	 * @param aHour
	 *            This is the start hour specified by the user.
	 * @param aMinute
	 *            This is the start minute specified by the user.
	 * @param aRepTime
	 *            The run duration in hours (-1 for no stop time).
	 * @param backupTypeID
	 *            The ID of the selected backup type.
	 * @param interval
	 *            The size in minutes of the backup interval.
	 * @param shutdown
	 *            Whether the computer is shut down after the backup.
	 */
	public DailySchedule(String id, String name, String aHour, String aMinute, String aRepTime, String backupTypeID,
			int interval, boolean shutdown)
	{
		this(id, name, Integer.parseInt(aHour), Integer.parseInt(aMinute), Integer.parseInt(aRepTime), backupTypeID,
				interval, shutdown);
	}

	/**
	 * Creates an instance of DailySchedule.
	 *
	 * @param id
	 *            The ID of the schedule.
	 * @param name
	 *            A user-suitable name for the Schedule.
	 * @param aHour
	 *            This is the start hour specified by the user.
	 * @param aMinute
	 *            This is the start minute specified by the user.
	 * @param aRepTime
	 *            The run duration in hours (-1 for no stop time).
	 */
	public DailySchedule(String id, String name, int aHour, int aMinute, int aRepTime)
	{
		this(id, name, aHour, aMinute, aRepTime, "FILE", -1, false);
	}

	/**
	 * Creates an instance of DailySchedule.
	 *
	 * @param id
	 *            The ID of the schedule.
	 * @param name
	 *            A user-suitable name for the Schedule.
	 * @param aHour
	 *            This is the start hour specified by the user.
	 * @param aMinute
	 *            This is the start minute specified by the user.
	 * @param aRepTime
	 *            The run duration in hours (-1 for no stop time).
	 * @param backupTypeID
	 *            The ID of the selected backup type.
	 * @param interval
	 *            The size in minutes of the backup interval.
	 * @param shutdown
	 *            Whether the computer is shut down after the backup.
	 */
	public DailySchedule(String id, String name, int aHour, int aMinute, int aRepTime, String backupTypeID,
			int interval, boolean shutdown)
	{
		super(backupTypeID, interval, shutdown);

		this.id = id;
		this.name = name;

		settings = new ScheduleTime();

		// if the interval is -1, use the handrolled schedule excclusively
		if(interval != -1)
		{
			scheduleNext();
		}
		else
		{
			settings.setHour(aHour);
			settings.setMinute(aMinute);
		}
		settings.setDelayHours(aRepTime);
	}

	// Getters

	/**
	 * Returns the ID of this schedule.
	 *
	 * @return The ID specified at creation.
	 */
	public final String getId()
	{
		return id;
	}

	/**
	 * Returns the name of this schedule.
	 *
	 * @return The name specified in the constructor.
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Returns the Interval Settings for this schedule as specified in ScheduleTime.
	 *
	 * @return The time settings that govern backups taking place under this schedule.
	 */
	public final ScheduleTime getTimeSettings()
	{
		return settings;
	}

	// Misc

	/*
	 * Returns the schedule name.
	 */
	public final String toString()
	{
		return name;
	}

	/**
	 * This method creates an entry into the Schedule.
	 *
	 * @return The start/stop record of the next run.
	 */
	public final StartStopRecord getScheduleEntry()
	{

		long hourMillis = 3600000; // Milliseconds
		long dayMillis = 86400000; // Milliseconds

		int duration = settings.getDelayHours();
		Calendar cal = Calendar.getInstance();
		long nowTimeMillis = (((long)cal.get(Calendar.HOUR_OF_DAY) * 60L + (long)cal.get(Calendar.MINUTE)) * 60L
				+ cal.get(Calendar.SECOND)) * 1000L;
		long thenTimeMillis = (((long)settings.getHour()) * 60L + (long)settings.getMinute()) * 60L * 1000L;
		long difference = thenTimeMillis - nowTimeMillis;
		if(difference < 0)
		{
			difference = dayMillis + difference;
		}
		long day = cal.getTime().getTime();
		long start = day + difference;
		long stop;

		if(duration == -1)
		{ // -1 means no stop time
			stop = -1;
		}
		else
		{
			stop = start + hourMillis * duration;
		}

		return new StartStopRecord(getId(), getName(), start, stop, getBackupType(), enabled);
	}

	public final void scheduleNext()
	{
		nextTimeMillis();
	}

	public final Object clone()
	{
		return new DailySchedule(id, name, settings.getHour(), settings.getMinute(), settings.getDelayHours(), getBackupType(),
				interval, isShutdown());
	}

	public final boolean equals(Object other)
	{
		if((other == null) || (other instanceof DailySchedule != true))
			return false;

		DailySchedule otherSchedule = (DailySchedule)other;

		return (id.equals(otherSchedule.getId()) && name.equals(otherSchedule.getName())
				&& settings.equals(otherSchedule.getTimeSettings()) && getBackupType().equals(
				otherSchedule.getBackupType()) && interval == otherSchedule.getInterval() && isDisabled() == otherSchedule
				.isDisabled());
	}

}
