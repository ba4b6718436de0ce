package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Calendar;

import com.ixdaria.fileutil.ScheduleTime;

/**
 * This abstract class defines the interface that all schedules must conform to. To create a new schedule,
 * make a subclass of this one and implement the three abstract methods.
 */
public abstract class Schedule
{

	/**
	* The backup type ID that this schedule is intended to act on.
	**/
	private String backupType;

	/**
	* This field specifies the interval of the backup in minutes.
	**/
	protected int interval;

	/**
	* The subclass fills in an instance of ScheduleTime with the ways it wishes to interpret user input.
	**/
	protected ScheduleTime settings;

	/**
	 * Determines whether the schedule is in effect or not.
	**/
	protected boolean enabled=false;

	/**
	 * Whether the computer is shut down after the backup.
	**/
	private boolean shutdown;

	/**
	 * Returns the unique ID assigned to this particular schdule.
	 * @return The schedule's unique id.
	 */
	public abstract String getId();

	/**
	 * Returns the name of this schedule. This is the name that will be shown to the user in lists.
	 * @return The schedule's name.
	 */
	public abstract String getName();

	/**
	 * Returns the start/stop record of the next run.
	 * @return The schedule entry.
	 */
	public abstract StartStopRecord getScheduleEntry();

	/**
	 * Creates a simple instance of the schedule with the "FILE" backup type.
	 */
	public Schedule()
	{
		this("FILE");
	}

	/**
	 * Creates an instance with the given backup type ID.
	 */
	public Schedule(String backupTypeID)
	{
		this(backupTypeID, -1, false);
	}

	/**
	 * A constructor for schedule instances so that subclasses can avoid redundancy.
	 * @param backupTypeID The backup type ID that this schedule is intended for.
	 * @param interval The interval in minutes, or -1 for none.
	 * @param shutdown Whether the computer is shut down after the backup.
	 */
	public Schedule(String backupTypeID, int interval, boolean shutdown)
	{
		this.backupType = backupTypeID;
		this.interval = interval;
		this.shutdown = shutdown;
		enabled = interval == -1 ? false : true;
	}

	// Getters
	/**
	 * Returns the ID of the type of backup that this schedule maps to.
	 * @return The backup type ID specified at creation.
	 */
	public final String getBackupType() 
	{
		return backupType;
	}
	
	/**
	 * Returns whether this schedule is disabled.
	 * @return Always false.
	 *
	 */
	public final boolean isDisabled() 
	{
		return false;
	}
	
	public final int getInterval()
	{
		return this.interval;
	}

	public final boolean isShutdown()
	{
		return this.shutdown;
	}

	/**
	 * Sets the start time to the next interval slot after the current time
	 * and returns that time of day in milliseconds.
	 */
	protected final long nextTimeMillis()
	{
		Calendar cal = Calendar.getInstance();
		int h = cal.get(Calendar.HOUR_OF_DAY), 
		m = cal.get(Calendar.MINUTE);
		long timeStampMillis = 0;
		
		if(interval<60)
		{
			//start on the next time slot within the hour
			int targetMinute = 0;
			ArrayList mLst = minuteSlots(interval);
			for(int i=0;i<mLst.size();i++)
			{
				int min = ((Integer)mLst.get(i)).intValue();
				if(m<min)
				{
					targetMinute = min;
					break;
				}
			}
			if(targetMinute>=60)
			{
				h++;
				if(h==24)h=0;
				
				targetMinute -= 60;
			}
			timeStampMillis = (((long)h * 60 + targetMinute) * 60) * 1000;
			settings.setHour(h);
			settings.setMinute(targetMinute);
		}
		else
		{
			//start on the next time slod within the day.
			int targetHour = 0;
			ArrayList hLst = hourSlots(interval);			
			for(int i=0;i<hLst.size();i++)
			{
				int hour = ((Integer)hLst.get(i)).intValue();
				if(h<hour)
				{
					targetHour = hour;
					break;
				}
			}
			if(targetHour>=24)
				targetHour -= 24;
			timeStampMillis = (((long)targetHour*60)*60)*1000;
			settings.setHour(targetHour);
			settings.setMinute(0);
		}
				
		return timeStampMillis;
	}
	
	private final ArrayList minuteSlots(int interval)
	{
		ArrayList mList = new ArrayList();
		int value = 0;
		while(true)
		{
			if(value>=60)
				break;
			
			value += interval;
			mList.add(new Integer(value));
		}
		
		return mList;
	}
	
	private final ArrayList hourSlots(int interval)
	{
		ArrayList mList = new ArrayList();
		int value = 0;
		int hIntv = interval/60;
		while(true)
		{
			if(value>=24)
				break;
			
			value += hIntv;
			mList.add(new Integer(value));
		}
		
		return mList;
	}
	
	/**
	 * This override is to simplify debugging
	 */
	public String toString()
	{
		return "Schedule "
		 	+ "\""
		 	+ getName() 
		 	+ "\"" 
		 	+ " ID= " 
		 	+ this.getId()
		 	+ " BackupInterval= "
		 	+ this.getInterval()
		 	+ " Backup Type = "
		 	+ this.getBackupType()
		 	+ this.getScheduleEntry()
		 ;
	}
}
