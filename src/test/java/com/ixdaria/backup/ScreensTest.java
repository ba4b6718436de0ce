/*
 * Runs the configurator's console screens against a scripted System.in and a captured System.out,
 * then checks what they saved or printed. setUp saves a config file in a temporary folder before
 * each test. Each call to type queues the answers for the next screen, and tearDown restores the
 * real streams. Saved values are checked on a ConfigFile2 reread from disk, so a change held only
 * in memory does not pass.
 */
package com.ixdaria.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the configurator's screens with a scripted console. */
public class ScreensTest {
	/**
	 * TemporaryFolder gives each test its own base and home folders and deletes them afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The real streams are kept so tearDown can put them back.
	 */
	private final InputStream in = System.in;
	private final PrintStream out = System.out;
	/**
	 * Everything the screens print collects here; the password and schedule tests search it for
	 * messages.
	 */
	private ByteArrayOutputStream shown = new ByteArrayOutputStream();
	private AppContext ctx;

	@Before
	public void setUp() throws IOException {
		ctx = new AppContext(tmp.newFolder("base").getPath(), tmp.newFolder("home").getPath());
		ConfigFile2 cf = ctx.getConfigFile();
		cf.setId("alice");
		cf.setPassword("secret");
		cf.setHost("localhost");
		cf.setProtocol("http");
		cf.save();
		// Autoflush puts printed text into shown as soon as it is written.
		System.setOut(new PrintStream(shown, true));
	}

	@After
	public void tearDown() {
		System.setIn(in);
		System.setOut(out);
	}

	/** Feeds the lines to the console; past the last line a read fails, as a closed console does. */
	static void type(String... lines) {
		// A trailing newline ends the last answer too: type("a", "b") gives "a\nb\n".
		final byte[] data = (String.join("\n", lines) + "\n").getBytes();
		System.setIn(new InputStream() {
			// Each call to type builds a new stream whose position starts at 0.
			int pos;

			public int read() throws IOException {
				if (pos == data.length)
					throw new IOException("end of script");
				return data[pos++];
			}
		});
	}

	/** The profile as the server sends it: user alice with the backup sets 101 Docs and 102 Mail. */
	void loadProfile() throws Exception {
		// Every numeric user field is "0", and the login and password match those saved in setUp.
		String n = "=\"0\" ", user = "<USER LOGIN_NAME=\"alice\" PASSWORD=\"secret\" REGISTRATION_DATE" + n + "LAST_LOGIN" + n
				+ "LAST_BACKUP" + n + "DATA_SIZE" + n + "DATA_FILE" + n + "RETAIN_SIZE" + n + "RETAIN_FILE" + n + "TOTAL_UPLOAD_SIZE" + n
				+ "TOTAL_UPLOAD_FILE" + n + "TOTAL_RESTORE_SIZE" + n + "TOTAL_RESTORE_FILE" + n + "LAST_UPLOAD_SIZE" + n + "LAST_UPLOAD_FILE" + n
				+ "QUOTA" + n + "TOTAL_BACKUP_JOB" + n + "LAST_INACTIVE_REPORT" + n + "TOTAL_RESTORE_JOB" + n + "LAST_BACKUP_REMINDER_REPORT" + n + "/>";
		String set = "<BACKUP_SET ID=\"%s\" NAME=\"%s\" TYPE=\"FILE\"><SEL-SOURCE>/tmp</SEL-SOURCE></BACKUP_SET>";
		String xml = "<ROOT>" + user + String.format(set, "101", "Docs") + String.format(set, "102", "Mail") + "</ROOT>";
		// Installs the parsed profile on the context, where the backup set screens find the two
		// sets.
		ctx.setUserConfig(new UserBackupConfigXml(ctx, new ByteArrayInputStream(xml.getBytes())));
	}

	static ConfigFile2 reread(ConfigFile2 cf) throws Exception {
		// A new ConfigFile2 on the same file, loaded with reload, shows only what was saved.
		ConfigFile2 again = new ConfigFile2(cf.getFile());
		again.reload();
		return again;
	}

	@Test
	public void networkSettingsAreSavedOnSaveAndUndoneOnDiscard() throws Exception {
		NetworkSettingMenu net = new NetworkSettingMenu(ctx);

		// After the script, which ends with 4, the new host and the SOCKS4 host are in the saved
		// file, and the empty answer is followed by a saved port of 1080.
		type("1", "backup.example", "3", "2", "1", "socks.example", "", "4");
		assertSame(net.successResult, net.getKeyType());
		ConfigFile2 saved = reread(ctx.getConfigFile());
		assertEquals("backup.example", saved.getHost());
		assertEquals("socks.example", saved.getSock4Host());
		assertEquals("1080", saved.getSock4Port());
		// Choosing SOCKS4 leaves no SOCKS5 host.
		assertNull(saved.getSock5Host());

		// Ending with 5 instead gives the failure result, and the host typed first is dropped both
		// on disk and in the in-memory config.
		type("1", "other.example", "5");
		assertSame(net.failureResult, net.getKeyType());
		assertEquals("backup.example", reread(ctx.getConfigFile()).getHost());
		assertEquals("backup.example", ctx.getConfigFile().getHost());
	}

