/*
 * Writes log records in the background. run() loops until stop() is called, waiting up to
 * waitTimeout between passes. Each pass takes records from nextRecord() until it returns null,
 * appends them as UTF-8 lines and closes the file. Before each batch, the file is rotated once it
 * reaches sizeLimit bytes. stop() blocks until run() has signalled that it started, because run()
 * clears any earlier stop request. When the loop ends, run() notifies threads waiting on
 * stoppedLock.
 */
package com.ixdaria.backup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * logger that writes into logfiles
 */
public class FileLogger extends BaseLogger implements Runnable {

    /**
     * Read once at class load. When it is "true" in any letter case, run prints progress messages
     * and a stack dump.
     */
    public static final String debugProperty = System.getProperty("com.ixdaria.afc.log.FileLogger.debug");
    public static final boolean debugEnabled = "true".equalsIgnoreCase(debugProperty);

    /**
     * If true, write failures are handed to onWriteFailure() instead of printing their stack traces to
     * the error stream.
     */
    public static final String noStackTraceProperty = System.getProperty("com.ixdaria.afc.log.FileLogger.NoPrintStackTrace");
    public static final boolean noStackTrace = ("true"
            .equalsIgnoreCase(noStackTraceProperty));

    private static final String lineSeparator = System.getProperty("line.separator");

    private long sizeLimit;

    /**
     * Number of numbered backups kept: file.1 up to file.maxBackups.
     */
    private int maxBackups;

    private long waitTimeout;

    /**
     * Set by stop, cleared when run starts, and read once at the end of each loop pass.
     */
    private boolean stopRequested;

    private File logFile;

    private TimedLatch threadGate;

    private Object stoppedLock;

    private Object startedLock;

    private Object runLock;

    /**
     * Counts consecutive failed passes. A successful write resets it to 0.
     */
    private int failureCount;

    private boolean started;

    /**
     * A logger of the given file, rotated to file.1 ... when it reaches sizeLimit bytes (no rotation
     * if negative); its thread writes the queued records every waitTimeout milliseconds.
     */
    public FileLogger(File logFile, long sizeLimit, int maxBackups, long waitTimeout) {
        this.logFile = logFile;
        this.sizeLimit = sizeLimit;
        this.maxBackups = maxBackups;
        this.waitTimeout = waitTimeout;
        this.threadGate = new TimedLatch();
        this.stoppedLock = new Object();
        this.startedLock = new Object();
        this.runLock = new Object();
    }

    /**
     * Asks the logger thread to write what is queued and end; waits until that thread has started,
     * since its run() clears an earlier request.
     */
    public final void stop() throws InterruptedException {
        synchronized (startedLock) {
            // The loop guards against spurious wakeups. Returning before run() starts would let
            // run() clear the flag set below.
            while (!started)
                startedLock.wait();
        }
        stopRequested = true;
        threadGate.reset();
    }

    public final void run() {

        // A second thread calling run on the same logger blocks here until the first loop has
        // ended.
        synchronized (runLock) {

            if (debugEnabled) {
                System.out.println("Starting FileLogger (" + this.hashCode() + ") ThreadName=" + Thread.currentThread().getName() + " ...");
                Thread.dumpStack();
            }

            stopRequested = false;
            threadGate.reset();

            // Lives outside the loop, so a record that failed to write is kept and retried on the
            // next pass.
            LogRecord record = null;

            // Tell waiting threads that the logger thread is running
            synchronized (startedLock) {
                started = true;
                startedLock.notifyAll();
            }

            while (true) {

                if (debugEnabled)
                    System.out.println("Inside while loop thread " + Thread.currentThread().getName());

                try {
                    threadGate.waitUntil(waitTimeout);

                    // Fetches a new record only when none is held over from a failed pass.
                    if (record == null)
                        record = nextRecord();

                    if (record != null) {
                        // Rotation is checked once per batch, before writing. A single batch can
                        // therefore push the file past sizeLimit.
                        rotateLogFile();

                        if (logFile.exists() == false) {
                            File parent = logFile.getParentFile();
                            if (parent != null)
                                FileUtil.mkdirs(parent, true);
                        }

                        // The file is opened in append mode on each pass and closed afterwards, so
                        // it is not held open between passes while rotation renames it.
                        FileOutputStream fos = new FileOutputStream(logFile.toString(), true);
                        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");

                        Writer w = new BufferedWriter(osw, 32768);

                        try {
                            do {
                                // Writes the held record first, then drains the queue until
                                // nextRecord() returns null.
                                writeLine(w, record.toString());
                            } while ((record = nextRecord()) != null);
                        } finally {
                            // Closing in finally flushes the 32 KB buffer and releases the file
                            // even when a write throws.
                            w.close();
                        }

                        failureCount = 0;
                        record = null;
                    }

                } catch (Exception ex) {

                    // With this option set, the failed record is dropped and onWriteFailure is
                    // called. failureCount is not touched.
                    if (noStackTrace) {
                        record = null;
                        onWriteFailure();
                    } else {
                        failureCount++;
                        // Prints only every 16th consecutive failure: the 16th, the 32nd and so
                        // on.
                        if ((failureCount & 0xf) == 0) {
                            ex.printStackTrace(System.err);
                        }
                    }
                }

                // The stop flag is checked only after a full pass, so a pass that has already
                // started finishes its drain first.
                if (stopRequested) {
                    break;
                }
            }

            synchronized (stoppedLock) {
                if (debugEnabled) {
                    System.out.println("Notifying oStopped...");
                }
                // Wakes every thread waiting on stoppedLock to tell them the loop has ended.
                stoppedLock.notifyAll();
            }
        }
    }

    private final void writeLine(Writer w, String text) throws IOException {
        w.write(text);
        w.write(lineSeparator);
    }

    private final void rotateLogFile() throws IOException {

        // A negative limit turns rotation off.
        if (sizeLimit < 0) {
            return;
        }
        if (logFile.length() < sizeLimit) {
            return;
        }

        String prefix = logFile.getPath();
        // Shifts from the highest number down, so nothing is overwritten before it moves. With
        // maxBackups 3: file.3 becomes file.4, file.2 becomes file.3, file.1 becomes file.2.
        for (int i = maxBackups; i >= 1; --i) {
            File oldFile = new File(prefix + "." + new Integer(i).toString());
            File newFile = new File(prefix + "." + new Integer(i + 1).toString());

            if (oldFile.exists()) {
                if (newFile.exists()) {
                    newFile.delete();
                }
                oldFile.renameTo(newFile);
            }
        }
        // Deletes the overflow copy (file.4 in that example), so at most maxBackups numbered files
        // remain. With maxBackups 0 the loop is skipped and this deletes file.1.
        new File(prefix + "." + new Integer(maxBackups + 1).toString()).delete();

        // The current file becomes file.1, and a new empty file takes its path.
        logFile.renameTo(new File(prefix + ".1"));
        logFile = new File(prefix);
        logFile.createNewFile();

        if (debugEnabled) {
            System.out.println("new log file created");
        }
    }

}

/* 
 * Local Variables:
 * indent-tabs-mode: nil
 * java-indent-level: 4
 * c-basic-offset: 4
 * End:
 */
