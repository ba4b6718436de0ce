/*
 * Fallback stat class; its constructor does not load the native library.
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
