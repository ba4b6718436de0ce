/*
 * Exercises FileUtil's folder creation, existence and type tests, and recursive delete, which
 * returns the total size of the bytes it removed. Everything happens in a temporary folder.
 */
package com.ixdaria.backup;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void createsTestsAndDeletesATreeWithItsSize() throws Exception {
        File leaf = new File(tmp.getRoot(), "a/b/c");
        // Passing true creates the missing parents a and b as well as c.
        assertTrue(FileUtil.mkdirs(leaf, true));
        assertTrue(FileUtil.exists(leaf));
        assertTrue(FileUtil.isDirectory(leaf));
        write(new File(leaf, "x.dat"), 100);
        write(new File(tmp.getRoot(), "a/y.dat"), 23);
        assertFalse(FileUtil.isDirectory(new File(leaf, "x.dat")));

        // 100 bytes in c/x.dat plus 23 bytes in a/y.dat gives 123 for the whole tree under a.
        assertEquals(123L, FileUtil.deleteAndGetSize(new File(tmp.getRoot(), "a")));
        assertFalse(FileUtil.exists(new File(tmp.getRoot(), "a")));
    }

    @Test
    public void mkdirsUnderAnExistingParentReportsTrueAndOnAnExistingFolderFalse() {
        File dir = new File(tmp.getRoot(), "one");
        assertTrue(FileUtil.mkdirs(dir, true));
        assertTrue(dir.isDirectory());
        // mkdirs reports false when the folder already exists.
        assertFalse(FileUtil.mkdirs(dir, true));
    }

    @Test
    public void deletingATreeRemovesALinkToAFolderButNotTheFolder() throws Exception {
        File outside = tmp.newFolder("outside");
        write(new File(outside, "kept.dat"), 7);
        File tree = tmp.newFolder("tree");
        java.nio.file.Files.createSymbolicLink(new File(tree, "link").toPath(), outside.toPath());
        // The tree holds only a symbolic link to another folder. The delete removes the link
        // itself and does not walk into the target.
        FileUtil.deleteAndGetSize(tree);
        assertFalse(tree.exists());
        assertTrue(new File(outside, "kept.dat").exists());
    }

    @Test
    public void deletingAMissingFileCountsNothing() {
        // A path that does not exist adds nothing to the size.
        assertEquals(0L, FileUtil.deleteAndGetSize(new File(tmp.getRoot(), "none")));
    }
}
