package com.ixdaria.fileutil;

/**
 * 
 * <p>
 * Description: Information about the host system where this software is running.
 * </p>
 * 
 * 
 */
public interface RuntimeInfo
{
	/** Same as SystemInfo.enabled. */
	public static final boolean enabled = SystemInfo.enabled;

	/** Some information about the Java runtime. */

	public static final String javaInfo = "Java,Vendor=" + SystemInfo.vendor + ",Version=" + SystemInfo.version;

}
