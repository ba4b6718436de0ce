package com.ixdaria.fileutil;

import java.util.Calendar;

/*************************************************************************************************
 *
 * Implements a schedule that runs on each day.
 *
 * This schedule consists of a time during the day, and a number of hours after this time
 * at which the run stops.
 *
 ************************************************************************************************/
public class DailySchedule
    extends Schedule
{
    // Class fields
    static public long MILLIS_PER_MINUTE = 60*1000;
    static public long MILLIS_PER_HOUR = 60*60*1000;

    // Instance variables
    private String uniqueId;
    private String label;

    /**
     * Creates a new daily schedule at 21:00 that stops 11 hours later.
     */
    public DailySchedule()
    {
        this(Long.toString(System.currentTimeMillis()), "Daily-Schedule", 21, 0, 11, true);
    }
    
    /**
     * Creates a new instance of DailySchedule using the provided parameters.
     *
     * @param uniqueId      The id for the schedule
     * @param label         The label for the schedule
     * @param hour          The hour at which to execute the schedule
     * @param minute        The minute at which to execute the schedule
     * @param backupDays    The number of hours after the start time at which the run stops
     * @param type			The type of schedule
     * @param interval		The interval value of schedule 
     * @param isRecurring	If the schedule is recurring on an interval value or not
     * @param enabled		If the schedule is enabled or not
     */
    public DailySchedule(String uniqueId, String label, String hour, String minute, String backupDays, String type, int interval, boolean isRecurring, boolean enabled)
    {
        this(uniqueId, label, Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(backupDays), type, interval, isRecurring, enabled);
    }
    
    /**
     * Creates a new instance of DailySchedule using the provided parameters.
     * It utilizes the schedule type FILE and provides default values for 
     * interval and isRecurring.  
     *
     * @param uniqueId      The id for the schedule
     * @param label         The label for the schedule
     * @param hour          The hour at which to execute the schedule
     * @param minute        The minute at which to execute the schedule
     * @param backupDays    The number of hours after the start time at which the run stops
     * @param enabled		If the schedule is enabled or not
     */
    public DailySchedule(String uniqueId, String label, int hour, int minute, int backupDays, boolean enabled)
    {
        this(uniqueId, label, hour, minute, backupDays, "FILE", -1, false, enabled);
    }

    /**
     * Creates a new instance of DailySchedule using the provided parameters.
     *
     * @param uniqueId      The id for the schedule
     * @param label         The label for the schedule
     * @param hour          The hour at which to execute the schedule
     * @param minute        The minute at which to execute the schedule
     * @param backupDays    The number of hours after the start time at which the run stops
     * @param type			The type of schedule
     * @param interval		The interval value of schedule
     * @param isRecurring	If the schedule is recurring on an interval value or not
     * @param enabled		If the schedule is enabled or not
     */
    public DailySchedule(String uniqueId, String label, int hour, int minute, int backupDays, String type, int interval, boolean isRecurring, boolean enabled)
    {
        super(type, interval, isRecurring);
        this.uniqueId = uniqueId;
        this.label = label;
        time = new ScheduleTime();
        // With an interval the time is computed, otherwise the given hour and minute are used
        if (interval != -1)
        {
            initializeTime();
        }
        else
        {
            time.setHour(hour);
            time.setMinute(minute);
        }
        time.setDelayHours(backupDays);
        setEnabled(enabled);
    }

    /**
     * Gets the id of this schedule.
     * @return Id
     */
    public String getId()
    {
        return uniqueId;
    }

    /**
     * Gets the label of this schedule
     * @return Label of schedule
     */
    public String getName()
    {
        return label;
    }

    /**
     * Gets the schedule time information.
     *
     * @return Schedule time information
     */
    public ScheduleTime getScheduleTime()
    {
        return time;
    }

    /**
     * Gets the label of this schedule
     */
    public String toString()
    {
        return label;
    }

    /**
     * Gets the start and stop times for this schedule.
     *
     * @return Start and stop times for this schedule
     */
    public ScheduleRun getStartStop()
    {
        long MILLIS_PER_DAY = 24*60*60*1000;

        int delayHours;
        long startTime;
        long stopTime;
        long nowTime;

        delayHours = time.getDelayHours();

        // Calculate the current time in milliseconds
        Calendar cal = Calendar.getInstance();
        nowTime = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60 * 1000 +
                  cal.get(Calendar.SECOND) * 1000;

        // Create the start time in milliseconds for today
        startTime = ((long)time.getHour() * 60 + time.getMinute()) * 60 * 1000;
        startTime = startTime - nowTime;

        // If the time selected has passed, it will be repeated tomorrow
        if (startTime < 0)
        {
            startTime += MILLIS_PER_DAY;
        }

        startTime = startTime + cal.getTime().getTime();

        stopTime = (delayHours == -1 ? -1 : startTime + ((long)delayHours * 60 * 60 * 1000));

        return new ScheduleRun(getId(), getName(), startTime, stopTime, getType(), hasInterval, enabled);
    }

    /**
     * Initializes the schedule for the next run.
     */
    public void initializeTime()
    {
        computeNextRun();
    }

    /**
     * Clones this daily schedule instance.
     */
    public Object clone()
    {
        return new DailySchedule(uniqueId,
                                 label,
                                 time.getHour(),
                                 time.getMinute(),
                                 time.getDelayHours(),
                                 getType(),
                                 interval,
                                 isRecurring(),
                                 isEnabled());
    }

    /**
     * Deep compare the schedule.
     */
    public boolean equals(Object object)
    {
        boolean result = false;
        if (object != null)
        {
            if (object instanceof DailySchedule)
            {
                DailySchedule compObject = (DailySchedule) object;
                result = uniqueId.equals(compObject.getId()) &&
                         label.equals(compObject.getName()) &&
                         time.equals(compObject.getScheduleTime()) &&
                         getType().equals(compObject.getType()) &&
                         interval == compObject.getBackupInterval() &&
                         isRecurring() == compObject.isRecurring() &&
                         isEnabled() == compObject.isEnabled();
            }
        }
        return result;
    }
}
