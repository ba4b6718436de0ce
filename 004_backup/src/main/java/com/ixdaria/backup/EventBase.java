package com.ixdaria.backup;

import java.util.LinkedList;

/**
 * Base class of events.
 */
public abstract class EventBase implements Marker2
{

    /**
     * debugProperty is the value of the
     * com.ixdaria.afc.event.AbstractEvent.debug system property.
     */
    public static final String debugProperty = java.lang.System.getProperty("com.ixdaria.afc.event.AbstractEvent.debug");

    /**
     * debugEnabled is whether debugProperty is set to "true".
     */
    public static final boolean debugEnabled = "true".equalsIgnoreCase(debugProperty);

    protected LinkedList items = new LinkedList();

}
