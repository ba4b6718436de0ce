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
	/** Same as SystemInfo2.isDebugEnabled. */
	public static final boolean enabled = SystemInfo2.isDebugEnabled;

	/** Some information about the Java runtime. */

	public static final String javaInfo = "Java,Vendor=" + SystemInfo2.javaVendor + ",Version=" + SystemInfo2.javaVersion;

}
