/*
 * Represents one date for a MonthlySchedule, labelled with tags such as "Weekday", the weekday
 * name and "Day" that callers test with hasTag. The constructor stores the date and calls
 * computeTags, which also fixes the local-midnight timestamp returned by getTimeMillis.
 */
package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Calendar;

class CalendarDay {
    private final MonthlySchedule owner;
    private ArrayList tags;
    private int day;
    private int month;
    private int year;
    private long timeMillis;

    public CalendarDay(MonthlySchedule owner, int day, int month, int year) {
        this.owner = owner;
        this.tags = new ArrayList(2);
        this.day = day;
        this.month = month;
        this.year = year;
        this.computeTags();
    }

    /**
     * Appends to tags without clearing them; the constructor calls it once, which leaves exactly
     * three tags.
     */
    public final void computeTags() {
        Calendar calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are YEAR, MONTH (zero-based, so 0 is January) and DAY_OF_MONTH; fields
        // 11 to 14 zero the hour, minute, second and millisecond, giving midnight in the default
        // time zone.
        calendar.set(1, this.year);
        calendar.set(2, this.month);
        // Calendar is lenient by default, so an out-of-range day such as 32 rolls into the next
        // month instead of failing.
        calendar.set(5, this.day);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        calendar.getTime();
        this.timeMillis = calendar.getTime().getTime();
        // Field 7 is DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; for example, 4 yields the
        // tags Weekday, Wednesday and Day.
        int dayOfWeek = calendar.get(7);
        if (dayOfWeek == 1) {
            this.addTag("Weekend");
            this.addTag("Sunday");
        } else if (dayOfWeek == 2) {
            this.addTag("Weekday");
            this.addTag("Monday");
        } else if (dayOfWeek == 3) {
            this.addTag("Weekday");
            this.addTag("Tuesday");
        } else if (dayOfWeek == 4) {
            this.addTag("Weekday");
            this.addTag("Wednesday");
        } else if (dayOfWeek == 5) {
            this.addTag("Weekday");
            this.addTag("Thursday");
        } else if (dayOfWeek == 6) {
            this.addTag("Weekday");
            this.addTag("Friday");
        } else if (dayOfWeek == 7) {
            this.addTag("Weekend");
            this.addTag("Saturday");
        }

        this.addTag("Day");
    }

    public final void addTag(String tag) {
        this.tags.add(tag);
    }

    /**
     * This is an exact, case-sensitive match against the stored labels.
     */
    public final boolean hasTag(String tag) {
        return this.tags.contains(tag);
    }

    public final long getTimeMillis() {
        return this.timeMillis;
    }
}
