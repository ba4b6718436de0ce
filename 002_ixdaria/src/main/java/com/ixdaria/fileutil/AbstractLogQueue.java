/*
 * Keeps a private queue that subclasses drain with poll, which casts each item to LogEntry, and
 * empty with clear.
 */
package com.ixdaria.fileutil;

/**
  * Internal implementation class.
  *
  *
  */

abstract class AbstractLogQueue
{
    private ObjectQueue queue = new SimpleObjectQueue();

    protected LogEntry poll()
    {
        return((LogEntry)queue.poll());
    }

    protected void clear()
    {
        queue.clear();
    }
}
