/*
 * Reads user profiles from XML into UserBackupConfigXml and checks three things: writing them back
 * reproduces equal backup sets and identical text, the saved file is not plain XML, and an ERROR
 * attribute on USER becomes the matching LoginException. The fixtures hold a user with every
 * attribute and a builder for a backup set with each kind of child element, including escaped text
 * and a retention policy. Every read goes through the AppContext created once in context.
 */
package com.ixdaria.backup;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserBackupConfigXmlTest {
    /**
     * The user carries every attribute and one contact.
     */
    private static final String USER = "<USER LOGIN_NAME=\"alice\" PASSWORD=\"pw\" ALIAS=\"Al\" LANGUAGE=\"en\" TYPE=\"PAID\""
        + " TIMEZONE=\"GMT\" BACKUP_HOST=\"bh\" DISABLED=\"N\" REGISTRATION_DATE=\"1000\" LAST_LOGIN=\"2000\" LAST_BACKUP=\"3000\""
        + " DATA_SIZE=\"1\" RETAIN_SIZE=\"2\" DATA_FILE=\"3\" RETAIN_FILE=\"4\" TOTAL_UPLOAD_SIZE=\"5\" TOTAL_UPLOAD_FILE=\"6\""
        + " TOTAL_RESTORE_SIZE=\"7\" TOTAL_RESTORE_FILE=\"8\" LAST_UPLOAD_SIZE=\"9\" LAST_UPLOAD_FILE=\"10\""
        + " LAST_BACKUP_REMINDER_REPORT=\"11\" QUOTA=\"12\" UPGRADE=\"U\" EMAIL_NOTIFY=\"E\" TOTAL_BACKUP_JOB=\"13\""
        + " LAST_INACTIVE_REPORT=\"14\" TOTAL_RESTORE_JOB=\"15\" ENABLED_MSSQL=\"Y\" ENABLED_MSEXCHANGE=\"N\" ENABLED_ORACLE=\"Y\""
        + " ENABLED_LOTUS_DOMINO=\"Y\" ENABLED_MYSQL=\"Y\" LICENSE_TYPE=\"2\" EXCHANGE_MAILBOX_QUOTA=\"16\">"
        + "<CONTACT ID=\"c1\" NAME=\"Bob\" EMAIL=\"bob@example.com\"/></USER>";

    /**
     * The ID appears both in ID and in NAME, so set("101") is named "Set 101", which the
     * character-reference test rewrites. The filter name and pattern hold escaped &, <, > and
     * quotes, so writing must escape them again.
     */
    private static String set(String id) {
        return "<BACKUP_SET ID=\"" + id + "\" NAME=\"Set " + id + "\" TYPE=\"FILE\" FOLLOW_LINK=\"Y\" ADMIN_USERNAME=\"au\""
            + " ADMIN_PASSWORD=\"ap\" WORKING_DIR=\"/tmp\" ORACLE_SID=\"sid\" TNS_PORT=\"1521\" ORACLE_HOST=\"oh\" NOTES_INI=\"ni\""
            + " LAN_DOMAIN=\"ld\" LAN_USERNAME=\"lu\" LAN_PASSWORD=\"lp\" LOG_OUT_TYPE=\"Prompt\" DEFAULT_DELTA_TYPE=\"D\""
            + " LOGOUT_BACKUP_REMINDER_COMPUTER_NAME=\"?\" OFFLINE_BACKUP_COMPUTER_NAME=\"?\">"
            + "<SEL-SOURCE>/home/a</SEL-SOURCE><SEL-SOURCE>/home/b</SEL-SOURCE><DE-SOURCE>/home/a/tmp</DE-SOURCE>"
            + "<RUN_BACKUP RUN=\"Y\" BACKUP_TYPE=\"FILE\"/>"
            + "<DAILY_SCHEDULE ID=\"d1\" NAME=\"Daily\" HOUR=\"21\" MINUTE=\"30\" DURATION=\"2\" BACKUP_TYPE=\"FILE\" SCHEDULE_SHUTDOWN=\"Y\"/>"
            + "<DAILY_SCHEDULE ID=\"d2\" NAME=\"Noon\" HOUR=\"12\" MINUTE=\"5\" DURATION=\"-1\" BACKUP_TYPE=\"FILE\"/>"
            + "<WEEKLY_SCHEDULE ID=\"w1\" NAME=\"Weekly\" SUN=\"Y\" MON=\"N\" TUE=\"N\" WED=\"Y\" THU=\"N\" FRI=\"N\" SAT=\"N\""
            + " HOUR=\"3\" MINUTE=\"15\" DURATION=\"4\" BACKUP_TYPE=\"FILE\"/>"
            + "<MONTH_SCHEDULE ID=\"m1\" NAME=\"Monthly\" DATE=\"0\" OCCURRENCE=\"Last\" CRITERIA=\"Friday\" HOUR=\"1\" MINUTE=\"2\""
            + " DURATION=\"5\" BACKUP_TYPE=\"FILE\"/>"
            + "<MONTH_SCHEDULE ID=\"m2\" NAME=\"Day 15\" DATE=\"15\" OCCURRENCE=\"First\" CRITERIA=\"Day\" HOUR=\"6\" MINUTE=\"0\""
            + " DURATION=\"-1\" BACKUP_TYPE=\"FILE\"/>"
            + "<CUSTOM_SCHEDULE ID=\"x1\" NAME=\"Once\" BACKUP_TYPE=\"FILE\" DATE=\"2030-01-02\" HOUR=\"7\" MINUTE=\"8\" DURATION=\"9\"/>"
            + "<FILTER ID=\"f1\" NAME=\"D&amp;o &lt;é&gt;\" TOP_DIR=\"/home\" TYPE=\"wildcard\" INCLUDE=\"Y\" ONLY=\"N\" APPLY_DIR=\"N\" APPLY_FILE=\"Y\">"
            + "<PATTERN>*.doc &amp; &quot;x&quot;</PATTERN><PATTERN>*.txt</PATTERN></FILTER>"
            + "<FILTER ID=\"f2\" NAME=\"Logs\" TOP_DIR=\"/var\" TYPE=\"regex\" INCLUDE=\"N\" ONLY=\"Y\" APPLY_DIR=\"Y\" APPLY_FILE=\"N\">"
            + "<PATTERN>.*log</PATTERN></FILTER>"
            + "<RETENTION_POLICY UNIT=\"CUSTOMIZE\" PERIOD=\"30\"><RETENTION_SETTING ID=\"5\" NAME=\"Keep\" OVER_LAP_SENSITIVE=\"Y\">"
            + "<SETTING ID=\"6\" NAME=\"s\" TYPE=\"MONTHLY\" NUMBERS_TO_KEEP=\"3\" DATE_TYPE=\"d\" SUN=\"Y\" MON=\"N\" TUE=\"Y\" WED=\"N\""
            + " THU=\"N\" FRI=\"N\" SAT=\"Y\" DAY=\"10\" WEEK=\"2\" MONTH=\"4\" YEAR=\"2024\"/></RETENTION_SETTING></RETENTION_POLICY>"
            + "<FAST_BACKUP ENABLED=\"Y\" WORKING_DIR=\"/fast\"/>"
            + "<SHARING ID=\"s1\" DIR=\"/share\" PWD=\"spw\" PRIV=\"Read/Write\"/>"
            + "<PRE_CMD ID=\"p1\" NAME=\"pre\" PATH=\"/bin/pre\" WORKING_DIR=\"/w1\"/>"
            + "<POST_CMD ID=\"p2\" NAME=\"post\" PATH=\"/bin/post\" WORKING_DIR=\"/w2\"/>"
            + "<ARCHIVE WEEKLY=\"Y\" MONTHLY=\"Y\" QUARTERLY=\"N\" YEARLY=\"N\"/>"
            + "<INTEGRITY_CHECK ENABLED=\"Y\" FREQUENCY=\"WEEKLY\" START_HOUR=\"4\" START_MINUTE=\"45\"/>"
            + "<ALLOWED_IP ID=\"i1\" START_IP=\"10.0.0.1\" END_IP=\"10.0.0.9\"/>"
            + "<EXTRA_LOCAL_BACKUP ENABLED=\"Y\" ZIP=\"N\" BACKUP_TO=\"/local\" SKIP_OFFSITE_BACKUP=\"Y\" SET_LOCAL_COPY_PERMISSION=\"N\""
            + " ENABLE_RETENTION=\"Y\" UNIT=\"WEEKS\" PERIOD=\"3\"/>"
            + "<DELTA_WEEKLY_SCHEDULE SUN=\"F\" MON=\"D\" TUE=\"D\" WED=\"I\" THU=\"D\" FRI=\"D\" SAT=\"F\"/>"
            + "<DELTA_MONTHLY_SCHEDULE DATE=\"3\" OCCURRENCE=\"Second\" CRITERIA=\"Monday\" JAN=\"F\" FEB=\"D\" MAR=\"D\" APR=\"F\""
            + " MAY=\"D\" JUN=\"D\" JUL=\"F\" AUG=\"D\" SEP=\"D\" OCT=\"F\" NOV=\"D\" DEC=\"D\"/>"
            + "<CDP CDP_COMPUTER_NAME=\"?\" ENABLED_CDP=\"Y\" TYPE=\"FILE\" CDP_TIME_MARK_INTERVAL=\"30\" CDP_MIN_UPDATE_INTERVAL=\"5\""
            + " EXCLUDE_SYSTEM_FILES=\"Y\"><CDP_SEL_SOURCE>/home/c</CDP_SEL_SOURCE>"
            + "<CDP_FILTER ID=\"cf\" NAME=\"CdpDocs\" TOP_DIR=\"/home/c\" TYPE=\"wildcard\" INCLUDE=\"Y\" APPLY_DIR=\"Y\" APPLY_FILE=\"N\">"
            + "<PATTERN>*.odt</PATTERN></CDP_FILTER></CDP></BACKUP_SET>";
    }

    @BeforeClass
    public static void context() throws Exception {
        // One folder serves as both the base and the home directory.
        File dir = Files.createTempDirectory("profile").toFile();
        // The context is not kept here; read fetches it through AppContext.getInstance().
        new AppContext(dir.getPath(), dir.getPath());
    }

    private static UserBackupConfigXml read(String xml) throws Exception {
        // The text goes in as UTF-8 bytes, so the é in the filter name arrives as two bytes.
        InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        return new UserBackupConfigXml(AppContext.getInstance(), in);
    }

    @Test
    public void profileSurvivesWriteAndReadAgain() throws Exception {
        UserBackupConfigXml first = read("<ROOT>" + USER + set("101") + set("202") + "</ROOT>");
        assertEquals(2, first.getEntries().size());
        BackupProfile2 set = first.findEntry("202");
        // Set 202 holds d1 and d2, its two daily schedules.
        assertEquals(2, set.getDailySchedules().size());
        // The PRIV attribute comes back as the sharing's access.
        assertEquals("Read/Write", ((com.ixdaria.fileutil.Sharing) set.getSharings().get(0)).getAccess());

        String xml = first.toXmlString();
        UserBackupConfigXml second = read(xml);
        // Reading the written XML gives equal entries, and writing those gives the same text
        // again.
        assertEquals(first.getEntries(), second.getEntries());
        assertEquals(xml, second.toXmlString());
        // These checks pin the attribute order in the output as well as the values.
        assertTrue(xml.contains("ADMIN_PASSWORD=\"ap\" WORKING_DIR=\"/tmp\" ORACLE_SID=\"sid\" TNS_PORT=\"1521\""));
        assertTrue(xml.contains("<ARCHIVE WEEKLY=\"Y\" MONTHLY=\"Y\" QUARTERLY=\"N\" YEARLY=\"N\"/>"));
        assertTrue(xml.contains("DAY=\"10\" WEEK=\"2\" MONTH=\"4\" YEAR=\"2024\""));
        // DATE is written after OCCURRENCE and CRITERIA even though the input gives it first, so
        // the order comes from the writer, not the input.
        assertTrue(xml.contains("NAME=\"Monthly\" OCCURRENCE=\"Last\" CRITERIA=\"Friday\" DATE=\"0\" HOUR=\"1\" MINUTE=\"2\" DURATION=\"5\""));
        // BACKUP_INTERVAL is absent from the input yet written as -1.
        assertTrue(xml.contains("NAME=\"Daily\" HOUR=\"21\" MINUTE=\"30\" DURATION=\"2\" BACKUP_TYPE=\"FILE\" BACKUP_INTERVAL=\"-1\" SCHEDULE_SHUTDOWN=\"Y\""));
    }

    @Test
    public void characterReferenceAboveTheBasicPlaneIsReadWhole() throws Exception {
        // The reference &#x1F4C1; is a single code point beyond U+FFFF, which Java holds as the
        // two-char surrogate pair checked below; both chars must come through.
        UserBackupConfigXml profile = read("<ROOT>" + USER + set("101").replace("Set 101", "Set &#x1F4C1;") + "</ROOT>");
        assertEquals("Set \uD83D\uDCC1", profile.findEntry("101").getName());
    }

    @Test
    public void savedFileIsScrambled() throws Exception {
        UserBackupConfigXml profile = read("<ROOT>" + USER + set("101") + "</ROOT>");
        File file = File.createTempFile("Profile", ".sys");
        profile.saveToFile(file);
        byte[] saved = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to one char, so this looks for the raw bytes of <ROOT>.
        assertTrue(saved.length > 100);
        assertFalse(new String(saved, "ISO-8859-1").contains("<ROOT>"));
    }

    @Test
    public void errorCodesRaiseLoginExceptions() throws Exception {
        // Codes and exception classes pair up by index; OTHER, which matches none of the specific
        // codes, gives the base LoginException.
        String[] codes = { "CLIENT_TYPE_INCORRECT", "PASSWORD_INCORRECT", "USER_NOT_EXIST", "USER_SUSPENDED", "SERVER_STOPPED", "OTHER" };
        Class[] types = { ClientTypeException.class, PasswordIncorrectException.class, UserNotExistException.class,
            UserSuspendedException.class, ServerStoppedException.class, LoginException.class };
        for (int i = 0; i < codes.length; i++) {
            try {
                read("<ROOT><USER ERROR=\"" + codes[i] + "\"/></ROOT>");
                fail(codes[i]);
            } catch (LoginException e) {
                // The class is compared exactly, so a subclass where the base is expected fails,
                // and the code names the failing case.
                assertEquals(codes[i], types[i], e.getClass());
            }
        }
        // The no-argument constructor plus loadBackupSets reports the same errors.
        UserBackupConfigXml sets = new UserBackupConfigXml();
        try {
            sets.loadBackupSets(new ByteArrayInputStream("<ROOT><USER ERROR=\"USER_SUSPENDED\"/></ROOT>".getBytes("UTF-8")));
            fail();
        } catch (UserSuspendedException e) {
        }
    }
}
