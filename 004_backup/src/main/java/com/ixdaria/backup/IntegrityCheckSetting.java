package com.ixdaria.backup;

/**
 * IntegrityCheckSetting
 * 
 */
public class IntegrityCheckSetting
{

	private boolean	enabled;
	private String	frequency;
	private int		retention;
	private int		offset;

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
	 * @param retention
	 *            integer
	 * @param offset
	 *            offset
	 */
	public IntegrityCheckSetting( String enabled, String frequency, int retention, int offset )
	{
		this.enabled = "Y".equals( enabled );
		this.frequency = frequency;
		this.retention = retention;
		this.offset = offset;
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
	 * Retrieve integrity check retention.
	 * 
	 * @return int
	 */
	public final int getRetention()
	{
		return retention;
	}

	/**
	 * Retrieve integrity check offset.
	 * 
	 * @return int
	 */
	public final int getOffset()
	{
		return offset;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public final boolean equals( Object comp )
	{
		if ( comp != null && comp instanceof IntegrityCheckSetting )
		{
			IntegrityCheckSetting ics = (IntegrityCheckSetting)comp;
			return ( this.enabled == ics.isEnabled() ) && ( this.retention == ics.getRetention() ) && ( this.offset == ics.getOffset() ) && this.frequency.equals(ics.getFrequency());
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
		return new IntegrityCheckSetting( enabled ? "Y" : "N", frequency, retention, offset );
	}

}
