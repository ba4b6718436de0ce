/*
 * Closes an output stream from its own thread after an idle wait. create builds the thread in a
 * shared group and starts it. run waits up to interval milliseconds, then closes the stream,
 * unless stopTimer was called. stopTimer sets stopped and wakes the thread, so run returns without
 * closing.
 */
package com.ixdaria.fileutil;

import java.io.OutputStream;

public class WriteTimer
    extends Thread
{
    private static final ThreadGroup threadGroup =
        new ThreadGroup("[com.ixdaria.afc.io.WriteTimer]");

    private OutputStream            stream;
    private int                     interval;
    private boolean                 stopped;
    private boolean                 notified;

    public static WriteTimer create(OutputStream stream, String streamName,
                                    int interval)
    {
        WriteTimer timer = new WriteTimer(stream, streamName, interval);

        timer.start();

        return(timer);
    }

    private WriteTimer(OutputStream stream, String streamName, int interval)
    {
        super(threadGroup, streamName);
        stopped = false;
        notified = false;
        this.stream = stream;
        this.interval = interval;
    }

    public synchronized void stopTimer()
    {
        stopped = true;
        notify();
    }

    public synchronized void run()
    {
        try
        {
            if(stopped)
            {
                return;
            }

            for(;;)
            {
                notified = false;
                // wait(0) waits until notified; a negative interval throws
                // IllegalArgumentException, which the catch below prints.
                wait(interval);

                if(stopped)
                {
                    return;
                }

                if(! notified)
                {
                    break;
                }
            }

            stream.close();
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
    }
}
