package com.ixdaria.afc.util.nix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A pure-Java implementation of {@link NixUtil} for use on platforms on which a
 * native implementation is not available. The uid, gid and mode are read and set through
 * the "unix" file attribute view where the JVM has one, and are -1 elsewhere.
 */
public class DefaultUtil extends NixUtil {
    /**
     * Create a DefaultUtil object with no linked libraries.
     */
    public DefaultUtil() {
        super(false);
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#getFileStat(java.lang.String)
     */
    @Override
    public NixFileList.NixFile getFileStat(String path) throws IOException {
        File f = new File(path);
        if (Files.isSymbolicLink(f.toPath())) {
            // the link's own size and time, as a stat of the link reads them
            BasicFileAttributes link = Files.readAttributes(f.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            return new NixFileList.NixFile(path, getUID(path), getGUID(path), getMode(path), false, true, link.size(), link.lastModifiedTime().toMillis());
        }
        return new NixFileList.NixFile(path, getUID(path), getGUID(path), getMode(path), f.isDirectory(), false, f.length(), f.lastModified());
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#getUID(java.lang.String)
     */
    @Override
    public int getUID(String path) {
        return unixAttribute(path, "uid");
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#getGUID(java.lang.String)
     */
    @Override
    public int getGUID(String path) {
        return unixAttribute(path, "gid");
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#getMode(java.lang.String)
     */
    @Override
    public int getMode(String path) {
        return unixAttribute(path, "mode");
    }

    private static int unixAttribute(String path, String name) {
        try {
            return ((Integer) Files.getAttribute(Paths.get(path), "unix:" + name, LinkOption.NOFOLLOW_LINKS)).intValue();
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Whether the file type bits of the mode are those of a FIFO.
     */
    static boolean isNamedPipe(String path) {
        return (unixAttribute(path, "mode") & 0170000) == 0010000;
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#listFiles(com.ixdaria.afc.util.nix.NixFileList, java.lang.String)
     */
    @Override
    public void listFiles(NixFileList list, String path) {
        File[] files = (new File(path)).listFiles();
        for (int i = 0; files != null && i < files.length; ++i) {
            try {
                list.add(getFileStat(files[i].getAbsolutePath()));
            }
            catch (IOException e) {
                System.out.println("Cannot get CanonicalPath of file " + path + ". Exception = " + e);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#setFileModePermission(java.lang.String, int, int, int)
     */
    @Override
    public void setFileModePermission(String file, int uid, int guid, int mode) {
        try {
            Files.setAttribute(Paths.get(file), "unix:mode", Integer.valueOf(mode & 07777));
            Files.setAttribute(Paths.get(file), "unix:uid", Integer.valueOf(uid));
            Files.setAttribute(Paths.get(file), "unix:gid", Integer.valueOf(guid));
            // again, since a change of owner clears the set-user-ID and set-group-ID bits
            Files.setAttribute(Paths.get(file), "unix:mode", Integer.valueOf(mode & 07777));
        }
        catch (Exception e) {
        }
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#openFile(java.lang.String)
     */
    @Override
    public NixFileHandle openFile(String path) throws FileNotFoundException {
        return new NixFileHandle(new FileInputStream(path));
    }

    @Override
    public boolean isFileExist(String path) {
        return Files.exists(Paths.get(path), LinkOption.NOFOLLOW_LINKS);
    }

    @Override
    public boolean delete(String path) {
        return new File(path).delete();
    }

    @Override
    public boolean mkdir(String path) {
        return new File(path).mkdir();
    }

    @Override
    public String getTargetPath(String path) {
        try {
            return new File(path).getCanonicalPath();
        }
        catch (IOException e) {
            return path;
        }
    }

    @Override
    public boolean isLink(String filePath) throws IOException {
        return Files.isSymbolicLink(Paths.get(filePath));
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#read(com.ixdaria.afc.util.nix.NixFileHandle, byte[], int, int)
     */
    @Override
    public int read(NixFileHandle fp, byte[] buf, int offset, int len) throws IOException {
        return fp.stream.read(buf, offset, len);
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#skip(com.ixdaria.afc.util.nix.NixFileHandle, long)
     */
    @Override
    public long skip(NixFileHandle fp, long n) throws IOException {
        return fp.stream.skip(n);
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#closeFile(com.ixdaria.afc.util.nix.NixFileHandle)
     */
    @Override
    public void closeFile(NixFileHandle fp) throws IOException {
        if (fp.stream != null) {
            fp.stream.close();
        }
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#listFiles(java.lang.String)
     */
    @Override
    public NixFileList listFiles(String path) {
        NixFileList list = new NixFileList();
        listFiles(list, path);
        return list;
    }
}
