/*
 * Exercises FileUtil against real files in a per-test temporary folder: creating nested folders
 * that inherit the parent's mode, measuring and deleting a tree, telling symbolic links apart from
 * their targets, and normalizing path strings. The tree tests check that deleteTreeSize reports
 * the bytes of the files it removed and does not go into folders reached through a link.
 */
package com.ixdaria.fileutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs on Linux, where FileUtil works through NixUtil's pure-Java DefaultUtil. */
public class FileUtilTest
{
	/**
	 * JUnit gives each test a fresh folder and removes it afterwards, so tests share no files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The file holds size zero bytes, so its length is exactly size, which the byte totals below
	 * depend on.
	 */
	private static void write(File f, int size) throws Exception
	{
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}

	@Test
	public void createsMeasuresAndDeletesATree() throws Exception
	{
		File root = new File(tmp.getRoot(), "a");
		File leaf = new File(root, "b/c");
		// A fixed mode on the temporary root makes the inherited mode predictable whatever the
		// process umask is.
		Files.setPosixFilePermissions(tmp.getRoot().toPath(), PosixFilePermissions.fromString("rwxr-x---"));
		assertTrue(FileUtil.mkdirs(leaf, true));
		// each new folder takes its parent's mode
		assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(leaf.toPath())));
		assertTrue(FileUtil.exists(leaf));
		// A second call returns false because the folder already exists.
		assertFalse(FileUtil.mkdirs(leaf, true));
		write(new File(root, "one"), 10);
		write(new File(leaf, "two"), 25);

		// 10 bytes in a/one plus 25 in a/b/c/two gives 35; the folders add nothing.
		assertEquals(35, FileUtil.deleteTreeSize(root));
		assertFalse(FileUtil.exists(root));
	}

	@Test
	public void findsLinksAndTheirCanonicalPaths() throws Exception
	{
		File target = tmp.newFile("target");
		File link = new File(tmp.getRoot(), "link");
		Files.createSymbolicLink(link.toPath(), target.toPath());

		assertTrue(FileUtil.isSymbolicLink(link));
		assertFalse(FileUtil.isSymbolicLink(target));
		assertEquals(target.getCanonicalPath(), FileUtil.canonicalPath(link.getPath()));
		// Removing the link must leave its target in place.
		assertTrue(FileUtil.delete(link));
		assertTrue(target.exists());
	}

	@Test
	public void deletingATreeRemovesALinkToAFolderButNotTheFolder() throws Exception
	{
		File outside = tmp.newFolder("outside");
		write(new File(outside, "kept"), 7);
		File tree = tmp.newFolder("tree");
		File link = new File(tree, "link");
		Files.createSymbolicLink(link.toPath(), outside.toPath());
		// a file reached through a linked folder is no link itself
		assertFalse(FileUtil.isSymbolicLink(new File(link, "kept")));

		// The tree holds only the link, so the 7 bytes of the linked file are not counted and the
		// total is 0.
		assertEquals(0, FileUtil.deleteTreeSize(tree));
		assertFalse(tree.exists());
		assertTrue(new File(outside, "kept").exists());
	}

	@Test
	public void normalizesPaths()
	{
		// "." is dropped, "b/.." cancels out, and the trailing slash goes.
		assertEquals("/a/c", FileUtil.normalizePath("/a/./b/../c/"));
		assertEquals("a", FileUtil.normalizePath("a/b/.."));
		// An empty path stays empty rather than becoming "." or "/".
		assertEquals("", FileUtil.normalizePath(""));
	}
}
