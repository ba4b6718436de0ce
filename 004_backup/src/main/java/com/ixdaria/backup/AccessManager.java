package com.ixdaria.backup;

/**
 * An access manager controls file access to all the nodes in a backup set owned by the same {@link Owner}.
 */
public class AccessManager
{
    private static final String  debugProperty = System.getProperty( "com.ixdaria.afc.bfs.AccessManager.debug" );
    private static final boolean debugEnabled  = "true".equalsIgnoreCase( debugProperty );

    private final ThreadGroup threadGroup = new ThreadGroup("[AccessManager.ThreadGroup@" + Integer.toHexString(this.hashCode()) + "]");
    private final LinkedCache2 cache = new LinkedCache( 16 );
    private boolean closed = false;

    private Owner owner;
    private boolean readOnly;

    /**
     * Constructs an access manager with the given <tt>owner</tt> and access mode.
     * @param owner	the owner.
     * @param access	the access mode. <tt>true</tt> means read-only.
     */
    public AccessManager( Owner owner, boolean access )
    {
        this.owner    = owner;
        this.readOnly = access;
        this.threadGroup.setMaxPriority( 10 );
    }
}
