package com.ixdaria.fileutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements a schedule that runs on a specific date. The date and time is supplied during
 * construction.
 *
 */
public class CustomSchedule
    extends Schedule
{
    // Instance variables
    private String uniqueId;
    private String label;
    private String runDate;

    /**
     * Creates a new instance of CustomSchedule by calling
     * <pre>
     * CustomSchedule("Custom", today, "8", "0", "-1", "-1", true);
     * </pre>
     * where today is the current date in yyyy-MM-dd format.
     */
    public CustomSchedule()
    {
        this("Custom", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), "8", "0", "-1", "-1", true);
    }

    /**
     * Creates a new instance of CustomSchedule by calling
     * <pre>
     * CustomSchedule(label, runDate, hour, minute, delayHours, "FILE", count, enabled);
     * </pre>
     *
     * @param label The label for the schedule
     * @param runDate The date at which to execute the schedule
     * @param hour The hour at which to execute the schedule
     * @param minute The minute at which to execute the schedule
     * @param delayHours The number of hours to delay completion teh schedule
     * @param count The backup interval
     * @param enabled If the schedule is enabled or not
     */
    public CustomSchedule(String label, String runDate, String hour, String minute, String delayHours, String count, boolean enabled)
    {
        this(label, runDate, hour, minute, delayHours, "FILE", count, enabled);
    }

    /**
     * Creates a new instance of CustomSchedule using the provided parameters, it utilizes the
     * current time in milliseconds to generate the schedule id.
     *
     * @param labels The label for the schedule
     * @param runDate The date at which to execute the schedule
     * @param hour The hour at which to execute the schedule
     * @param minute The minute at which to execute the schedule
     * @param delayHours The number of hours to delay completion teh schedule
     * @param type The type of schedule
     * @param count The backup interval
     */
    public CustomSchedule(String labels, String runDate, String hour, String minute, String delayHours, String type, String count, boolean enabled)
    {
        this(Long.toString(System.currentTimeMillis()), labels, runDate, hour, minute, delayHours, type, count, enabled);
    }

    /**
     * Creates a new instance of CustomSchedule using the provided values.
     * The schedule is created as not recurring.
     * 
     * @param uniqueId The id for the schedule
     * @param label The label for the schedule
     * @param labels The date at which to execute the schedule
     * @param hour The hour at which to execute the schedule
     * @param minute The minute at which to execute the schedule
     * @param delayHours The number of hours to delay completion teh schedule
     * @param type The type of schedule
     * @param count The backup interval
     */
    public CustomSchedule(String uniqueId, String label, String labels, String hour, String minute, String delayHours, String type, String count, boolean enabled)
    {
        this(uniqueId, label, labels, hour, minute, delayHours, type, Integer.parseInt(count), false, enabled);
    }

    /**
     * Creates a new instance of CustomSchedule using the provided values.
     * 
     * @param uniqueId The id for the schedule
     * @param label The label for the schedule
     * @param labels The date at which to execute the schedule
     * @param hour The hour at which to execute the schedule
     * @param minute The minute at which to execute the schedule
     * @param delayHours The number of hours to delay completion teh schedule
     * @param type The type of schedule
     * @param backupInterval The backup interval
     * @param isRecurring If the schedule is recurring on backup interval value or not
     */
    public CustomSchedule(String uniqueId, String label, String labels, String hour, String minute, String delayHours, String type, int backupInterval, boolean isRecurring, boolean enabled)
    {
        super(type, backupInterval, isRecurring);
        this.uniqueId = uniqueId;
        this.label = label;
        runDate = labels;
        time = new ScheduleTime();
        time.setHour(Integer.parseInt(hour));
        time.setMinute(Integer.parseInt(minute));
        time.setDelayHours(Integer.parseInt(delayHours));
        setEnabled(enabled);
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
     * Gets the schedule id.
     *
     * @return schedule id
     */
    public String getId()
    {
        return uniqueId;
    }

    /**
     * Gets the schedule label.
     *
     * @return Label of schedule
     */
    public String getName()
    {
        return label;
    }

    /**
     * Gets the scheduled date.
     *
     * @return Scheduled date
     */
    public String getRunDate()
    {
        return runDate;
    }

    /**
     * Gets the schedule label.
     *
     * @return Label of schedule
     */
    public String toString()
    {
        return label;
    }

    /**
     * Gets the start and stop times for this schedule.
     *
     * @return Start and stop times for this schedule, or null if the start time has passed
     */
    public ScheduleRun getStartStop()
    {
        int hour = time.getHour();
        int minute = time.getMinute();
        int delayHours = time.getDelayHours();
        long currentTime;
        long startTime;
        long stopTime;

        // Create current time in milliseconds
        currentTime = Calendar.getInstance().getTime().getTime();

        // Create scheduled time in milliseconds
        // Format yyyy-mm-dd 000000
        startTime = LogPrefix.parseDate(runDate + " 000000", "yyyy-MM-dd HHmmss", Locale.US).getTime();

        // Calculate start time by adding the hour and minute to the run date
        startTime += ((long)hour * 60 + (long)minute) * 60 * 1000;

        // Checks if scheduled time has passed
        // Skip this schedule
        if (startTime < currentTime)
        {
            return null;
        }

        // Calculate stop time by adding delay hours to start time
        stopTime = (delayHours == -1 ? -1 : startTime + ((long)delayHours * 60 * 60 * 1000));

        return new ScheduleRun(getId(), getName(), startTime, stopTime, getType(), hasInterval, enabled);
    }

    /**
     * Clone this custom schedule instance.
     */
    public Object clone()
    {
        return new CustomSchedule(uniqueId,
                                  label,
                                  runDate,
                                  Integer.toString(time.getHour()),
                                  Integer.toString(time.getMinute()),
                                  Integer.toString(time.getDelayHours()),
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
            if (object instanceof CustomSchedule)
            {
                CustomSchedule compObject = (CustomSchedule) object;
                result = uniqueId.equals(compObject.getId()) &&
                         label.equals(compObject.getName()) &&
                         runDate.equals(compObject.getRunDate()) &&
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
