/*
 * Holds a schedule's hour, minute and delay in hours, with value equality and copying. The default
 * constructor leaves all three at 0.
 */
package com.ixdaria.fileutil;

public class ScheduleTime
{

    private int hour;

    private int minute;

    private int delayHours;

    public ScheduleTime()
    {
    }

    public ScheduleTime(int hour, int minute, int delayHours)
    {
        this.hour = hour;
        this.minute = minute;
        this.delayHours = delayHours;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    public int getHour()
    {
        return hour;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    public int getMinute()
    {
        return minute;
    }

    public void setDelayHours(int delayHours)
    {
        this.delayHours = delayHours;
    }

    public int getDelayHours()
    {
        return delayHours;
    }

    /**
     * Equal only when hour, minute and delay hours all match.
     */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof ScheduleTime))
        {
            return false;
        }

        ScheduleTime st = (ScheduleTime)obj;
        return hour == st.getHour() && minute == st.getMinute() && delayHours == st.getDelayHours();
    }

    /**
     * Returns a new ScheduleTime with the same three values.
     */
    public Object clone()
    {
        return new ScheduleTime(hour, minute, delayHours);
    }

}
