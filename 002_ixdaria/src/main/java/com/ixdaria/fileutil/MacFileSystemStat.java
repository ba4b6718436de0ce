/*
 * Chosen by create() on Mac OS; its constructor calls PlatformFlags.initialize().
 */
package com.ixdaria.fileutil;

class MacFileSystemStat extends FileSystemStat {

    public MacFileSystemStat() {
        super(true);
    }
}
