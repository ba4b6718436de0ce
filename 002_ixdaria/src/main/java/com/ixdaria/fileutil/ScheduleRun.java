/*
 * Plain record of one start/stop run: id, name, start and end times, type and flags. All fields
 * are public and have defaults.
 */
package com.ixdaria.fileutil;

public class ScheduleRun
{
    public String id = "";

    public String name = "";

    public String type = "FILE";

    /**
     * The start and end times default to -1.
     */
    public long startTime = -1;

    public long endTime = -1;

    public boolean hasInterval = false;

    public boolean enabled = false;

    public ScheduleRun()
    {
    }

    public ScheduleRun(String id, String name, long startTime, long endTime, String type, boolean hasInterval, boolean enabled)
    {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;

        // A null or empty type falls back to "FILE".
        if (type == null || "".equals(type)) {
            this.type = "FILE";
        }
        else {
            this.type = type;
        }

        this.hasInterval = hasInterval;
        this.enabled = enabled;
    }

    /**
     * Only name, id and times are printed; type and flags are left out.
     */
    public String toString() {
        return "Start Stop " + "\"" + this.name + "\" " + "ID= " + this.id + " Start Time= " + this.startTime + " End Time= " + this.endTime;
    }

}
