/*
 * Writes queued log entries to a file from a background thread and rotates the file by size into
 * numbered backups. run holds runLock for its whole life, signals startedLock once running, then
 * loops: it waits on the queue, drains every pending entry into the file in one append, and
 * repeats until stopRequested is set, after which it signals stoppedLock. rotateFile runs before
 * each write batch, so a file can exceed maxFileSize by at most one batch.
 */
package com.ixdaria.obcc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileLogger extends BaseLogger implements Runnable
{
   public static final String debugSetting = System.getProperty("com.ixdaria.afc.log.FileLogger.debug");
   public static final boolean debugEnabled = "true".equalsIgnoreCase(debugSetting);

   public static final String noPrintStackTraceSetting = System.getProperty("com.ixdaria.afc.log.FileLogger.NoPrintStackTrace");
   public static final boolean noPrintStackTrace = "true".equalsIgnoreCase(noPrintStackTraceSetting);

   private static final String lineSeparator = System.getProperty("line.separator");

   /**
    * A negative value turns rotation off.
    */
   private long maxFileSize;
   private int maxBackupIndex;

   private long pollInterval;

   private boolean stopRequested;

   private File logFile;
   private LogQueue logQueue;

   private Object stoppedLock;
   private Object startedLock;
   private Object runLock;

   /**
    * Counts failed passes in a row; reset to 0 after each successful write.
    */
   private int consecutiveErrors;

   private boolean started;

   public final void run()
   {
      // only a single worker thread is allowed
      synchronized(runLock)
      {
         if(debugEnabled)
         {
            System.out.println("Starting FileLogger (" + hashCode() + ") ThreadName=" + Thread.currentThread().getName() + " ...");
            Thread.dumpStack();
         }
         stopRequested = false;
         // Clears the queue's state on every start, before waiting callers are released.
         logQueue.reset();

         // Notify waiting callers that the logger has started
         synchronized(startedLock)
         {
            started = true;
            startedLock.notifyAll();
         }

         // Kept across passes, so when a write fails and stack traces are allowed, the same entry
         // is retried on the next pass.
         LogEntry currEntry = null;

         do
         {
            if(debugEnabled)
            {
               System.out.println("Inside while loop thread " + Thread.currentThread().getName());
            }
            try
            {
               // Write messages to log file unless instructed to stop
               this.logQueue.waitForEntries(this.pollInterval);

               if(currEntry == null)
               {
                  currEntry = this.nextEntry();
               }

               if(currEntry != null)
               {
                  // rotate the log file if it has grown too large
                  rotateFile();

                  // Creates missing parent directories, since the append below would fail without
                  // them.
                  if(!this.logFile.exists())
                  {
                     File parent = this.logFile.getParentFile();
                     if(parent != null)
                     {
                        FileUtil.createDirectories(parent, true);
                     }
                  }

                  // Opened in append mode, as UTF-8 text with a 32 KB buffer, and closed after
                  // each batch so that rotation can rename the file between batches.
                  FileOutputStream fos = new FileOutputStream(this.logFile.toString(), true);
                  OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
                  Writer os = new BufferedWriter(osw, 32768); // 32k buffer

                  try
                  {
                     do
                     {
                        writeLine(os, currEntry.toString());
                     }
                     while((currEntry = this.nextEntry()) != null);
                  }
                  finally
                  {
                     os.close();
                  }

                  consecutiveErrors = 0;
                  currEntry = null;
               }
            }
            catch(Exception e)
            {
               // With stack traces disabled, a failure drops the current entry and everything
               // still queued rather than retrying.
               if(noPrintStackTrace)
               {
                  currEntry = null;
                  discardEntries();
               }
               else
               {
                  consecutiveErrors++;
                  // Display every 16th consecutive error.
                  if((consecutiveErrors & 0xf) == 0)
                  {
                     e.printStackTrace(System.err);
                  }
               }
            }
         }
         while(!this.stopRequested);

         synchronized(stoppedLock)
         {
           if (debugEnabled) System.out.println("Notifying oStopped...");
            stoppedLock.notifyAll();
         }
      }
   }

   private final void writeLine(Writer outputStream, String text) throws IOException
   {
      outputStream.write(text);
      outputStream.write(lineSeparator);
   }

   private final void rotateFile() throws IOException
   {
      // Returns unless the file has reached maxFileSize; a missing file has length 0, so it is
      // never rotated.
      if(maxFileSize < 0)
      {
         return;
      }

      if(logFile.length() < maxFileSize)
      {
         return;
      }

      String logName = logFile.getPath();

      // Shifts backups upward from the highest: with maxBackupIndex 3, .3 becomes .4 (deleted below), .2
      // becomes .3, .1 becomes .2, then the live file becomes .1.
      for(int i = maxBackupIndex; i >= 1; i--)
      {
         File src = new File(logName + "." + new Integer(i).toString());
         File dest = new File(logName + "." + new Integer(i + 1).toString());
         if(src.exists())
         {
            if(dest.exists())
            {
               dest.delete();
            }
            src.renameTo(dest);
         }
      }
      // Removes the file shifted past the limit; with maxBackupIndex 0 the loop does nothing and
      // this deletes .1, so the live file then becomes the only backup.
      new File(logName + "." + new Integer(maxBackupIndex + 1).toString()).delete();
      logFile.renameTo(new File(logName + ".1"));
      // Refers again to the original name, because after renameTo the old File object names the
      // path of .1.
      logFile = new File(logName);
      logFile.createNewFile();
      if(debugEnabled) System.out.println("new log file created");
   }
}
