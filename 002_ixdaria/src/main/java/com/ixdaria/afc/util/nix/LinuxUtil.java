package com.ixdaria.afc.util.nix;

import java.util.StringTokenizer;

/**
 * This class provides functions for getting certain properties of a file under
 * Linux system that are not accessible from within pure Java.
 */
public class LinuxUtil extends NixUtil {
    private boolean selinuxSupported = false;
    private boolean selinuxEnabled = false;

    private native boolean a();

    private native boolean b();

    private native String a(String path);

    private native boolean a(String path, String scontext);

    private native void a(LinuxFileList list, String path);

    /**
     * Creates a <code>LinuxUtil</code> object that will initialize necessary
     * native data, and linked library if it has not been done yet.
     */
    public LinuxUtil() {
        super(true);
        selinuxSupported = a();
        selinuxEnabled = b();
    }

    public boolean isSELinuxSupported() {
        return selinuxSupported;
    }

    public boolean isSELinuxEnabled() {
        return selinuxEnabled;
    }

    /**
     * Retrieve SE-Linux security context of the file specified by <b>path</b>.
     * 
     * @param path Path of the file.
     * @return The SE-Linux security context of the file.
     */
    @Override
    public String getSecurityContext(String path) {
        return a(path);
    }

    /**
     * Set SE-Linux security context for the file specified by <b>path</b>.
     * 
     * @param path Path of the file.
     * @param sc The SE-Linux security context of the file.
     * @return Whether operation was successful.
     */
    @Override
    public boolean setSecurityContext(String path, String sc) {
        if (sc == null || sc.equals("")) {
            return false;
        }

        if (isSecurityContextValid(sc)) {
            return a(path, sc);
        }

        return false;
    }

    /**
     * 判断security context格式是否有效
     */
    private boolean isSecurityContextValid(String sc) {
        StringTokenizer st = new StringTokenizer(sc, ":");
        if (st.countTokens() >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Lists all files (including hidden files and symbolic links) in the
     * directory specified by <b>path</b>.
     * 
     * @param path Path of the directory.
     * @return A {@link LinuxFileList} containing all the files in the
     *         directory.
     */
    @Override
    public NixFileList listFiles(String path) {
        LinuxFileList list = new LinuxFileList();
        a(list, path);
        return list;
    }

    /**
     * Adds all files (including symbolic links) in the directory specified by
     * <b>path</b> to a {@link LinuxFileList} object. This function can be used
     * when making many nested calls to <code>listFiles</code> in order to
     * reduce the creation of objects, and hence lower the overall memory usage.
     * 
     * @param list Where the result will be stored.
     * @param path Path of the directory.
     */
    public void listFiles(LinuxFileList list, String path) {
        a(list, path);
    }

}
