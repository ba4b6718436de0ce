package com.ixdaria.backup;

/**
 * IntegrityCheckSetting
 * 
 */
public class IntegrityCheckSetting
{

	private boolean	enabled;
	private String	frequency;
	private int		startHour;
	private int		startMinute;

	/**
	 * @see IntegrityCheckSetting#IntegrityCheckSetting(String,String,int,int)
	 */
	public IntegrityCheckSetting()
	{
		this( "N", "WEEKLY", 8, 0 );
	}

	/**
	 * Constructs an IntegrityCheckSetting.
	 * 
	 * @param enabled
	 *            Y or N
	 * @param frequency
	 *            the check frequency, e.g. WEEKLY
	 * @param startHour
	 *            the hour the check starts
	 * @param startMinute
	 *            the minute the check starts
	 */
	public IntegrityCheckSetting( String enabled, String frequency, int startHour, int startMinute )
	{
		this.enabled = "Y".equals( enabled );
		this.frequency = frequency;
		this.startHour = startHour;
		this.startMinute = startMinute;
	}

	/**
	 * Retrieve integrity check is enabled.
	 * 
	 * @return boolean
	 */
	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Retrieve integrity check frequency.
	 * 
	 * @return the check frequency
	 */
	public final String getFrequency()
	{
		return frequency;
	}

	/**
	 * Retrieve integrity check start hour.
	 * 
	 * @return int
	 */
	public final int getStartHour()
	{
		return startHour;
	}

	/**
	 * Retrieve integrity check start minute.
	 * 
	 * @return int
	 */
	public final int getStartMinute()
	{
		return startMinute;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public final boolean equals( Object comp )
	{
		if ( comp != null && comp instanceof IntegrityCheckSetting )
		{
			IntegrityCheckSetting ics = (IntegrityCheckSetting)comp;
			return ( this.enabled == ics.isEnabled() ) && ( this.startHour == ics.getStartHour() ) && ( this.startMinute == ics.getStartMinute() ) && this.frequency.equals(ics.getFrequency());
		}
		return false;
	}

	/**
	 * Returns Integrity Check
	 * 
	 * @see java.lang.Object#toString()
	 */
	public final String toString()
	{
		return "Integrity Check";
	}

	/**
	 * @see Object#clone()
	 */
	public final Object clone()
	{
		return new IntegrityCheckSetting( enabled ? "Y" : "N", frequency, startHour, startMinute );
	}

}
