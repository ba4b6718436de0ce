package com.ixdaria.fileutil;

import static org.junit.Assert.*;
import static org.junit.Assume.*;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;

import com.ixdaria.backup.BackupProfile2;

/**
 * Needs a MySQL-compatible server on this machine: .ci/run installs and starts MariaDB
 * and creates the user below; without a server the tests are skipped.
 */
public class MySqlConnectionTest {
    static final String HOST = System.getProperty("mysql.test.host", "127.0.0.1");
    static final String PORT = System.getProperty("mysql.test.port", "3306");
    static final String USER = System.getProperty("mysql.test.user", "ixtest");
    static final String PASSWORD = System.getProperty("mysql.test.password", "ixtest");

    @Before
    public void serverAnswers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, Integer.parseInt(PORT)), 2000);
        } catch (Exception e) {
            assumeNoException("no MySQL/MariaDB server on " + HOST + ":" + PORT, e);
        }
    }

    /** A backup set whose database host (ORACLE_HOST) is the given one. */
    private static BackupProfile2 setOnHost(String host) {
        BackupProfile2 set = new BackupProfile2(null);
        set.setVersion(host);
        return set;
    }

    @Test
    public void basedirOfTheServer() throws Throwable {
        MySqlConnection conn = new MySqlConnection(PORT, USER, PASSWORD, "", 0, setOnHost(HOST), new ErrorHandler());
        String baseDir = conn.getBaseDir();
        assertTrue(baseDir, new java.io.File(baseDir).isDirectory());
    }

    @Test
    public void theHostComesFromTheBackupSetsDatabaseHost() throws Throwable {
        try {
            new MySqlConnection(PORT, USER, PASSWORD, "", 0, setOnHost("no-such-host.invalid"), new ErrorHandler());
            fail("connected although the backup set names an unknown host");
        } catch (Exception e) {
            assertEquals("BS_MYSQL_NOT_STARTED", e.getMessage());
        }
    }
}
