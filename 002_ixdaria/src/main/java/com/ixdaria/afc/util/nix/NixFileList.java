package com.ixdaria.afc.util.nix;

import com.ixdaria.fileutil.FileEntry;
import com.ixdaria.fileutil.FileUtil;

import java.io.File;
import java.util.Vector;

/**
 * A {@link Vector} containing NixFileList$NixFile objects.
 */
public class NixFileList extends Vector {

    /**
     * Creates an empty {@link NixFileList}.
     */
    public NixFileList() {
        super(64, 64);
    }

    public NixFileList(int initialCapacity) {
        super(initialCapacity, initialCapacity);
    }

    public NixFileList(int initialCapacity, int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }

    /**
     * Adds a file entry to this {@link NixFileList}.
     * 
     * @param path Path of the file.
     * @param uid UID of the file owner.
     * @param guid Group UID of the file owner.
     * @param mode File mode.
     * @param dir Directory.
     * @param lastModified Last modified time of the file.
     */
    public void addFile(String path, int uid, int guid, int mode, boolean dir, long sizeOnDisk, long lastModified) {
        addFile(path, uid, guid, mode, dir, FileUtil.isSymbolicLink(new File(path)), sizeOnDisk, lastModified);
    }

    /**
     * Adds a file entry to this {@link NixFileList}.
     * 
     * @param path Path of the file.
     * @param uid UID of the file owner.
     * @param guid Group UID of the file owner.
     * @param mode File mode.
     * @param dir Directory.
     * @param link Whether the file is a symbolic link.
     * @param lastModified Last modified time of the file.
     */
    public void addFile(String path, int uid, int guid, int mode, boolean dir, boolean link, long sizeOnDisk, long lastModified) {
        add(new NixFile(path, uid, guid, mode, dir, link, sizeOnDisk, lastModified));
    }

    /**
     * This is a representation of a file on a UNIX-like system because Java cannot
     * query for <b>uid</b>, <b>gid</b>, or <b>mode</b> of a file.
     */
    public static class NixFile extends FileEntry {
        private int uid;

        private int guid;

        private int mode;

        /**
         * Creates an entry without uid, guid or mode information.
         */
        public NixFile(String path, boolean dir, boolean link, long size, long lastModified) {
            this(path, -1, -1, -1, dir, link, size, lastModified);
        }

        /**
         * Constructor for creating a new instance of a NixFile object.
         * 
         * @param path Path of the file.
         * @param uid UID of the file owner.
         * @param guid Group UID of the file owner.
         * @param mode File mode.
         * @param dir Directory.
         * @param link Symbolic link.
         * @param lastModified Last modified time of the file.
         */
        public NixFile(String path, int uid, int guid, int mode, boolean dir, boolean link, long size, long lastModified) {
            this(path, uid, guid, mode, dir, (byte) 2, size, lastModified, "");
            if (link) {
                String target = "";
                try {
                    target = FileUtil.canonicalPath(path);
                    // symbolic link
                    this.linkType = 33;
                    this.targetPath = target;
                    this.dir = false;
                    this.file = false;
                }
                catch (Exception e) {
                }
            }
        }

        public NixFile(String path, int uid, int guid, int mode, boolean dir, byte linkType, long size, long lastModified, String securityContext) {
            super(path, dir, !dir, size, lastModified, linkType, size, "");
            this.uid = uid;
            this.guid = guid;
            this.mode = mode;
            setSecurityContext(securityContext);
            if (NixUtil.libraryLoaded ? NixUtil.isFileANamedPipe(path) : DefaultUtil.isNamedPipe(path)) {
                // named pipe
                this.linkType = 34;
                this.dir = false;
                this.file = true;
            }
            else if (NixUtil.libraryLoaded ? NixUtil.isFileADir(path) : dir) {
                // directory
                this.linkType = 0;
                this.dir = true;
                this.file = !this.dir;
            }

        }

