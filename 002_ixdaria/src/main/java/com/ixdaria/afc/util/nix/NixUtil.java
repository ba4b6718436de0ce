package com.ixdaria.afc.util.nix;

import com.ixdaria.fileutil.Globals;
import com.ixdaria.fileutil.SystemInfo2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This generic class provides generic functions for UNIX-like operating systems.
 * If the operating system is Linux, a LinuxUtil object should be instantiated
 * instead.
 *
 * Any method that needs to call a UNIX-specific function should be implemented in this
 * class. Methods belonging to subclasses of this class should only make calls to this
 * class's methods that are UNIX-specific.
 */
public class NixUtil {
    private final static boolean linuxSupported = (SystemInfo2.isLinux && (SystemInfo2.isArm || Globals.isArm64 || SystemInfo2.isX86 ||  SystemInfo2.isX64 || SystemInfo2.isPpc || SystemInfo2.isPpc64 ||	SystemInfo2.isSparc));
    
    private final static boolean bsdSupported =  (SystemInfo2.isFreeBsd && (SystemInfo2.isX86 || SystemInfo2.isX64)) || ((SystemInfo2.isOpenBsd || SystemInfo2.isNetBsd) && (SystemInfo2.isX86 || SystemInfo2.isX64));
	
	private final static boolean sosSupported = (SystemInfo2.isSunOs && (SystemInfo2.isX86 || SystemInfo2.isX64 || SystemInfo2.isSparc));
	
    protected static final boolean debug = "true".equalsIgnoreCase(System.getProperty(NixUtil.class.getName() + ".debug"));

    protected static final boolean forceDefault = "true".equalsIgnoreCase(System.getProperty(DefaultUtil.class.getName() + ".force"));

    static boolean libraryLoaded = false;

    public native NixFileList.NixFile getFileStat(String path) throws IOException;

    public native int getUID(String path);

    public native int getGUID(String path);

    public native int getMode(String path);

    public native void listFiles(NixFileList list, String path);

    public native void setFileModePermission(String file, int lingUid, int sdUid, int mode);

    private native long a(String path);

    public native int read(long handle, byte[] buf, int offset, int len);

    public native long skip(long handle, long n);

    public native void closeFile(long handle);

    public native boolean isLink(String filePath) throws IOException;

    public native String getSystemModel();

    /**
     * Creates a <code>NixUtil</code> object that will initialize shared
     * library if it has not been done yet.
     */
    protected NixUtil(boolean linkLibrary) {
        if (linkLibrary) {
            loadNativeLibrary();
        }
    }

    public static boolean isSupported() {
        return linuxSupported || sosSupported || bsdSupported;
    }

    /**
     * Factory method for getting an instance of {@link NixUtil}.
     * This method will return a <code>NixUtil</code> object on any platform. The
     * actual implementation will depend on the platform the program is running.
     * 
     * @return A {@link LinuxUtil} on supported Linux, a {@link SosUtil} on
     *         supported Sos, a native {@link NixUtil} on supported BSD, or a
     *         <code>DefaultUtil</code> object on all other systems or when
     *         forced or when the native library cannot be loaded.
     */
    public static NixUtil getInstance() {
        if (forceDefault) {
            return new DefaultUtil();
        }
        try {
            if (linuxSupported) {
                return new LinuxUtil();
            }
            if (sosSupported) {
                return new SosUtil(true);
            }
            if (bsdSupported) {
                return new NixUtil(true);
            }
        }
        catch (UnsatisfiedLinkError e) {
            System.out.println("[NixUtil.getInstance] DefaultUtil is now being used instead because the NixUtil library cannot be loaded: " + e.getMessage());
            return new DefaultUtil();
        }
        System.out.println("[NixUtil.getInstance] DefaultUtil is now being used instead because NixUtil is not supported on os.name='" + SystemInfo2.osName + "' os.arch='" + SystemInfo2.osArch + "' .");
        return new DefaultUtil();
    }

    /**
     * Load native library that contains the native definitions of the methods
     * declared in this class.
     */
    synchronized private static void loadNativeLibrary() {
        if (!libraryLoaded) {
            System.loadLibrary(SystemInfo2.getNativeLibName("NixUtil"));
            libraryLoaded = true;
        }
    }

    public NixFileHandle openFile(String path) throws FileNotFoundException {
        long handle = a(path);
        return new NixFileHandle(handle);
    }

    public int read(NixFileHandle fp, byte[] buf, int offset, int len) throws IOException {
        return read(fp.handle, buf, offset, len);
    }

    public long skip(NixFileHandle fp, long n) throws IOException {
        return skip(fp.handle, n);
    }

    public void closeFile(NixFileHandle fp) throws IOException {
        closeFile(fp.handle);
    }

    public NixFileList listFiles(String path) {
        NixFileList list = new NixFileList();
        listFiles(list, path);
        return list;
    }

    public String getSecurityContext(String path) {
        return "";
    }

    public boolean setSecurityContext(String path, String sc) {
        return true;
    }

    public boolean mkdir(String path, boolean replaceIfExists) {
        boolean result = mkdir(path);
        if (result) {//如果成功创建文件夹，那么按照设置重新设定权限
            if (replaceIfExists) {
                try {
                    String pp = new File(path).getParent();
                    setFileModePermission(path, getUID(pp), getGUID(pp), getMode(pp));
                }
                catch (Exception e) {
                }
            }
        }
        return result;
    }

    public native boolean createSymbolicLink(String targetPath, String linkPath);

    public static native boolean isFileANamedPipe(String path);

    public static native boolean isFileADir(String path);

    public native boolean createNamedPipe(String namedPipePath);

    public static native boolean getIsPathDir(String path);

    public static native boolean getIsPathFile(String path);

    public static native boolean getIsPathLink(String path);

    public static native boolean getIsPathNamedPipe(String path);

    public native String getTargetPath(String path);

    public static native byte getFinalTargetType(String path);

    public native boolean mkdir(String path);

    /**
     * get the absolute path of a link
     * @return absolute path of the link target
     */
    public String getLinkAbsolutePath(NixFileList.NixFile file) {
        if (!file.getCanonicalPath().startsWith("/")) {//link is pointing to a relative path
            return file.getParent() + "/" + file.getCanonicalPath();
        }
        else {
            return file.getCanonicalPath();
        }
    }

    public native String getWorkingDir();

    public native boolean isFileExist(String path);

    public native boolean delete(String path);
    
    public native String getLinuxDistribution();	

    public native String getLinuxVersion();

    public native String getLinuxCpuModel();

    public native long getLinuxRam();

    public native String getBsdVersion();
    
    public native String getBsdSystemModel();

    public native String getBsdCpuModel();

    public native long getBsdRam();
    
    public native String getUBSVersion();
    
    public native String getLinuxSystemModel();

    public native String getSosVersion();
	
	public native String getSosSystemModel();

    public native String getSosCpuModel();
	
	public native long getSosRam();

    /**
     *  Quick test. If error msg is displayed, then linkage went wrong !.
     * 
     */
    public static void main(String[] args) {
        try {
            Class.forName("com.ixdaria.afc.util.nix.NixFileList");
            Class.forName("com.ixdaria.afc.util.nix.NixFileList$NixFile");

            System.out.println("OS full name = " + SystemInfo2.osDescription + ", arch = " + SystemInfo2.osArch);

            NixUtil fileUtil = NixUtil.getInstance();
            String tmpFolder = args[0];

        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

}
