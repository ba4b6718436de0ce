package com.ixdaria.backup;

/**
 * Event configuration holding the debug setting read from the system property
 * <code>com.ixdaria.afc.event.GeneralEvent.debug</code>.
 */
public class GeneralEventConfig extends EventBase

{

	/**
	 * Value of the debug system property.
	 */
	private static final String debugValue = System.getProperty("com.ixdaria.afc.event.GeneralEvent.debug");

	/**
	 * True if the debug system property is "true".
	 */
	private static final boolean debugEnabled = "true".equalsIgnoreCase(debugValue);

}
