/*
 * Kept for NetWare, which createFileSystemStat() no longer picks; its constructor loads the native library.
 */
package com.ixdaria.fileutil;

class NetWareFileSystemStat extends FileSystemStat {

    public NetWareFileSystemStat() {
        super(true);
    }
}
