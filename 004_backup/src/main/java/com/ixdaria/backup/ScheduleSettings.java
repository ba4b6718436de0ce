/*
 * Value holder for one schedule: timestamp, name, frequency, interval, start time, seven boolean
 * flags and a minute, hour, day and year. Every field is set once by the constructor and then only
 * read through getters. equals compares all of them, and clone rebuilds an equal copy through the
 * full constructor.
 */
package com.ixdaria.backup;

import java.util.Calendar;

public class ScheduleSettings {
	private long timestamp;
	private String name;
	private String frequency;
	private int interval;
	private String startTime;
	private boolean flagI;
	private boolean flagL;
	private boolean flagB;
	private boolean flagC;
	private boolean flagE;
	private boolean flagF;
	private boolean flagG;
	private int minute;
	private int hour;
	private int day;
	private int year;

	/**
	 * Defaults: current time as timestamp, empty name and start time, "DAILY", interval 7, every
	 * flag false, minute, hour and day 1, and the current calendar year.
	 */
	public ScheduleSettings() {
		this(System.currentTimeMillis(), "", "DAILY", 7, "", false, false,
				false, false, false, false, false, 1, 1, 1,
				Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * Argument order differs from field order: minuteSpec is stored in flagG and timestampFlag in
	 * flagE, while the others keep their names, so callers must follow this parameter order.
	 */
	public ScheduleSettings(long timestamp, String name, String frequency,
			int interval, String startTime, boolean minuteSpec, boolean flagI,
			boolean flagL, boolean flagB, boolean flagC, boolean flagF,
			boolean timestampFlag, int minute, int hour, int day, int year) {
		this.timestamp = timestamp;
		this.name = name;
		this.frequency = frequency;
		this.interval = interval;
		this.startTime = startTime;
		this.flagI = flagI;
		this.flagL = flagL;
		this.flagB = flagB;
		this.flagC = flagC;
		this.flagE = timestampFlag;
		this.flagF = flagF;
		this.flagG = minuteSpec;
		this.minute = minute;
		this.hour = hour;
		this.day = day;
		this.year = year;
	}

	public final int getYear() {
		return year;
	}

	public final int getDay() {
		return day;
	}

	public final int getHour() {
		return hour;
	}

	public final int getMinute() {
		return minute;
	}

	public final boolean isFlagG() {
		return flagG;
	}

	public final boolean isFlagF() {
		return flagF;
	}

	public final boolean isFlagE() {
		return flagE;
	}

	public final boolean isFlagC() {
		return flagC;
	}

	public final boolean isFlagB() {
		return flagB;
	}

	public final boolean isFlagL() {
		return flagL;
	}

	public final boolean isFlagI() {
		return flagI;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final int getInterval() {
		return interval;
	}

	public final String getFrequency() {
		return frequency;
	}

	public final String getName() {
		return name;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * Compares all sixteen fields; the String fields of this object must be non-null, because
	 * equals is called on them directly.
	 */
	public final boolean equals(Object other) {
		if (other == null || !(other instanceof ScheduleSettings))
			return false;
		ScheduleSettings o = (ScheduleSettings) other;
		return this.timestamp == o.getTimestamp()
				&& this.name.equals(o.getName())
				&& this.frequency.equals(o.getFrequency())
				&& this.interval == o.getInterval()
				&& this.startTime.equals(o.getStartTime())
				&& this.flagG == o.isFlagG() && this.flagI == o.isFlagI()
				&& this.flagL == o.isFlagL() && this.flagB == o.isFlagB()
				&& this.flagC == o.isFlagC() && this.flagE == o.isFlagE()
				&& this.flagF == o.isFlagF() && this.minute == o.getMinute()
				&& this.hour == o.getHour() && this.day == o.getDay()
				&& this.year == o.getYear();
	}

	/**
	 * Passes flagG in the minuteSpec slot and flagE in the timestampFlag slot, so the constructor
	 * puts each flag back in its own field and the copy equals the original.
	 */
	public final Object clone() {
		return new ScheduleSettings(this.timestamp, this.name, this.frequency,
				this.interval, this.startTime, this.flagG, this.flagI,
				this.flagL, this.flagB, this.flagC, this.flagF, this.flagE,
				this.minute, this.hour, this.day, this.year);
	} // end of clone().
}
