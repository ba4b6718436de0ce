/*
 * Constructors chain down to the last one, which parses the day number and stores hour, minute and
 * a stop offset in a ScheduleTime held in the inherited settings field. getScheduleEntry turns
 * these into the next start and optional stop as a StartStopRecord. A positive dayNumber picks
 * that day of the current month; otherwise SlotGroup resolves the criteria and occurrence pair, and
 * a past time moves one month ahead. clone and equals cover the same fields plus the inherited
 * backup type, interval and disabled state; clone keeps the shutdown flag.
 */
package com.ixdaria.backup;

import java.util.Calendar;
import java.util.Date;

import com.ixdaria.fileutil.ScheduleTime;

/**
 * A schedule that runs once a month, either on a fixed day of the month or on
 * an ordinal day type such as the first Friday of the month.
 */
public class MonthlySchedule extends Schedule {
	/** The day types a monthly schedule can fall on. */
	public static final String[] DAY_TYPES = { "Day", "Weekday", "Weekend",
			"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };

	public static final String[] ORDINALS = { "First", "Second", "Third",
			"Fourth", "Last" };

	private String id;
	private String name;
	private int dayNumber;
	private String occurrence;
	private String criteria;

	public MonthlySchedule() {
		// Default: dayNumber 1, so the fixed-day path applies, at 08:00 with no stop offset (-1).
		this("Monthly-Schedule", "1", "First", "Friday", "8", "0", "-1");
	}

	public MonthlySchedule(String name, String date, String occurrence,
			String criteria, String hour, String minute, String duration) {
		this(name, date, occurrence, criteria, hour, minute, duration,
				"FILE");
	}

	public MonthlySchedule(String name, String date, String occurrence,
			String criteria, String hour, String minute, String duration,
			String backupType) {
		// The id is the current time in milliseconds as a decimal string.
		this(Long.toString(System.currentTimeMillis()), name, date,
				occurrence, criteria, hour, minute, duration, backupType);
	}

	public MonthlySchedule(String id, String name, String date,
			String occurrence, String criteria, String hour, String minute,
			String duration, String backupType) {
		this(id, name, date, occurrence, criteria, hour, minute,
				duration, backupType, -1, false);
	}

	/**
	 * date becomes dayNumber (parseInt throws NumberFormatException on non-digits), and
	 * duration becomes the ScheduleTime delay hours, which getScheduleEntry reads as a stop
	 * offset in hours and the profile writes as DURATION.
	 */
	public MonthlySchedule(String id, String name, String date,
			String occurrence, String criteria, String hour, String minute,
			String duration, String backupType, int interval,
			boolean shutdown) {
		super(backupType, interval, shutdown);
		this.id = id;
		this.name = name;
		dayNumber = Integer.parseInt(date);
		this.occurrence = occurrence;
		this.criteria = criteria;
		settings = new ScheduleTime();
		settings.setHour(Integer.parseInt(hour));
		settings.setMinute(Integer.parseInt(minute));
		settings.setDelayHours(Integer.parseInt(duration));
	}

	public final ScheduleTime getTimeSpec() {
		return settings;
	}

	public final int getDayNumber() {
		return dayNumber;
	}

	public final String getOccurrence() {
		return occurrence;
	}

	public final String getCriteria() {
		return criteria;
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	// The toString() and getName() are equivalent.
	public final String toString() {
		return name;
	}

	public final StartStopRecord getScheduleEntry() {
		// Returns null if no matching date can be found.
		int time = settings.getHour();
		int minute = settings.getMinute();
		int stopTime = settings.getDelayHours();

		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		long now = cal.getTime().getTime();
		long value = -1L;

		if (dayNumber > 0) {
			cal = Calendar.getInstance();
			// Sets the chosen day of the current month at hour:minute, with seconds and
			// milliseconds cleared so the comparison with now is exact.
			cal.set(Calendar.DAY_OF_MONTH, dayNumber);
			cal.set(Calendar.HOUR_OF_DAY, time);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			value = cal.getTime().getTime();

			// A past time gets getDaysInMonth(month + 1, year) whole days added; for 31 that is 31
			// × 86,400,000 = 2,678,400,000 ms.
			if (value < now) {
				// Then increment to the next cycle.
				value += CalendarUtil.getDaysInMonth(month + 1, year) * 1000L * 60 * 60
						* 24;
			}

			long timestamp = -1L;
			// -1 means no stop; otherwise stop = start + stopTime hours, e.g. 3 adds 10,800,000
			// ms.
			if (stopTime != -1) {
				timestamp = value + (1000L * 60 * 60 * stopTime);
			}

			return new StartStopRecord(getId(), getName(), value, timestamp,
					getBackupType(), enabled);
		}
		// ordinal day type within the month
		SlotGroup group = new SlotGroup(this, month, year);
		// A result of -1 counts as no match and yields null.
		value = group.getValueByOrdinal(criteria, occurrence);

		if (value == -1L)
			return null;

		// Adds the time of day, e.g. 08:30 gives (60 × 8 + 30) × 60,000 = 30,600,000 ms.
		value += (60L * time + minute) * 60L * 1000L;
		Date date = new Date(value);
		// A past slot moves to the next month, with December (11) wrapping to January (0) of the
		// next year; the lookup is repeated only once.
		if (value < now) {
			if (month == 11) {
				month = 0;
				year++;
			} else {
				month++;
			}
			group = new SlotGroup(this, month, year);
			value = group.getValueByOrdinal(criteria, occurrence);

			if (value == -1L)
				return null;

			value += (60L * time + minute) * 60L * 1000L;
		}

		long timestamp = -1L;
		if (stopTime != -1)
			timestamp = value + (1000L * 60 * 60 * stopTime);

		return new StartStopRecord(getId(), getName(), value, timestamp,
				getBackupType(), enabled);
	} // end of getScheduleEntry().

	public final Object clone() {
		// Rebuilds through the full constructor with numbers turned back into strings.
		return new MonthlySchedule(id, name, Integer.toString(dayNumber),
				occurrence, criteria, Integer.toString(settings.getHour()),
				Integer.toString(settings.getMinute()),
				Integer.toString(settings.getDelayHours()), getBackupType(),
				interval, isShutdown());
	}

	public final boolean equals(Object other) {
		if (other == null || !(other instanceof MonthlySchedule))
			return false;
		MonthlySchedule o = (MonthlySchedule) other;
		return id.equals(o.getId()) && name.equals(o.getName())
				&& dayNumber == o.getDayNumber()
				&& occurrence.equals(o.getOccurrence())
				&& criteria.equals(o.getCriteria())
				&& settings.equals(o.getTimeSpec())
				&& getBackupType().equals(o.getBackupType())
				&& interval == o.getInterval()
				&& isDisabled() == o.isDisabled();
	} // end of equals().
} // end of class.
