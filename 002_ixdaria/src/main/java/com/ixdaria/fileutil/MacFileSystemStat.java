/*
 * Chosen by createFileSystemStat() on Mac OS; its constructor loads the native library.
 */
package com.ixdaria.fileutil;

class MacFileSystemStat extends FileSystemStat {

    public MacFileSystemStat() {
        super(true);
    }
}
