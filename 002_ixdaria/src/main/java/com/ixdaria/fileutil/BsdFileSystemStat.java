/*
 * Chosen by createFileSystemStat() on FreeBSD and OpenBSD; its constructor loads the native library.
 */
package com.ixdaria.fileutil;

class BsdFileSystemStat extends FileSystemStat {

    public BsdFileSystemStat() {
        super(true);
    }

}
