package com.ixdaria.backup;

/**
 * Debug flags and operations for a queue.
 */
public interface DebugQueue
{

	// Debugging is enabled with -Dcom.ixdaria.afc.adt.Queue.debug=true,
	// logging with -Dcom.ixdaria.afc.adt.Queue.info=true (or by debugging).
	static final String	  queueDebugProperty  = System.getProperty( "com.ixdaria.afc.adt.Queue.debug" );
	static final boolean  queueDebug          = "true".equalsIgnoreCase( queueDebugProperty );

	static final String	  queueInfoProperty   = System.getProperty( "com.ixdaria.afc.adt.Queue.info" );
	static final boolean  queueLogging        = queueDebug || "true".equalsIgnoreCase( queueInfoProperty );

	public Object dequeue();
	public void   clearAll();

}
