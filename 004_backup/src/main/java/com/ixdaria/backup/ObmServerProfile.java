/*
 * Fixed product settings for the "obm" application and its remote file path.
 */
package com.ixdaria.backup;

public class ObmServerProfile extends ProductInfo
{
	public final String getAppName()
	{
		return "obm";
	}

	public final String getRemotePath()
	{
		return "/obs/obm5.5/file/";
	}

	public final boolean isEnabled()
	{
		return true;
	}
}