	@Test
	public void eachNewBackupSetGetsItsEncryptionSetup() throws Exception {
		loadProfile();
		BackupSetFoundState found = new BackupSetFoundState(ctx);
		// The state is bound to its own found state before the runner starts it.
		found.bind(found.foundState, found);
		TaskRunner flow = new TaskRunner();
		flow.setTask(found);

		// For set 101 the key k3y is followed by the mismatched k3x, then a matching pair and N;
		// set 102 ends up with only the padding and no cipher, mode or key.
		type("2", "2", "2", "k3y", "k3x", "k3y", "k3y", "N", "4");
		flow.run();

		ConfigFile2 saved = reread(ctx.getConfigFile());
		assertEquals("PKCS7Padding,AES-256,CBC,k3y", saved.getValue("BSET-101"));
		assertFalse(saved.isRunScheduled("101"));
		assertEquals("PKCS7Padding,,,", saved.getValue("BSET-102"));
		// Once both sets are handled, the flow ends in the idle state.
		assertSame(found.idleState, found.getKeyType());
	}

	/**
	 * The timeout stops the test if the screen keeps asking.
	 */
	@Test(timeout = 20000)
	public void aDamagedBackupSetEntryIsAskedForAgain() throws Exception {
		loadProfile();
		// An entry the screen cannot read makes it ask about set 102 again.
		ctx.getConfigFile().putValue("BSET-102", "damaged");
		BackupSetFoundState found = new BackupSetFoundState(ctx);
		found.bind(found.foundState, found);
		TaskRunner flow = new TaskRunner();
		flow.setTask(found);

		type("4", "4");
		flow.run();

		// The damaged entry is replaced by the same no-cipher value a new set gets.
		assertEquals("PKCS7Padding,,,", reread(ctx.getConfigFile()).getValue("BSET-102"));
	}

	@Test(timeout = 20000)
	public void mainMenuStopsAtTheEndOfInput() {
		// Unlike type, this stream returns -1 after its one answer, and the menu then gives a null
		// result.
		System.setIn(new ByteArrayInputStream("9\n".getBytes()));
		assertNull(new ConfigMenu(ctx).getKeyType());
	}

	@Test
	public void runScheduleFlagIsWrittenForTheChosenSet() throws Exception {
		loadProfile();
		ConfigFile2 cf = ctx.getConfigFile();
		// Set 102 gets a crypto entry, and the listing numbers it (1).
		cf.setBackupSet("102", new com.ixdaria.fileutil.CryptoConfig("k", "AES", "ECB", "PKCS7Padding"));
		RunScheduleUpdater updater = new RunScheduleUpdater(ctx);

		type("2", "1", "n");
		assertSame(updater.okResult, updater.getKeyType());

		assertTrue(shown.toString(), shown.toString().contains("(1) BackupSet='Mail' RunScheduledBackup='Yes'"));
		// Answering n is stored as N under RUN-SCHEDULE-102, and the profile entry's local
		// schedule host flag is cleared too.
		assertEquals("N", reread(cf).getValue("RUN-SCHEDULE-102"));
		assertFalse(ctx.getBackupProfile().findEntry("102").isLocalScheduleHost());
	}

	@Test
	public void passwordIsKeptWhenTheOldOneIsWrongOrTheNewOnesDiffer() throws Exception {
		PasswordChanger changer = new PasswordChanger(ctx);

		type("wrong");
		// A wrong old password fails before any new password is asked for, so one answer is
		// enough.
		assertSame(changer.failureAction, changer.getKeyType());
		// The correct old password with two different new ones also fails.
		type("secret", "new1", "new2");
		assertSame(changer.failureAction, changer.getKeyType());

		String s = shown.toString();
		assertTrue(s, s.contains("Old password is incorrect !") && s.contains("Both passwords do not match !"));
		// Neither attempt changes the saved password.
		assertEquals("secret", reread(ctx.getConfigFile()).getPassword());
	}

	@Test
	public void firstTimeSetupWithSocks4SetsTheUserButNoSocks5Server() {
		AccountVerifier setup = new AccountVerifier(ctx);

		// The setup ends in failure, but the proxy answers typed along the way are already in the
		// in-memory config, read here without rereading the file.
		type("bob", "pw", "localhost", "1", "Y", "2", "1", "socks.example", "1080", "someone", "");
		assertSame(setup.failureResult, setup.getKeyType());

		ConfigFile2 cf = ctx.getConfigFile();
		assertEquals("socks.example", cf.getSock4Host());
		assertEquals("1080", cf.getSock4Port());
		assertNull(cf.getSock5Host());
		assertEquals("someone", cf.getProxyUsername());
	}
}
