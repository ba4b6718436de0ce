/*
 * Runs a FileLogger on its own thread and checks that records reach the file, that the file
 * rotates to numbered .1 backups, and that no more backups are kept than configured. It also
 * checks that stop ends the thread even when it is called before the thread runs. The last test
 * checks TimedLatch: a reset made before a wait releases only that one wait. The logger writes
 * asynchronously, so each check polls the file through waitForText.
 */
package com.ixdaria.backup;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, for the file to exist and contain the text.
     * It fails the test otherwise and returns the whole content on success.
     */
    private static String waitForText(File f, String text) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (f.exists()) {
                String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                if (s.contains(text)) {
                    return s;
                }
            }
            Thread.sleep(10);
        }
        fail("'" + text + "' not written to " + f);
        return null;
    }

    @Test
    public void writesRecordsAndRotatesAtTheSizeLimit() throws Exception {
        File log = new File(tmp.getRoot(), "logs/backup.log");
        // Going by these assertions, 20 acts as the size limit and 3 as the number of backups
        // kept; the second test uses 1.
        FileLogger logger = new FileLogger(log, 20, 3, 10);
        Thread thread = new Thread(logger);
        thread.start();

        logger.log("first line of the log");
        logger.log("second line");
        String text = waitForText(log, "second line");
        // Both records are still in the same file, so the first record alone did not trigger a
        // rotation.
        assertTrue(text.startsWith("first line of the log"));

        logger.log("after rotation");
        waitForText(log, "after rotation");
        // The next record moved the earlier two into backup .1, and the live file now holds only
        // the newest record.
        assertTrue(waitForText(new File(log.getPath() + ".1"), "second line").contains("first line"));
        assertFalse(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("first"));

        logger.stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void keepsNoMoreBackupsThanConfigured() throws Exception {
        File log = new File(tmp.getRoot(), "backup.log");
        FileLogger logger = new FileLogger(log, 20, 1, 10);
        Thread thread = new Thread(logger);
        thread.start();
        for (String text : new String[] {"first line of the log", "second line of the log", "third line of the log"}) {
            logger.log(text);
            waitForText(log, text);
        }
        assertTrue(waitForText(new File(log.getPath() + ".1"), "second").startsWith("second"));
        // With only one backup allowed, the oldest record's file is dropped rather than renamed to
        // .2.
        assertFalse(new File(log.getPath() + ".2").exists());
        logger.stop();
        thread.join(5000);
    }

    @Test
    public void aStopAskedBeforeTheThreadRunsHolds() throws Exception {
        Thread[] threads = new Thread[20];
        for (int i = 0; i < threads.length; i++) {
            FileLogger logger = new FileLogger(new File(tmp.getRoot(), "log" + i), -1, 0, 10);
            threads[i] = new Thread(logger);
            threads[i].start();
            // stop is called right after start, so it often lands before run begins. Every thread
            // must still end within the 5-second join.
            logger.stop();
        }
        for (Thread thread : threads) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void aReleaseBeforeTheWaitEndsTheNextWaitOnly() {
        TimedLatch gate = new TimedLatch();
        gate.reset();
        long start = System.currentTimeMillis();
        // The reset made just before makes this wait return at once, well under a second, despite
        // the 5000 ms limit.
        gate.waitUntil(5000);
        assertTrue(System.currentTimeMillis() - start < 1000);
        // The earlier release is used up, so this wait runs its full 50 ms.
        gate.waitUntil(50);
        assertTrue(System.currentTimeMillis() - start >= 50);
    }
}
