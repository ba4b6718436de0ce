package com.ixdaria.backup;

/** Class Policy holds the delta weekly schedule: one value for each weekday, Sunday first. */
public class Policy
{
    private String[] days;

    /**
     * Policy constructor comment.
     */
    public Policy( )
    {
        this.days = new String[] { "", "", "", "", "", "", "" };
    }

    /**
     * Sets the value of a weekday.
     * @param index the weekday, 0 for Sunday to 6 for Saturday.
     * @param value the value of that day.
     */
    public final void setDay( int index, String value )
    {
        this.days[index] = value;
    }

    /**
     * Gets the values of the seven weekdays.
     * @return the array of values, Sunday first.
     */
    public final String[] getDays( )
    {
        return this.days;
    }

    /** Clones a delta weekly schedule. */
    public final Object clone( )
    {
        Policy policy = new Policy( );
        for ( int i = 0; i < this.days.length; i++ )
        {
            policy.setDay( i, this.days[i] );
        }
        return policy;
    }

    /** Compares two delta weekly schedules. */
    public final boolean equals( Object obj )
    {
        if ( obj == null || !(obj instanceof Policy) )
        {
            return false;
        }

        return java.util.Arrays.equals( this.days, ((Policy)obj).getDays( ) );
    }
}
