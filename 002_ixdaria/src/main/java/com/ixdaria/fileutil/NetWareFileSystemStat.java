/*
 * Chosen by create() on NetWare; its constructor calls PlatformFlags.initialize().
 */
package com.ixdaria.fileutil;

class NetWareFileSystemStat extends FileSystemStat {

    public NetWareFileSystemStat() {
        super(true);
    }
}
