/*
 * Reads its property once at class initialization; only the value true, in any letter case, sets
 * debug.
 */
package com.ixdaria.fileutil;

public class EventDebugFlags
    extends EventBase
{
    private static final String debugProperty =
        System.getProperty("com.ixdaria.afc.event.GeneralEvent.debug");
    private static final boolean debug        =
        "true".equalsIgnoreCase(debugProperty);
}
