/*
 * Checks that ${...} variables in profile paths are expanded when a profile XML is parsed, and
 * that VariableExpander.expand treats known prefixes, unknown variables and plain text as the
 * tests expect. readProfile wraps the given backup set elements in a ROOT document with a minimal
 * USER element and parses it through UserBackupConfigXml. The expected paths are built from the
 * same system properties that the sys. variables read.
 */
package com.ixdaria.fileutil;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.ixdaria.backup.AppContext;
import com.ixdaria.backup.BackupProfile2;
import com.ixdaria.backup.Command;
import com.ixdaria.backup.UserBackupConfigXml;

public class VariableExpanderTest {
    /**
     * The expected values come from the running JVM, so the test holds on any machine.
     */
    private static final String HOME = System.getProperty("user.home");
    private static final String TMP = System.getProperty("java.io.tmpdir");

    /** Reads a profile of user alice with the given backup set elements, as the configurator reads a downloaded one. */
    static UserBackupConfigXml readProfile(String backupSets) throws Exception {
        // A fresh temporary folder serves as both AppContext paths.
        File dir = Files.createTempDirectory("profile").toFile();
        // Every counter and date on USER is zero; the test only needs the element to be present.
        String xml = "<ROOT><USER LOGIN_NAME=\"alice\" PASSWORD=\"pw\" TYPE=\"PAID\" REGISTRATION_DATE=\"0\" LAST_LOGIN=\"0\""
            + " LAST_BACKUP=\"0\" DATA_SIZE=\"0\" RETAIN_SIZE=\"0\" DATA_FILE=\"0\" RETAIN_FILE=\"0\" TOTAL_UPLOAD_SIZE=\"0\""
            + " TOTAL_UPLOAD_FILE=\"0\" TOTAL_RESTORE_SIZE=\"0\" TOTAL_RESTORE_FILE=\"0\" LAST_UPLOAD_SIZE=\"0\" LAST_UPLOAD_FILE=\"0\""
            + " LAST_BACKUP_REMINDER_REPORT=\"0\" QUOTA=\"0\" TOTAL_BACKUP_JOB=\"0\" LAST_INACTIVE_REPORT=\"0\" TOTAL_RESTORE_JOB=\"0\"/>"
            + backupSets + "</ROOT>";
        return new UserBackupConfigXml(new AppContext(dir.getPath(), dir.getPath()), new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void profilePathsAreExpandedWhenTheProfileIsRead() throws Exception {
        // The working dir attributes, SEL-SOURCE, DE-SOURCE and pre-command paths are all
        // expanded. The DE-SOURCE also shows that a capital Sys. prefix resolves and that an
        // unknown property becomes nothing, which leaves ".../Documents/cache".
        UserBackupConfigXml profile = readProfile("<BACKUP_SET ID=\"1\" NAME=\"Docs\" TYPE=\"FILE\" WORKING_DIR=\"${sys.java.io.tmpdir}\">"
            + "<SEL-SOURCE>${sys.user.home}/Documents</SEL-SOURCE><SEL-SOURCE>${winenv.USERPROFILE}</SEL-SOURCE>"
            + "<DE-SOURCE>${Sys.user.home}/Documents/${sys.no.such.property}cache</DE-SOURCE>"
            + "<PRE_CMD ID=\"p\" NAME=\"pre\" PATH=\"${sys.user.home}/pre.sh\" WORKING_DIR=\"${sys.java.io.tmpdir}\"/>"
            + "</BACKUP_SET>");
        BackupProfile2 set = profile.findEntry("1");
        assertEquals(TMP, set.getWorkingDir());
        // The empty result is left out of the list rather than kept as an empty entry.
        assertEquals(Arrays.asList(HOME + "/Documents"), set.getSelSources()); // no Windows environment here: the second path is empty
        assertEquals(Arrays.asList(HOME + "/Documents/cache"), set.getDeSources());
        // getPreCmds returns an untyped list, so the entry is cast to Command.
        Command pre = (Command) set.getPreCmds().get(0);
        assertEquals(HOME + "/pre.sh", pre.getPath());
        assertEquals(TMP, pre.getWorkingDir());
    }

    @Test
    public void unknownVariablesExpandToNothingAndOtherTextStays() {
        // The surrounding spaces are trimmed and the unknown sys. variable becomes nothing.
        // ${user.home} has no known prefix, so it stays as literal text.
        assertArrayEquals(new String[] { "/x/${user.home}/y" },
            VariableExpander.expand("  /x/${sys.no.such.property}${user.home}/y ", null));
        // An unknown mac. variable still gives one empty string, not an empty array.
        assertArrayEquals(new String[] { "" }, VariableExpander.expand("${mac.nothing}", null));
    }
}
