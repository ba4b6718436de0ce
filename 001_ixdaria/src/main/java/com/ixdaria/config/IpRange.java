/*
 * Holds one IP address range as an entry id plus start and end address strings; two ranges are
 * equal when all three match, and clone makes a copy.
 */
package com.ixdaria.config;

public class IpRange
{
	private String entryId;
	private String startAddress;
	private String endAddress;

	/**
	 * By default the entry id is "-1" and the range covers every IPv4 address.
	 */
	public IpRange()
	{
		this("-1", "0.0.0.0", "255.255.255.255");
	}

	public IpRange(String entryId, String startAddress, String endAddress)
	{
		this.entryId = entryId;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
	}

	public String getEntryId()
	{
		return entryId;
	}

	public String getStartAddress()
	{
		return startAddress;
	}

	public String getEndAddress()
	{
		return endAddress;
	}

	/**
	 * Compares all three strings; a null field in this range throws NullPointerException.
	 */
	public boolean equals(Object other)
	{
		if (null == other)
		{
			return false;
		} else if (!(other instanceof IpRange))
		{
			return false;
		}

		IpRange obj = (IpRange)other;

		return (entryId.equals(obj.getEntryId()) && startAddress.equals(obj.getStartAddress()) && endAddress.equals(obj.getEndAddress()));
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(startAddress).append(" - ").append(endAddress);
		return buf.toString();
	}

	public Object clone()
	{
		return new IpRange(entryId, startAddress, endAddress);
	}
}
