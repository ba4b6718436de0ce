/*
 * Holds one on/off flag with a string value, which BackupSet keeps as its exclusions option; clone
 * gives an independent copy, and equals compares both parts.
 */
package com.ixdaria.fileutil;

public class FlagOption
{
	private boolean enabled;
	private String value;
	
	public FlagOption()
	{
		enabled = false;
		value = "";
	}
	
	public FlagOption(boolean enabled, String value)
	{
		this.enabled = enabled;
		this.value = value;
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public String getValue()
	{
		return this.value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public Object clone()
	{
		return new FlagOption(enabled, value);
	}
	
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if (obj == null || !(obj instanceof FlagOption))
		{
			return equals;
		}
		
		FlagOption who = (FlagOption)obj;
		
        // value is compared with its own equals, so this side's value must not be null; the
        // no-argument constructor sets it to "".
        equals = (this.enabled == who.isEnabled()) && (this.value.equals(who.getValue()));
		
		return equals;
	}
}
