/*
 * Chosen by createFileSystemStat() on Linux; its constructor loads the native library.
 */
package com.ixdaria.fileutil;

class LinuxFileSystemStat extends FileSystemStat {

    public LinuxFileSystemStat() {
        super(true);
    }

}
