/*
 * Chosen by createFileSystemStat() on Windows; its constructor loads the native library.
 */
package com.ixdaria.fileutil;

class WindowsFileSystemStat extends FileSystemStat {

    public WindowsFileSystemStat() {
        super(true);
    }

}
