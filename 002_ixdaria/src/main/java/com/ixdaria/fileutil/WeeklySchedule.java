/*
 * Weekly schedule that runs at a set time on selected days of the week, with an optional stop
 * delay in hours. The constructors chain down to one that takes the hour, minute and delay as
 * strings. That constructor parses them into a ScheduleTime, except that an interval other than -1
 * makes it call resetIfNotToday instead of using the given hour and minute. getScheduleEntry turns
 * the days and time into the nearest upcoming start, and an end time when a delay is set. clone
 * and equals cover the id, name, days, time, type, interval and flags.
 */
package com.ixdaria.fileutil;

import java.util.Calendar;

import com.ixdaria.backup.Schedule;
import com.ixdaria.backup.StartStopRecord;

public class WeeklySchedule extends Schedule
{

    private String id;

    private String name;

    /**
     * Indexed Sunday (0) to Saturday (6), matching Calendar.DAY_OF_WEEK - 1.
     */
    private boolean[] days = new boolean[7];

    public WeeklySchedule()
    {
        // Defaults: every day at 08:00, no stop delay (-1), enabled.
        this("WEEKLY-SCHEDULE", true, true, true, true, true, true, true, "8", "0", "-1", true);
    }

    public WeeklySchedule(String name, boolean sun, boolean mon, boolean tue, boolean wed,
                          boolean thu, boolean fri, boolean sat, String hour, String minute, String delayHours, boolean enabled)
    {
        // The id is the current time in milliseconds as a string.
        this(Long.toString(System.currentTimeMillis()), name, sun, mon, tue, wed,
             thu, fri, sat, hour, minute, delayHours, enabled);
    }

    public WeeklySchedule(String id, String name, boolean sun, boolean mon, boolean tue, boolean wed,
                          boolean thu, boolean fri, boolean sat, String hour, String minute, String delayHours, boolean enabled)
    {
        this(id, name, sun, mon, tue, wed,
             thu, fri, sat, hour, minute, delayHours, "", enabled);
    }

    public WeeklySchedule(String id, String name, boolean sun, boolean mon, boolean tue, boolean wed,
                          boolean thu, boolean fri, boolean sat, String hour, String minute, String delayHours,
                          String type, boolean enabled)
    {
        this(id, name, sun, mon, tue, wed,
             thu, fri, sat, hour, minute, delayHours, type, -1, false);
        // The constructor it calls does not set enabled, so it is assigned afterwards.
        this.enabled = enabled;
    }

    public WeeklySchedule(String id, String name, boolean sun, boolean mon, boolean tue, boolean wed,
                          boolean thu, boolean fri, boolean sat, String hour, String minute, String delayHours,
                          String type, int interval, boolean shutdown)
    {
        super(type, interval, shutdown);
        this.id = id;
        this.name = name;
        days[0] = sun;
        days[1] = mon;
        days[2] = tue;
        days[3] = wed;
        days[4] = thu;
        days[5] = fri;
        days[6] = sat;
        this.settings = new ScheduleTime();


        // With an interval, the given hour and minute strings are not parsed.
        if (interval != -1)
        {
            // Reschedule it
            resetIfNotToday();
        }
        else
        {
            this.settings.setHour(Integer.parseInt(hour));
            this.settings.setMinute(Integer.parseInt(minute));
        }

        // The delay is always parsed, so it must be a number string such as "-1".
        this.settings.setDelayHours(Integer.parseInt(delayHours));
    }

