/*
 * Base schedule holding a type name, an interval, an enabled flag and a ScheduleTime. Subclasses
 * supply the id, the name and the start/stop run. computeNextRun works out the next run slot of
 * the day from the interval. Intervals under 60 are treated as minutes within the hour. Larger
 * intervals become whole-hour steps within the day. The chosen hour and minute are written into
 * time, and the method returns milliseconds since midnight.
 */
package com.ixdaria.fileutil;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class Schedule
{

    private String name;

    protected int interval;

    protected ScheduleTime time;

    protected boolean hasInterval = false;

    protected boolean enabled = false;

    public Schedule()
    {
        this("FILE");
    }

    public Schedule(String name)
    {
        this(name, -1, false);
    }

    /**
     * The hasInterval flag comes from interval alone: it is true exactly when interval is not -1.
     */
    public Schedule(String name, int interval, boolean hasInterval)
    {
        this.name = name;
        this.interval = interval;
        this.hasInterval = interval != -1;
    }

    public abstract String getId();

    public abstract String getName();

    public abstract ScheduleRun getStartStop();

    public String getType()
    {
        return name;
    }

    public boolean isRecurring()
    {
        return false;
    }

    public void setEnabled(boolean b)
    {
        enabled = b;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getBackupInterval()
    {
        return interval;
    }

    // Works out the next run time of day from the interval and stores it in time
    protected long computeNextRun()
    {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar.get(Calendar.MINUTE);
        long nextTime;

        // Intervals under 60 step through the minutes of the hour; larger ones step through the
        // hours of the day.
        if (interval < 60)
        {
            int nextMinute = 0;
            ArrayList minuteList = buildMinuteList(interval);
            for (int i = 0; i < minuteList.size(); i++)
            {
                int time = ( (Integer)minuteList.get(i) ).intValue();
                // The list always ends at 60 or above, so a later slot is found for any current
                // minute from 0 to 59.
                if (minute2 < time)
                {
                    nextMinute = time;
                    break;
                }
            }

            // A slot past the hour rolls into the next hour. For example, interval 25 at minute 55
            // picks 75, which gives the next hour at minute 15, and 23 wraps to 0.
            if (nextMinute >= 60)
            {
                hour++;
                if (hour == 24)
                {
                    hour = 0;
                }

                nextMinute -= 60;
            }

            // The result counts milliseconds since midnight, not an absolute time.
            nextTime = (60L * hour + nextMinute) * 60L * 1000L;
            time.setHour(hour);
            time.setMinute(nextMinute);
        }
        else
        {
            // Hours use interval / 60, so 180 gives steps of 3 hours: 3, 6, ... 24.
            int nextHour = 0;
            ArrayList hourList = buildHourList(interval);
            for (int i = 0; i < hourList.size(); i++)
            {
                int time = ( (Integer)hourList.get(i) ).intValue();
                if (hour < time)
                {
                    nextHour = time;
                    break;
                }
            }

            // For example, steps of 5 at hour 21 pick 25, which wraps to hour 1; the minute is
            // always 0.
            if (nextHour >= 24)
            {
                nextHour -= 24;
            }

            nextTime = 60L * nextHour * 60L * 1000L;
            time.setHour(nextHour);
            time.setMinute(0);
        }

        return nextTime;
    }

    /**
     * Slots are interval, 2*interval, ... up to the first value of 60 or more; for example, 20
     * gives 20, 40, 60.
     */
    private ArrayList buildMinuteList(int interval)
    {
        ArrayList arrList = new ArrayList();
        int minute = 0;
        do
        {
            minute += interval;
            arrList.add(new Integer(minute));
        }
        while (minute < 60);

        return arrList;
    }

    private ArrayList buildHourList(int interval)
    {
        ArrayList arrList = new ArrayList();
        int hour = 0;
        // The step is the interval in whole hours, truncated; for example, 90 gives a step of 1.
        int interval2 = interval / 60;
        do
        {
            hour += interval2;
            arrList.add(new Integer(hour));
        }
        while (hour < 24);

        return arrList;
    }

    public String toString()
    {
        return "Schedule " + "\"" + this.getName() + "\" " + "ID= " + this.getId() +
               " BackupInterval= " + this.getBackupInterval() + " Backup Type = " + this.getType() + this.getStartStop();
    }
}
