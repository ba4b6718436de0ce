package com.ixdaria.afc.util.nix;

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
        add(new NixFileList$NixFile(path, uid, guid, mode, dir, link, sizeOnDisk, lastModified));
    }

}