    public ScheduleTime getTimeRange()
    {
        return settings;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean[] getDays()
    {
        // This is the schedule's own array, so a caller's changes alter the schedule.
        return days;
    }

    /**
     * Finds the nearest selected day at the set time, measured from the start of the current week
     * (Sunday 00:00).
     */
    public StartStopRecord getScheduleEntry()
    {
        long oneWeek = 604800000L;
        Calendar cal = Calendar.getInstance();
        // Milliseconds elapsed since the start of the current week
        long currentWeekMillis = ( ( 1440L * (cal.get(Calendar.DAY_OF_WEEK) - 1) + 60L * cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) ) * 60L + cal.get(Calendar.SECOND) ) * 1000L;
        // This stays one week if no day is selected, so the start then lands one week from now.
        long defaultMstime = oneWeek;
        long delayHour = settings.getDelayHours();
        // The scheduled time of day, in milliseconds since midnight.
        long mstime = (60L * settings.getHour() + settings.getMinute()) * 60L * 1000L;
        long oneDay = 24L * 60 * 60 * 1000;
        int size = days.length;

        // Find the nearest selected day at the scheduled time
        for (int i = 0; i < size; i++)
        {
            if (!days[i])
            {
                continue;
            }

            // Day i's run time minus now, both counted from the start of the week. For example, on
            // Monday at 10:00 with an 08:00 run on Monday and Wednesday: Monday gives -120
            // minutes, which becomes 9960 minutes after adding a week, and Wednesday gives 1320
            // minutes, so the start is 22 hours from now.
            long dateDiffer = (mstime + oneDay * i) - currentWeekMillis;

            // A run already past this week moves to the same slot next week.
            if (dateDiffer < 0)
            {
                dateDiffer += oneWeek;
            }

            // Keeps the smallest wait; a run due this very second has a wait of 0.
            if (dateDiffer < defaultMstime)
            {
                defaultMstime = dateDiffer;
            }
        }

        // The chosen wait is added to the current time to give an absolute start.
        long start = defaultMstime + cal.getTime().getTime();
        // A delay of -1 means no end time; otherwise the end is the start plus the delay in hours.
        long delayTime = (delayHour == -1) ? -1L : (start + delayHour * 60 * 60 * 1000);

        return new StartStopRecord(this.getId(), this.getName(), start, delayTime, this.getBackupType(), enabled);
    }

    public void resetIfNotToday()
    {
        boolean match = false;
        // Runs nextTimeMillis first; if today is not a selected day, the hour and minute are then
        // forced to 00:00.
        nextTimeMillis();
        Calendar today = Calendar.getInstance();
        // Converts Calendar's Sunday = 1 to the array's Sunday = 0.
        int todayDay = today.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < days.length; i++)
        {
            if (days[i] && i == todayDay)
            {
                match = true;
            }
        }

        if (!match)
        {
            settings.setHour(0);
            settings.setMinute(0);
        }

    }

    public Object clone()
    {
        // The copy passes the interval, so with an interval set, the hour and minute are
        // recomputed by resetIfNotToday rather than copied.
        WeeklySchedule copy = new WeeklySchedule(id, name, days[0], days[1], days[2], days[3], days[4],
                                  days[5], days[6], Integer.toString(settings.getHour()), Integer.toString(settings.getMinute()), Integer.toString(settings.getDelayHours()), getBackupType(), interval, isShutdown());
        // The 15-argument constructor does not set enabled, so the flag is copied here.
        copy.enabled = enabled;
        return copy;
    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof WeeklySchedule))
        {
            return false;
        }

        WeeklySchedule wsch = (WeeklySchedule)obj;
        // Each of the seven days is compared one by one, and the time values are compared through
        // ScheduleTime.equals.
        return id.equals(wsch.getId()) &&
               name.equals(wsch.getName()) &&
               days[0] == wsch.days[0] &&
               days[1] == wsch.days[1] &&
               days[2] == wsch.days[2] &&
               days[3] == wsch.days[3] &&
               days[4] == wsch.days[4] &&
               days[5] == wsch.days[5] &&
               days[6] == wsch.days[6] &&
               settings.equals(wsch.getTimeRange()) &&
               getBackupType().equals(wsch.getBackupType()) &&
               interval == wsch.getInterval() &&
               isDisabled() == wsch.isDisabled();
    }

    public String toString()
    {
        return this.name;
    }
}
