package com.ixdaria.backup;

/** Class WeekDay holds the data relate to the weekday setting. */
public class WeekdayRule extends RuleBase
{
    public static final String[] DAY_NAMES     = { "Day", "Weekday", "Weekend", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    public static final String[] ORDINAL_NAMES = { "First", "Second", "Third", "Fourth", "Last" };

    private int dayOffset;
    private String ordinal;
    private String weekday;
    private String[] extraDays;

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
     * 3 (3) - String  - First extra day
     * 4 (4) - String  - Second extra day
     * 5 (5) - String  - Third extra day
     * 6 (6) - String  - Fourth extra day
     * 7 (7) - String  - Fifth extra day
     * 8 (8) - String  - Sixth extra day
     * 9 (9) - String  - Seventh extra day
     *10 (10) - String  - Eighth extra day
     *11 (11) - String  - Ninth extra day
     *12 (12) - String  - Tenth extra day
     *13 (13) - String  - Eleventh extra day
     *14 (14) - String  - Twelfth extra day
     *</pre>
     */
    public WeekdayRule(
        String offset, String ordinal, String weekday,
        String xday1,  String xday2,  String xday3,  String xday4,
        String xday5,  String xday6,  String xday7,  String xday8,
        String xday9,  String xday10, String xday11, String xday12 )
    {
        this.extraDays = new String[12];
        this.dayOffset = Integer.parseInt( offset );
        this.ordinal   = ordinal;
        this.weekday   = weekday;

        this.extraDays[0]  = xday1;
        this.extraDays[1]  = xday2;
        this.extraDays[2]  = xday3;
        this.extraDays[3]  = xday4;
        this.extraDays[4]  = xday5;
        this.extraDays[5]  = xday6;
        this.extraDays[6]  = xday7;
        this.extraDays[7]  = xday8;
        this.extraDays[8]  = xday9;
        this.extraDays[9]  = xday10;
        this.extraDays[10] = xday11;
        this.extraDays[11] = xday12;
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
     * @param offset the weekday name.
     */
    public final void setWeekday( String offset )
    {
        this.weekday = offset;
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
     * Gets the extra days array.
     * @return the array of weekdays.
     */
    public final String[] getExtraDays( )
    {
        return this.extraDays;
    }

    /**
     * Sets the weekday of extra day.
     * @param index the index of the selection.
     * @param time the weekname or the selection name.
     */
    public final void setExtraDay( int index, String time )
    {
        this.extraDays[index] = time;
    }

    /**
     * Gets the weekday of extra day.
     * @return the weekday or its selection name.
     */
    public final String getExtraDay( int index )
    {
        return this.extraDays[index];
    }

    /** Clones a settings object. */
    public final Object clone( )
    {
        return new WeekdayRule(
                Integer.toString( this.dayOffset ), this.ordinal, this.weekday,
                extraDays[0], extraDays[1], extraDays[2],  extraDays[3],	extraDays[4],
                extraDays[5],	extraDays[6],	extraDays[7],  extraDays[8],  extraDays[9],
                extraDays[10],extraDays[11] );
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
                this.extraDays[0].equals( weekdayRule.getExtraDay( 0 ) ) &&
                this.extraDays[1].equals( weekdayRule.getExtraDay( 1 ) ) &&
                this.extraDays[2].equals( weekdayRule.getExtraDay( 2 ) ) &&
                this.extraDays[3].equals( weekdayRule.getExtraDay( 3 ) ) &&
                this.extraDays[4].equals( weekdayRule.getExtraDay( 4 ) ) &&
                this.extraDays[5].equals( weekdayRule.getExtraDay( 5 ) ) &&
                this.extraDays[6].equals( weekdayRule.getExtraDay( 6 ) ) &&
                this.extraDays[7].equals( weekdayRule.getExtraDay( 7 ) ) &&
                this.extraDays[8].equals( weekdayRule.getExtraDay( 8 ) ) &&
                this.extraDays[9].equals( weekdayRule.getExtraDay( 9 ) ) &&
                this.extraDays[10].equals( weekdayRule.getExtraDay( 10 ) ) &&
                this.extraDays[11].equals( weekdayRule.getExtraDay( 11 ) )
        );
    }

}
