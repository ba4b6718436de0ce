/*
 * Value holder for one schedule: id, name, frequency, numbers to keep, date type, seven weekday
 * flags and a month, week, day and year. Every field is set once by the constructor and then only
 * read through getters. equals compares all of them, and clone rebuilds an equal copy through the
 * full constructor.
 */
package com.ixdaria.backup;

import java.util.Calendar;

public class ScheduleSettings {
	private long id;
	private String name;
	private String frequency;
	private int numbersToKeep;
	private String dateType;
	private boolean monday;
	private boolean tuesday;
	private boolean wednesday;
	private boolean thursday;
	private boolean saturday;
	private boolean friday;
	private boolean sunday;
	private int month;
	private int week;
	private int day;
	private int year;

	/**
	 * Defaults: current time as id, empty name and date type, "DAILY", numbers to keep 7, every
	 * flag false, month, week and day 1, and the current calendar year.
	 */
	public ScheduleSettings() {
		this(System.currentTimeMillis(), "", "DAILY", 7, "", false, false,
				false, false, false, false, false, 1, 1, 1,
				Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * Argument order differs from field order: the weekday flags are taken Sunday to Saturday,
	 * so callers must follow this parameter order.
	 */
	public ScheduleSettings(long id, String name, String frequency,
			int numbersToKeep, String dateType, boolean sunday, boolean monday,
			boolean tuesday, boolean wednesday, boolean thursday, boolean friday,
			boolean saturday, int month, int week, int day, int year) {
		this.id = id;
		this.name = name;
		this.frequency = frequency;
		this.numbersToKeep = numbersToKeep;
		this.dateType = dateType;
		this.monday = monday;
		this.tuesday = tuesday;
		this.wednesday = wednesday;
		this.thursday = thursday;
		this.saturday = saturday;
		this.friday = friday;
		this.sunday = sunday;
		this.month = month;
		this.week = week;
		this.day = day;
		this.year = year;
	}

	public final int getYear() {
		return year;
	}

	public final int getDay() {
		return day;
	}

	public final int getWeek() {
		return week;
	}

	public final int getMonth() {
		return month;
	}

	public final boolean isSunday() {
		return sunday;
	}

	public final boolean isFriday() {
		return friday;
	}

	public final boolean isSaturday() {
		return saturday;
	}

	public final boolean isThursday() {
		return thursday;
	}

	public final boolean isWednesday() {
		return wednesday;
	}

	public final boolean isTuesday() {
		return tuesday;
	}

	public final boolean isMonday() {
		return monday;
	}

	public final String getDateType() {
		return dateType;
	}

	public final int getNumbersToKeep() {
		return numbersToKeep;
	}

	public final String getFrequency() {
		return frequency;
	}

	public final String getName() {
		return name;
	}

	public final long getId() {
		return id;
	}

	/**
	 * Compares all sixteen fields; the String fields of this object must be non-null, because
	 * equals is called on them directly.
	 */
	public final boolean equals(Object other) {
		if (other == null || !(other instanceof ScheduleSettings))
			return false;
		ScheduleSettings o = (ScheduleSettings) other;
		return this.id == o.getId()
				&& this.name.equals(o.getName())
				&& this.frequency.equals(o.getFrequency())
				&& this.numbersToKeep == o.getNumbersToKeep()
				&& this.dateType.equals(o.getDateType())
				&& this.sunday == o.isSunday() && this.monday == o.isMonday()
				&& this.tuesday == o.isTuesday() && this.wednesday == o.isWednesday()
				&& this.thursday == o.isThursday() && this.saturday == o.isSaturday()
				&& this.friday == o.isFriday() && this.month == o.getMonth()
				&& this.week == o.getWeek() && this.day == o.getDay()
				&& this.year == o.getYear();
	}

	/**
	 * Passes the weekday flags Sunday to Saturday, in the constructor's order, so the constructor
	 * puts each flag back in its own field and the copy equals the original.
	 */
	public final Object clone() {
		return new ScheduleSettings(this.id, this.name, this.frequency,
				this.numbersToKeep, this.dateType, this.sunday, this.monday,
				this.tuesday, this.wednesday, this.thursday, this.friday, this.saturday,
				this.month, this.week, this.day, this.year);
	} // end of clone().
}
