/*
 * Reads three system properties once when the interface is initialized. Each flag is true only for
 * the value "true" in any case, and httpDebug forces the other two on.
 */
package com.ixdaria.backup;

/**
 * NetDebugFlags
 * 
 */
public interface NetDebugFlags
{

	public static final boolean	httpDebug		= "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.net.http.debug" ) );

	// If httpDebug==true, then logging flags are automatically true
	public static final boolean	httpInfo		= httpDebug || "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.net.http.info" ) );

	public static final boolean	ipAliasDebug	= httpDebug || "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.net.http.ipalias.debug" ) );

}
