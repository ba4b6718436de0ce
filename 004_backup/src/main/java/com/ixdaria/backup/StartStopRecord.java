package com.ixdaria.backup;

/**
 * Class which maps the id with its start and stop timing.
 */
public class StartStopRecord {
    /**
     * The identifier of the time record.
     */
    public String id = "";

    /**
     * Name of the id.
     */
    public String name = "";

    /**
     * Id type, "FILE" by default.
     */
    public String type = "FILE";

    /**
     * The start time of id.
     */
    public long startTime = -1;

    /**
     * The end time of id.
     */
    public long endTime = -1;

    /**
     * Whether the record is active.
     */
    public boolean active = false;

    public StartStopRecord() {
    }

    /**
     * Constructor.
     * 
     * @param  id  String the unique id of the time id representee.
     * @param  name  String the name of the unique id.
     * @param  startTime  long the tracking start time of id.
     * @param  endTime  long the tracking end time of id.
     * @param  type  String the id type; "FILE" if null or empty.
     * @param  active  boolean <code>true</code> if the id is still active.
     */
    public StartStopRecord(String id, String name, long startTime, long endTime,
                           String type, boolean active) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;

        if (type == null || "".equals(type)) {
            this.type = "FILE";
        } else {
            this.type = type;
        }

        this.active = active;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        return new StringBuffer("Start Stop \"").append(name).append("\" ID= ").append(
                id).append(" Start Time= ").append(startTime).append(
                " End Time= ").append(endTime).toString();
    }
}
