/*
 * create() picks a platform-specific FileSystemStat subclass. It falls back to the default when a
 * system property forces it or when running as an applet. The platform subclasses ask the base
 * constructor to call PlatformFlags.initialize(), and the fallback does not.
 */
package com.ixdaria.fileutil;

/**
 * Base class of the platform-specific file system stat implementations.
 * Instances are obtained from the factory {@link #create()}.
 */
public abstract class FileSystemStat {
    /**
     * Set from the "com.ixdaria.ani.fsutil.FileSystemStat.debug" property.
     */
    protected static final boolean debugEnabled =
        "true".equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FileSystemStat.debug"));
    /**
     *  Flag which forces the usage of the {@link DefaultFileSystemStat}.
     */
    private static final boolean unsupportedOsForced =
        "true".equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FileSystemStat.UnsupportedOS"));

    protected FileSystemStat(boolean initPlatform) {
        if (initPlatform) {
            // Make sure the platform flags are initialized.
            PlatformFlags.initialize();
        }
    }

    /**
     * Factory method to obtain an instance of this class.
     */
    public static FileSystemStat create() {
        // Checked first, so the property overrides every platform test, even on Windows.
        if (unsupportedOsForced) {
            return new DefaultFileSystemStat();
        }
        if (SystemInfo.isApplet) {
            return new DefaultFileSystemStat();
        }
        // Tested in order, so the first matching flag wins.
        if (PlatformFlags.isWindows) {
            return new WindowsFileSystemStat();
        }
        if (PlatformFlags.isNetWare) {
            return new NetWareFileSystemStat();
        }
        if (PlatformFlags.isMacOs || PlatformFlags.isMacOsX) {
            return new MacFileSystemStat();
        }
        if (PlatformFlags.isSolaris) {
            return new SolarisFileSystemStat();
        }
        if (PlatformFlags.isLinux) {
            return new LinuxFileSystemStat();
        }
        return new DefaultFileSystemStat();
    }
}
