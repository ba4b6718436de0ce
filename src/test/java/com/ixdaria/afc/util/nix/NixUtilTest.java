/*
 * Checks on Linux that NixUtil.getInstance yields a DefaultUtil, and that its stat and directory
 * listing report the type, owner and mode of a plain file, a folder, a symbolic link, a dangling
 * link and a named pipe. These are all made in a temporary folder. The expected owner IDs are read
 * through the JDK's unix file attributes, so the test holds for whichever user runs it.
 */
package com.ixdaria.afc.util.nix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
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
		Files.createSymbolicLink(new File(dir, "dangling").toPath(), new File(dir, "gone").toPath());
		// A named pipe cannot be made through java.io, so the external mkfifo command makes it and
		// must exit with 0.
		assertEquals(0, new ProcessBuilder("mkfifo", new File(dir, "pipe").getPath()).start().waitFor());

		NixFileList.NixFile stat = util.getFileStat(file.getPath());
		int uid = (Integer) Files.getAttribute(file.toPath(), "unix:uid");
		int gid = (Integer) Files.getAttribute(file.toPath(), "unix:gid");
		assertEquals(uid, stat.getUID());
		// 0100640 is the regular-file type bits 0100000 plus the rw-r----- permissions, 0640, set
		// above.
		assertEquals(0100640, stat.getMode());
		assertTrue(stat.isFile());
		// the permission string stored with each backed-up file
		assertEquals("OS=LINGID=" + gid + "UID=" + uid + "SD=" + 0100640, stat.getFilePermission());

		Map<String, NixFileList.NixFile> byName = new HashMap<String, NixFileList.NixFile>();
		for (Object o : util.listFiles(dir.getPath())) {
			NixFileList.NixFile f = (NixFileList.NixFile) o;
			byName.put(f.getName(), f);
		}
		// Five entries are expected: file.txt, sub, link, dangling and pipe. The map is keyed by
		// name, so a repeated name would lower the count.
		assertEquals(5, byName.size());
		assertTrue(byName.get("file.txt").isFile());
		assertTrue(byName.get("sub").isDir());
		assertTrue(byName.get("link").isLink());
		// The link's canonical path resolves to the file it points at.
		assertEquals(file.getCanonicalPath(), byName.get("link").getCanonicalPath());
		// a link's own attributes, as a stat of the link reads them, also where its target is gone
		assertEquals(0120777, byName.get("link").getMode());
		assertTrue(byName.get("dangling").isLink());
		assertEquals(0120777, byName.get("dangling").getMode());
		assertEquals(uid, byName.get("dangling").getUID());
		assertTrue(byName.get("pipe").isNamedPipe());
		assertEquals(uid, byName.get("pipe").getUID());
	}
}
