/*
 * Chosen by createFileSystemStat() on Solaris; its constructor loads the native library.
 */
package com.ixdaria.fileutil;

class SolarisFileSystemStat extends FileSystemStat {

    public SolarisFileSystemStat() {
        super(true);
    }

}
