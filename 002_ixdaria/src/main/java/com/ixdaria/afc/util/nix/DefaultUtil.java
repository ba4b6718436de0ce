package com.ixdaria.afc.util.nix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A dummy implementation of {@link NixUtil} for use on platforms on which a
 * native implementation is not available.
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
    public NixFileList$NixFile getFileStat(String path) throws IOException {
        File f = new File(path);
        return new NixFileList$NixFile(path, f.isDirectory(), !f.getAbsolutePath().equals(f.getCanonicalPath()), f.length(), f.lastModified());
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#getUID(java.lang.String)
     */
    @Override
    public int getUID(String path) {
        return -1;
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#getGUID(java.lang.String)
     */
    @Override
    public int getGUID(String path) {
        return -1;
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#getMode(java.lang.String)
     */
    @Override
    public int getMode(String path) {
        return -1;
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#listFiles(com.ixdaria.afc.util.nix.NixFileList, java.lang.String)
     */
    @Override
    public void listFiles(NixFileList list, String path) {
        File[] files = (new File(path)).listFiles();
        for (int i = 0; files != null && i < files.length; ++i) {
            try {
                list.addFile(files[i].getAbsolutePath(), -1, -1, -1, files[i].isDirectory(), !files[i].getAbsolutePath().equals(files[i].getCanonicalPath()), files[i].length(),
                        files[i].lastModified());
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
    }

    /* (non-Javadoc)
     * @see com.ixdaria.afc.util.nix.NixUtil#openFile(java.lang.String)
     */
    @Override
    public NixFileHandle openFile(String path) throws FileNotFoundException {
        return new NixFileHandle(new FileInputStream(path));
    }

    @Override
    public boolean isLink(String filePath) throws IOException {
        File f = new File(filePath);
        return !f.getPath().equals(f.getCanonicalPath());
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
