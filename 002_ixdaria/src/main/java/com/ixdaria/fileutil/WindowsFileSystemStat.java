/*
 * Chosen by create() on Windows; its constructor calls PlatformFlags.initialize().
 */
package com.ixdaria.fileutil;

class WindowsFileSystemStat extends FileSystemStat {

    public WindowsFileSystemStat() {
        super(true);
    }

}
