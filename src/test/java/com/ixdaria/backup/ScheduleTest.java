/*
 * Checks the next run that each schedule kind computes, with the JVM default time zone shifted so
 * the local clock reads a chosen hour and minute. clockAt must run before a schedule is built,
 * because both the schedules and at read Calendar.getInstance(). realClock puts the zone back
 * after each test. Expected times come from at, in the same shifted zone.
 */
package com.ixdaria.backup;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import com.ixdaria.fileutil.ScheduleTime;
import com.ixdaria.fileutil.WeeklySchedule;

public class ScheduleTest {
    /** Sets the default time zone so that the schedules' own Calendar.getInstance() reads hour:minute:00 now. */
    private static void clockAt(int hour, int minute) {
        // The UTC time of day is System.currentTimeMillis() modulo one day. It is subtracted from
        // the wanted local time and wrapped into 0 to one day, so at 10:00 UTC asking for 12:00
        // gives an offset of two hours.
        long day = 86400000L;
        long offset = Math.floorMod((hour * 60L + minute) * 60000L - System.currentTimeMillis() % day, day);
        // Offsets over twelve hours become negative to keep the zone within plus or minus twelve
        // hours; at 23:00 UTC, 12:00 gives 13 hours, used as minus 11.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "fixed"));
    }

    @After
    public void realClock() {
        // Passing null makes TimeZone return to the JVM's initial default, so later tests see the
        // real clock.
        TimeZone.setDefault(null);
    }

    /** A calendar at today's date plus the given days, at hour:minute. */
    private static long at(int days, int hour, int minute) {
        // Uses the zone set by clockAt, so the result is in the same local time the schedules see.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Test
    public void dailyRunsAtItsTimeTodayOrTomorrow() {
        clockAt(12, 0);
        StartStopRecord rec = new DailySchedule("d", "Daily", 0, 0, 2).getScheduleEntry();
        // At 12:00 midnight has passed, so the run falls tomorrow; the time is compared within one
        // second.
        assertEquals(at(1, 0, 0), rec.startTime, 1000);
        // A duration of 2 puts the end two hours after the start.
        assertEquals(rec.startTime + 2 * 3600000L, rec.endTime);
        // 23:59 is still ahead of 12:00, so this one runs today.
        assertEquals(at(0, 23, 59), new DailySchedule("d", "Daily", 23, 59, -1).getScheduleEntry().startTime, 1000);
    }

    @Test
    public void weeklyRunsOnTheNextChosenDay() {
        clockAt(12, 0);
        // DAY_OF_WEEK counts Sunday as 1, so this is a 0-based index in the order of the seven day
        // flags.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        boolean[] days = new boolean[7];
        // Only the day two ahead is chosen, so 12:30 comes two days from now.
        days[(today + 2) % 7] = true;
        StartStopRecord rec = new WeeklySchedule("w", "Weekly", days[0], days[1], days[2], days[3], days[4], days[5], days[6],
            "12", "30", "-1", "FILE", -1, false).getScheduleEntry();
        assertEquals(at(2, 12, 30), rec.startTime, 1000);
        // Duration -1 gives an end time of -1.
        assertEquals(-1L, rec.endTime);

        days = new boolean[7];
        // Only today is chosen but midnight has passed, so the next run is the same weekday seven
        // days on.
        days[today] = true;
        rec = new WeeklySchedule("w", "Weekly", days[0], days[1], days[2], days[3], days[4], days[5], days[6],
            "0", "0", "3", "FILE", -1, false).getScheduleEntry();
        assertEquals(at(7, 0, 0), rec.startTime, 1000);
    }

    @Test
    public void monthlyRunsOnItsDayOrOrdinalDay() {
        clockAt(12, 0);
        // Midnight on day 1 of this month, reached by going back day-of-month minus 1 days.
        long first = at(1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 0, 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(first);
        cal.add(Calendar.MONTH, 1);
        // Day 1 at 0:00 has always passed at 12:00, so the run is the first of next month, one
        // hour long.
        StartStopRecord rec = new MonthlySchedule("m", "Monthly", "1", "First", "Day", "0", "0", "1", "FILE", -1, false).getScheduleEntry();
        assertEquals(cal.getTimeInMillis(), rec.startTime);
        assertEquals(rec.startTime + 3600000L, rec.endTime);

        // getActualMaximum gives this month's length, so Last Day at 23:59 lands on its final day,
        // still ahead at 12:00 even when today is that day.
        int last = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        rec = new MonthlySchedule("m", "Monthly", "0", "Last", "Day", "23", "59", "-1", "FILE", -1, false).getScheduleEntry();
        assertEquals(at(last - Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 23, 59), rec.startTime);
    }

    @Test
    public void customRunsOnceOnItsDate() {
        clockAt(12, 0);
        // Three days ahead at 7:08, formatted as the yyyy-MM-dd date the one-off entry takes.
        long start = at(3, 7, 8);
        String date = CalendarUtil.formatDate(new java.util.Date(start), "yyyy-MM-dd");
        StartStopRecord rec = new ScheduleEntry("c", "Once", date, "7", "8", "2", "FILE", -1, false).getScheduleEntry();
        assertEquals(start, rec.startTime);
        assertEquals(start + 2 * 3600000L, rec.endTime);
        // A one-off date already past gives no entry at all.
        assertNull(new ScheduleEntry("c", "Past", "2001-01-01", "7", "8", "-1", "FILE", -1, false).getScheduleEntry());
    }

    @Test
    public void intervalSlotStaysInsideTheHour() {
        // slots of 31 minutes are :31 and :62, which is :02 of the next hour
        clockAt(12, 10);
        // At 12:10 the first 31-minute slot still ahead is :31.
        assertEquals(31, new DailySchedule("d", "Every 31", 0, 0, -1, "FILE", 31, false).getTimeSettings().getMinute());
        clockAt(12, 40);
        // At 12:40 :31 has gone, so slot :62 is carried into the next hour as 13:02.
        ScheduleTime next = new DailySchedule("d", "Every 31", 0, 0, -1, "FILE", 31, false).getTimeSettings();
        assertEquals(13, next.getHour());
        assertEquals(2, next.getMinute());
    }
}
