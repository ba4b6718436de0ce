package com.ixdaria.backup;

import java.util.LinkedList;

/**
 * SyncQueue class implements a queue structure for multi-threaded queue access.
 */
public class SyncQueue implements DebugQueue
{
    private LinkedList queue = new LinkedList();
    private boolean stopped = false;

    /** Check if the queue is empty. */
    public final synchronized boolean isEmpty()
    {
        return queue.size() == 0;
    }

    /** Add an object at the end of the queue. */
    public final synchronized void enqueue( Object o )
    {
        queue.addLast( o );
    }

    /** Remove the first object in the queue. */
    public final synchronized Object dequeue()
    {
        if ( !isEmpty() ) {
            return queue.removeFirst();
        }

        return null;
    }

    /** Re-initialized the queue. */
    public final synchronized void clearAll()
    {
        queue.clear();
    }

}
