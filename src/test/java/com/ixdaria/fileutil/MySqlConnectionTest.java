/*
 * Integration tests that need a MySQL-compatible server. Host, port, user and password come from
 * system properties with local defaults. Before each test a plain TCP connect checks that
 * something listens there; if not, the test is skipped rather than failed. One test reads a MySQL
 * profile and expects ${mysql.mysqldump} to expand to a folder holding mysqldump; the other
 * expects a connection to an unknown host to fail with an exception other than SQLException.
 */
package com.ixdaria.fileutil;

import static org.junit.Assert.*;
import static org.junit.Assume.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;

import com.ixdaria.backup.BackupProfile2;
import com.ixdaria.backup.UserBackupConfigXml;

/**
 * Needs a MySQL-compatible server on this machine: .ci/run installs and starts MariaDB
 * and creates the user below; without a server the tests are skipped.
 */
public class MySqlConnectionTest {
    /**
     * Each setting can be overridden with -Dmysql.test.host and the like.
     */
    static final String HOST = System.getProperty("mysql.test.host", "127.0.0.1");
    static final String PORT = System.getProperty("mysql.test.port", "3306");
    static final String USER = System.getProperty("mysql.test.user", "ixtest");
    static final String PASSWORD = System.getProperty("mysql.test.password", "ixtest");

    @Before
    public void serverAnswers() {
        try (Socket s = new Socket()) {
            // The connect gives up after 2000 ms.
            s.connect(new InetSocketAddress(HOST, Integer.parseInt(PORT)), 2000);
        } catch (Exception e) {
            assumeNoException("no MySQL/MariaDB server on " + HOST + ":" + PORT, e);
        }
    }

    @Test
    public void mysqldumpFolderComesFromTheServersBasedir() throws Exception {
        // Expansion happens while the profile is read, so the SEL-SOURCE already holds a folder.
        UserBackupConfigXml profile = VariableExpanderTest.readProfile("<BACKUP_SET ID=\"1\" NAME=\"Db\" TYPE=\"MySQL\" ADMIN_USERNAME=\"" + USER
            + "\" ADMIN_PASSWORD=\"" + PASSWORD + "\" TNS_PORT=\"" + PORT + "\" ORACLE_HOST=\"" + HOST + "\">"
            + "<SEL-SOURCE>${mysql.mysqldump}</SEL-SOURCE></BACKUP_SET>");
        // getSelSources returns an untyped list, hence the cast.
        String bin = (String) profile.findEntry("1").getSelSources().get(0);
        assertTrue(bin, new File(bin, "mysqldump").exists());
    }

    @Test
    public void unreachableServerIsReportedAsNotStarted() throws Throwable {
        BackupProfile2 set = new BackupProfile2(null);
        // Names ending in .invalid are reserved and never resolve.
        set.setOracleHost("no-such-host.invalid");
        try {
            new MySqlConnection(PORT, USER, PASSWORD, "", 0, set, new ErrorHandler());
            fail("connected to a host that does not exist");
        } catch (Exception e) {
            // Any other exception counts as a pass.
            assertFalse("the driver's error is not wrapped", e instanceof java.sql.SQLException);
        }
    }
}
