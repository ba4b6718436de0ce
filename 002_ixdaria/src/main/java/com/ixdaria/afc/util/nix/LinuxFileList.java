package com.ixdaria.afc.util.nix;

import com.ixdaria.fileutil.FileUtil;

import java.io.File;

/**
 * A {@link NixFileList} containing Linux file entries.
 */
public class LinuxFileList extends NixFileList {

    /**
     * Creates an empty {@link LinuxFileList}.
     */
    public LinuxFileList() {
        super();
    }

    public LinuxFileList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Adds a Linux file entry to this {@link LinuxFileList}.
     * 
     * @param path Path of the file.
     * @param uid UID of the file owner.
     * @param guid Group UID of the file owner.
     * @param mode File mode.
     * @param dir Directory.
     * @param lastModified Last modified time of the file.
     */
    public void addFile(String path, int uid, int guid, int mode, boolean dir, long sizeOnDisk, long lastModified, String securityContext) {
        addFile(path, uid, guid, mode, dir, FileUtil.isSymbolicLink(new File(path)), sizeOnDisk, lastModified, securityContext);
    }

    /**
     * Adds a Linux file entry to this {@link LinuxFileList}.
     * 
     * @param path Path of the file.
     * @param uid UID of the file owner.
     * @param guid Group UID of the file owner.
     * @param mode File mode.
     * @param dir Directory.
     * @param link Whether the file is a symbolic link.
     * @param lastModified Last modified time of the file.
     */
    public void addFile(String path, int uid, int guid, int mode, boolean dir, boolean link, long sizeOnDisk, long lastModified, String securityContext) {
        add(new LinuxFile(path, uid, guid, mode, dir, link, sizeOnDisk, lastModified, securityContext));
    }

    /**
     * A {@link NixFileList.NixFile} that also carries the SE-Linux security
     * context of the file.
     */
    public static class LinuxFile extends NixFileList.NixFile {
        private String securityContext;

        public LinuxFile(String path, int uid, int guid, int mode, boolean dir, boolean link, long size, long lastModified, String securityContext) {
            super(path, uid, guid, mode, dir, link, size, lastModified);
            this.securityContext = securityContext;
        }

        @Override
        public String getSecurityContext() {
            return securityContext;
        }

        @Override
        public void setSecurityContext(String sc) {
            securityContext = sc;
        }
    }
}
