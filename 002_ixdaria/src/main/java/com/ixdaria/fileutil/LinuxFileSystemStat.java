/*
 * Chosen by create() on Linux; its constructor calls PlatformFlags.initialize().
 */
package com.ixdaria.fileutil;

class LinuxFileSystemStat extends FileSystemStat {

    public LinuxFileSystemStat() {
        super(true);
    }

}
