/*
 * Round-trips a ConfigFile2 through its saved file, and drives ConfigExportMenu and ExportTxtTask
 * by fake console input to check that each exported file loads back as the same key map.
 * writeConfig builds the shared starting file in the temporary home. Every test that reads the
 * console first swaps System.in through type, and restoreStdin puts the real stream back after
 * each test.
 */
package com.ixdaria.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixdaria.fileutil.CryptoConfig;

public class ConfigFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The real console stream is kept so that restoreStdin can undo the swaps made by type.
	 */
	private final InputStream stdin = System.in;

	@After
	public void restoreStdin()
	{
		System.setIn(stdin);
	}

	/** Console answers; available() is 0 so that ConsoleReader's buffer clean-up keeps the next lines. */
	private static void type(String lines)
	{
		System.setIn(new ByteArrayInputStream(lines.getBytes()) {
			public synchronized int available() { return 0; }
		});
	}

	private File writeConfig(File home) throws Exception
	{
		// The file goes under the home folder at ProductInfo.configFilePath, which is the location
		// the other tests then load.
		ConfigFile2 cf = new ConfigFile2(new File(home, ProductInfo.configFilePath));
		cf.setId("user1");
		// The password holds an '=' and the key holds commas, so the read-back checks that
		// separators inside values survive saving.
		cf.setPassword("pass=word");
		cf.setHost("backup.example");
		cf.setBackupSet("1234", new CryptoConfig("k3y,with,commas", "AES", "CBC", "PKCS7Padding", 256));
		cf.setRunScheduled("1234", false);
		cf.save();
		return cf.getFile();
	}

	@Test
	public void savedConfigReadsBackTheSame() throws Exception
	{
		ConfigFile2 cf = new ConfigFile2(writeConfig(tmp.getRoot()));
		cf.reload();

		assertEquals("user1", cf.getId());
		assertEquals("pass=word", cf.getPassword());
		assertEquals("backup.example", cf.getHost());
		assertEquals(false, cf.isRunScheduled("1234"));
		CryptoConfig set = cf.getBackupSet("1234");
		assertEquals("PKCS7Padding", set.getPadding());
		assertEquals("AES", set.getAlgorithm());
		assertEquals("CBC", set.getMode());
		assertEquals(256, set.getKeySize());
		assertEquals("k3y,with,commas", set.getKey());
	}

	@Test
	public void exportsSysAndTxtAndReadsBothBack() throws Exception
	{
		String config = writeConfig(tmp.getRoot()).getPath();
		// The expected key map for both exports: the saved config loaded, wrapped in a
		// BackupConfig and turned back into a map.
		HashMap current = new BackupConfig(ConfigWriter.loadConfig(config)).toMap();

		String sys = new File(tmp.getRoot(), "export.sys").getPath();
		ConfigExportMenu sysExport = new ConfigExportMenu(new BackupConfig[] { new BackupConfig(ConfigWriter.loadConfig(config)) }, "EXPORT_SYS");
		type(sys + "\n");
		// The export runs as getKeyType reads the typed path. It must return the menu's
		// successState, and the exported file must load to the same map.
		assertSame(sysExport.successState, sysExport.getKeyType());
		assertEquals(current, ConfigWriter.loadConfig(sys));

		String txt = new File(tmp.getRoot(), "report.txt").getPath();
		ExportTxtTask report = new ExportTxtTask(new AppContext(tmp.getRoot().getPath(), tmp.getRoot().getPath()));
		type(txt + "\n");
		// ExportTxtTask reports success by returning its rootNode.
		assertSame(report.rootNode, report.getKeyType());
		assertEquals(current, ConfigWriter.loadConfig(txt));
	}

	@Test
	public void overwriteOnlyWhenConfirmed() throws Exception
	{
		String config = writeConfig(tmp.getRoot()).getPath();
		File txt = tmp.newFile("old.txt");
		ConfigExportMenu export = new ConfigExportMenu(new BackupConfig[] { new BackupConfig(ConfigWriter.loadConfig(config)) }, "EXPORT_TXT");

		// The path names an existing empty file, so an overwrite question follows. Answering n
		// gives retryState and leaves the file at 0 bytes.
		type(txt.getPath() + "\nn\n");
		assertSame(export.retryState, export.getKeyType());
		assertEquals(0, txt.length());

		// Answering y this time writes the export over the old file, so its ID key now reads back.
		type(txt.getPath() + "\ny\n");
		assertSame(export.successState, export.getKeyType());
		assertEquals("user1", ConfigWriter.loadConfig(txt.getPath()).get("ID"));
	}
}
