/*
 * Shared switches read from system properties once, when the interface initializes; debug mode
 * also turns on info and IP alias output.
 */
package com.ixdaria.fileutil;

public interface HttpDebugFlags
{
    boolean debugEnabled =
        "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.net.http.debug"));
    boolean infoEnabled  =
        debugEnabled || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.net.http.info"));
    boolean ipAliasDebugEnabled  =
        debugEnabled || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.net.http.ipalias.debug"));
    String  logPrefix    = ProxySocketHelper.logPrefix;
}
