/*
 * Fallback stat class; its constructor skips platform flag initialization.
 */
package com.ixdaria.fileutil;

/**
 * The fallback implementation used when no platform-specific one applies.
 */
public class DefaultFileSystemStat extends FileSystemStat {

    public DefaultFileSystemStat() {
        super(false);
    }
}
