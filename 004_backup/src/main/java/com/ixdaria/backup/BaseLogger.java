package com.ixdaria.backup;

/**
 * Queue side of a {@link FileLogger}: log() puts a record on a {@link SyncQueue},
 * and the logger thread takes the records off to write them.
 */
public abstract class BaseLogger {

    private final SyncQueue queue = new SyncQueue();

    /**
     * Queues a line for the log file.
     */
    public final void log(String text) {
        queue.enqueue(new LogRecord(text));
    }

    protected final LogRecord nextRecord() {
        return (LogRecord) queue.dequeue();
    }

    /**
     * Drops the records still waiting after a write failed.
     */
    protected final void onWriteFailure() {
        queue.clearAll();
    }
}
