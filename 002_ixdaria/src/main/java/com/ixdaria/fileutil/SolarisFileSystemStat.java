/*
 * Chosen by create() on Solaris; its constructor calls PlatformFlags.initialize().
 */
package com.ixdaria.fileutil;

class SolarisFileSystemStat extends FileSystemStat {

    public SolarisFileSystemStat() {
        super(true);
    }

}
