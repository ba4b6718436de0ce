package com.ixdaria.backup;

/** Class WeekDay holds the data relate to the weekday setting. */
public class WeekdayRule extends RuleBase
{
    public static final String[] DAY_NAMES     = { "Day", "Weekday", "Weekend", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    public static final String[] ORDINAL_NAMES = { "First", "Second", "Third", "Fourth", "Last" };

    private int dayOffset;
    private String ordinal;
    private String weekday;
    private String[] months;

    /**
     * WeekdayRule constructor comment.
     */
    public WeekdayRule( )
    {
        this( "0", "First", "Friday", "", "",  "",  "",  "", "", "", "", "", "",  "", ""   );
    }

    /**
     * WeekdayRule constructor comment.
     *
     * <pre>
     * 0 (0) - String  - Day offset
     * 1 (1) - String  - Ordinal
     * 2 (2) - String  - Weekday
     * 3 (3) - String  - January
     * 4 (4) - String  - February
     * 5 (5) - String  - March
     * 6 (6) - String  - April
     * 7 (7) - String  - May
     * 8 (8) - String  - June
     * 9 (9) - String  - July
     *10 (10) - String  - August
     *11 (11) - String  - September
     *12 (12) - String  - October
     *13 (13) - String  - November
     *14 (14) - String  - December
     *</pre>
     */
    public WeekdayRule(
        String offset, String ordinal, String weekday,
        String jan,  String feb,  String mar,  String apr,
        String may,  String jun,  String jul,  String aug,
        String sep,  String oct,  String nov,  String dec )
    {
        this.months = new String[12];
        this.dayOffset = Integer.parseInt( offset );
        this.ordinal   = ordinal;
        this.weekday   = weekday;

        this.months[0]  = jan;
        this.months[1]  = feb;
        this.months[2]  = mar;
        this.months[3]  = apr;
        this.months[4]  = may;
        this.months[5]  = jun;
        this.months[6]  = jul;
        this.months[7]  = aug;
        this.months[8]  = sep;
        this.months[9]  = oct;
        this.months[10] = nov;
        this.months[11] = dec;
    }

    /**
     * Sets the weekday offset.
     * @param offset the offset.
     */
    public final void setDayOffset( int offset )
    {
        this.dayOffset = offset;
    }

    /**
     * Gets the weekday offset.
     * @return the offset.
     */
    public final int getDayOffset( )
    {
        return this.dayOffset;
    }

    /**
     * Sets the order.
     * @param order the name of the order.
     */
    public final void setOrdinal( String order )
    {
        this.ordinal = order;
    }

    /**
     * Gets the order.
     * @return the name of the order.
     */
    public final String getOrdinal( )
    {
        return this.ordinal;
    }

    /**
     * Sets the weekday.
     * @param weekday the weekday name.
     */
    public final void setWeekday( String weekday )
    {
        this.weekday = weekday;
    }

    /**
     * Gets the weekday.
     * @return the weekday name.
     */
    public final String getWeekday( )
    {
        return this.weekday;
    }

    /**
     * Gets the values of the twelve months.
     * @return the array of values, January first.
     */
    public final String[] getMonths( )
    {
        return this.months;
    }

    /**
     * Sets the value of a month.
     * @param index the month, 0 for January to 11 for December.
     * @param value the value of that month.
     */
    public final void setMonth( int index, String value )
    {
        this.months[index] = value;
    }

    /**
     * Gets the value of a month.
     * @return the value of that month.
     */
    public final String getMonth( int index )
    {
        return this.months[index];
    }

    /** Clones a settings object. */
    public final Object clone( )
    {
        return new WeekdayRule(
                Integer.toString( this.dayOffset ), this.ordinal, this.weekday,
                months[0], months[1], months[2],  months[3],	months[4],
                months[5],	months[6],	months[7],  months[8],  months[9],
                months[10],months[11] );
    }

    /** Compares two weekday rule objects. */
    public final boolean equals( Object obj )
    {
        if ( obj == null || !(obj instanceof WeekdayRule) )
        {
            return false;
        }

        WeekdayRule weekdayRule = (WeekdayRule)obj;

        return( 
                this.dayOffset == weekdayRule.getDayOffset( ) &&
                this.ordinal.equals( weekdayRule.getOrdinal( ) ) &&
                this.weekday.equals( weekdayRule.getWeekday( ) ) &&
                this.months[0].equals( weekdayRule.getMonth( 0 ) ) &&
                this.months[1].equals( weekdayRule.getMonth( 1 ) ) &&
                this.months[2].equals( weekdayRule.getMonth( 2 ) ) &&
                this.months[3].equals( weekdayRule.getMonth( 3 ) ) &&
                this.months[4].equals( weekdayRule.getMonth( 4 ) ) &&
                this.months[5].equals( weekdayRule.getMonth( 5 ) ) &&
                this.months[6].equals( weekdayRule.getMonth( 6 ) ) &&
                this.months[7].equals( weekdayRule.getMonth( 7 ) ) &&
                this.months[8].equals( weekdayRule.getMonth( 8 ) ) &&
                this.months[9].equals( weekdayRule.getMonth( 9 ) ) &&
                this.months[10].equals( weekdayRule.getMonth( 10 ) ) &&
                this.months[11].equals( weekdayRule.getMonth( 11 ) )
        );
    }

}