        /**
         * Get the path of this <code>NixFile</code>.
         * 
         * @return Path of this <code>NixFile</code>.
         */
        @Override
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * Get the UID(User Identifier) of this <code>NixFile</code>.
         * 
         * @return UID of this <code>NixFile</code>.
         */
        public int getUID() {
            return uid;
        }

        /**
         * Set the UID(User Identifier) of this <code>NixFile</code>.
         * 
         * @param uid The new uid to be set.
         */
        public void setUID(int uid) {
            this.uid = uid;
        }

        /**
         * Get the Group UID(User Identifier) of this <code>NixFile</code>.
         * 
         * @return Group UID of this <code>NixFile</code>.
         */
        public int getGUID() {
            return guid;
        }

        /**
         * Set the Group UID(User Identifier) of this <code>NixFile</code>.
         * 
         * @param guid The new guid to be set.
         */
        public void setGUID(int guid) {
            this.guid = guid;
        }

        /**
         * Get the file mode of this <code>NixFile</code>.
         * 
         * @return File mode of this <code>NixFile</code>.
         */
        public int getMode() {
            return mode;
        }

        /**
         * Set the file mode of this <code>NixFile</code>.
         * 
         * @param mode The new mode to be set.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.ixdaria.fileutil.FileEntry#isDir()
         */
        @Override
        public boolean isDir() {
            return linkType == 0;
        }

        @Override
        public boolean isFile() {
            return linkType == 2;
        }

        public void setDir(boolean isDir) {
            this.dir = isDir;
            this.linkType = 0;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.ixdaria.fileutil.FileEntry#isLink()
         */
        @Override
        public boolean isLink() {
            return linkType == 33;
        }

        /**
         * Gets the file size of this <code>NixFile</code>.
         */
        @Override
        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.ixdaria.fileutil.FileEntry#getLastModified()
         */
        @Override
        public long getLastModified() {
            return lastModified;
        }

        @Override
        public long getActualFileSize() {
            return size;
        }

        @Override
        public boolean setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return true;
        }

        /**
         * Gets the link type of this <code>NixFile</code>.
         */
        @Override
        public byte getLinkType() {
            return linkType;
        }

        public void setType(byte linkType) {
            this.linkType = linkType;
        }

        // A non-link has an empty target path and resolves to its own path
        @Override
        public String getCanonicalPath() {
            if ("".equals(FileSystemObjectTargetPath())) {
                return path;
            }
            else {
                return targetPath;
            }
        }

        /**
         * the target path of this file e.g. if the file is
         * a symbolic link pointing to /opt/bin/abc.exe then /opt/bin/abc.exe will be
         * the target path. The returned value is not guaranteed to be a canonical
         * path
         */

        @Override
        public String FileSystemObjectTargetPath() {
            if (targetPath == null) {
                targetPath = "";
            }
            return targetPath;
        }

        @Override
        public String getFilePermission() {
            String securityContext = "";
            try {
                securityContext = NixUtil.getInstance().getSecurityContext(path);
            }
            catch (Throwable e) {
            }
            String filePermission = "OS=LINGID=" + guid + "UID=" + uid + "SD=" + mode;
            if (!"".equals(securityContext)) {
                filePermission += "SC=" + securityContext;
            }
            return filePermission;
        }

        public int compareTo(NixFile o) {
            if (o == null) {
                return 0;
            }
            return path.compareTo(o.path);
        }

        public String getSecurityContext() {
            return "";
        }

        public void setSecurityContext(String sc) {
        }

        @Override
        public int compareTo(File o) {
            if (o == null) {
                return 0;
            }
            return path.compareTo(o.getPath());
        }

        @Override
        public boolean isNamedPipe() {
            return linkType == 34;
        }

        public boolean isLinkTargetDirType() {
            return linkTargetType == 0;
        }

        public boolean isLinkTargetFileType() {
            return linkTargetType == 2;
        }

        public boolean isLinkTargetLinkType() {
            return linkTargetType == 33;
        }

        public boolean isLinkTargetNamedPipeType() {
            return linkTargetType == 34;
        }

        public boolean isLinkTargetBrokenType() {
            return linkTargetType == 1;
        }
    }
}
