package com.ixdaria.afc.util.nix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs on Linux without the NixUtil native library, so NixUtil falls back to DefaultUtil. */
public class NixUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void statsAndListsFilesLinksAndPipesWithOwnerAndMode() throws Exception
	{
		NixUtil util = NixUtil.getInstance();
		assertTrue(util instanceof DefaultUtil);

		File dir = tmp.newFolder("d");
		File file = new File(dir, "file.txt");
		new FileOutputStream(file).close();
		Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r-----"));
		new File(dir, "sub").mkdir();
		Files.createSymbolicLink(new File(dir, "link").toPath(), file.toPath());
		assertEquals(0, new ProcessBuilder("mkfifo", new File(dir, "pipe").getPath()).start().waitFor());

		NixFileList.NixFile stat = util.getFileStat(file.getPath());
		int uid = (Integer) Files.getAttribute(file.toPath(), "unix:uid");
		int gid = (Integer) Files.getAttribute(file.toPath(), "unix:gid");
		assertEquals(uid, stat.getUID());
		assertEquals(0100640, stat.getMode());
		assertTrue(stat.isFile());
		// the permission string stored with each backed-up file
		assertEquals("OS=LINGID=" + gid + "UID=" + uid + "SD=" + 0100640, stat.getFilePermission());

		Map<String, NixFileList.NixFile> byName = new HashMap<String, NixFileList.NixFile>();
		for (Object o : util.listFiles(dir.getPath())) {
			NixFileList.NixFile f = (NixFileList.NixFile) o;
			byName.put(f.getName(), f);
		}
		assertEquals(4, byName.size());
		assertTrue(byName.get("file.txt").isFile());
		assertTrue(byName.get("sub").isDir());
		assertTrue(byName.get("link").isLink());
		assertEquals(file.getCanonicalPath(), byName.get("link").getCanonicalPath());
		assertTrue(byName.get("pipe").isNamedPipe());
		assertEquals(uid, byName.get("pipe").getUID());
	}

	@Test
	public void mainLoadsTheNestedFileClass() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			NixUtil.main(new String[] { tmp.getRoot().getPath() });
		}
		finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("OS full name = "));
	}
}
