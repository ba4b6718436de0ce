package com.ixdaria.backup;

/**
 * Representation of an IP address range.
 */
public class IpRange
{

	private String rangeId;
	private String startIp;
	private String endIp;

	/**
	 * @see IpRange#IpRange(java.lang.String,java.lang.String,java.lang.String)
	 */
	public IpRange()
	{
		this( "-1", "0.0.0.0", "255.255.255.255" );
	}

	/**
	 * Constructs an IpRange.
	 * 
	 * @param rangeId
	 *            String range ID
	 * @param startIp
	 *            String start IP
	 * @param endIp
	 *            String end IP
	 */
	public IpRange( String rangeId, String startIp, String endIp )
	{
		this.rangeId  = rangeId;
		this.startIp  = startIp;
		this.endIp    = endIp;
	}

	/**
	 * Retrieve range ID
	 * 
	 * @return String
	 */
	public final String getRangeId()
	{
		return rangeId;
	}

	/**
	 * Retrieve start IP
	 * 
	 * @return String
	 */
	public final String getStartIp()
	{
		return startIp;
	}

	/**
	 * Retrieve end IP
	 * 
	 * @return String
	 */
	public final String getEndIp()
	{
		return endIp;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public final boolean equals( Object comp )
	{
		if ( comp != null && comp instanceof IpRange )
		{
			IpRange ipr = (IpRange)comp;
			return rangeId.equals( ipr.getRangeId() ) && ( startIp.equals( ipr.getStartIp() ) ) && ( endIp.equals( ipr.getEndIp() ) );
		}
		return false;
	}

	/**
	 * Returns startIp - endIp
	 * 
	 * @see java.lang.Object#toString()
	 */
	public final String toString()
	{
		return startIp + " - " + endIp;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public final Object clone()
	{
		return new IpRange(rangeId, startIp, endIp);
	}

}
