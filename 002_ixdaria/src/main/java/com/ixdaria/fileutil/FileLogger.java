/*
 * Runs as a background writer that drains queued log entries and appends them as UTF-8 lines to a
 * log file, rotating numbered backups by size. run holds lock for its whole life. It first signals
 * timer, then marks the logger started under startedLock and wakes any threads waiting there. It
 * then repeats passes: wait on timer for up to flushInterval, take an entry, rotate if needed, and
 * write every queued entry in one opening of the file. When a pass ends with stopRequested set, it
 * wakes threads waiting on stoppedLock.
 */
package com.ixdaria.fileutil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * FileLogger writes queued log entries to a log file and rotates
 * the file when it grows too large.
 */

public class FileLogger
    extends AbstractLogQueue
    implements Runnable
{
    public static final String debugProperty        =
        System.getProperty("com.ixdaria.afc.log.FileLogger.debug");
    public static final boolean debug               =
        "true".equalsIgnoreCase(debugProperty);
    public static final String noStackTraceProperty =
        System.getProperty("com.ixdaria.afc.log.FileLogger.NoPrintStackTrace");
    public static final boolean noStackTrace        =
        "true".equalsIgnoreCase(noStackTraceProperty);

    private static final String lineSeparator =
        System.getProperty("line.separator");

    /**
     * A negative value turns rotation off; otherwise a file at or over this many bytes is rotated
     * before the next write.
     */
    private long                      maxFileSize;
    /**
     * Number of numbered backups kept; path.1 is always the newest.
     */
    private int                       maxBackups;
    private long                      flushInterval;
    private boolean                   stopRequested;
    private File                      logFile;
    private Signal                    timer;
    private Object                    stoppedLock;
    private Object                    startedLock;
    private Object                    lock;
    private int                       errorCount;
    private boolean                   started;

    public void run() {
        synchronized (lock) {
            if (debug) {
                System.out.println("Starting FileLogger (" + hashCode() + ") ThreadName="
                                   + Thread.currentThread().getName() + " ...");
                Thread.dumpStack();
            }
            stopRequested = false;
            timer.signal();
            synchronized (startedLock)
            {
                started = true;
                startedLock.notifyAll();
            }

            LogEntry                 entry = null;
            // The loop makes at least one pass and checks stopRequested only at the end of each
            // pass.
            do {
                if (debug) {
                    System.out.println("Inside while loop thread " + Thread.currentThread().getName());
                }
                try {
                    timer.waitForSignal(flushInterval);

                    // An entry held over from a failed pass is retried before anything new is
                    // polled.
                    if (entry == null) {
                        entry = poll();
                    }

                    if (entry != null) {
                        rotate();

                        if (!logFile.exists()) {
                            // if not exist, create the parent directory
                            File fpar = logFile.getParentFile();
                            if (fpar != null) {
                                FileUtil.mkdirs(fpar, true);
                            }
                        }

                        // The file is reopened in append mode on each pass and closed in finally,
                        // so it is not held open between passes, even after a failed write.
                        FileOutputStream         fout = new FileOutputStream("" + logFile, true);
                        OutputStreamWriter       osw = new OutputStreamWriter(fout, "UTF8");
                        Writer w = new BufferedWriter(osw, 32 * 1024); // 32K buffer
                        try {
                            // Writes the held entry, then keeps polling, so everything queued so
                            // far lands in one opening of the file; entry is null once the queue
                            // runs dry.
                            do {
                                writeLine(w, entry.toString());
                            } while ((entry = poll()) != null);
                        } finally {
                            w.close();
                        }

                        // A clean pass resets the count, so errorCount counts only consecutive
                        // failures.
                        errorCount = 0;
                        entry = null;
                    }
                } catch (Exception ex) {
                    // With the no-stack-trace property set, a failure drops the held entry and
                    // everything still queued. Otherwise an entry held at the failure is kept for
                    // retry.
                    if (noStackTrace) {
                        entry = null;
                        clear();
                    } else {
                        errorCount++;
                        if ((errorCount & 15) == 0) {
                            // Print stack trace once for every 16 errors.
                            ex.printStackTrace(System.err);
                        }
                    }
                }
            } while (!stopRequested);

            synchronized (stoppedLock) {
                if (debug) {
                    System.out.println("Notifying oStopped...");
                }
                stoppedLock.notifyAll();
            }
        } // synchronized (lock)
    }

    private void writeLine(Writer w, String s)
        throws IOException
    {
        w.write(s);
        w.write(lineSeparator);
    }

    /**
     * Shifts backups from the highest number down so no rename hits an existing file. With
     * maxBackups 3: path.3 is deleted, path.2 becomes path.3, path.1 becomes path.2, the live file
     * becomes path.1, and an empty file is created in its place.
     */
    private void rotate()
        throws IOException
    {
        if(maxFileSize < 0)
        {
            return;
        }

        // A file under the limit is left alone; File.length gives 0 for a missing file.
        if(logFile.length() < maxFileSize)
        {
            return;
        }

        String path = logFile.getPath();

        for (int i = maxBackups; i >= 1; i--)
        {
            File a = new File(path + "." + new Integer(i).toString());
            File b = new File(path + "." + new Integer(i + 1).toString());

            if (a.exists())
            {
                if (b.exists())
                {
                    b.delete();
                }

                if (i == maxBackups)
                {
                    a.delete();
                }
                else
                {
                    a.renameTo(b);
                }
            }
        }

        logFile.renameTo(new File(path + ".1"));
        // createNewFile leaves an empty file at the original path for the append that follows.
        logFile = new File(path);
        logFile.createNewFile();

        if (debug) {
            System.out.println("new log file created");
        }
    }
}
