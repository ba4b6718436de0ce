/*
 * Holds process-wide static constants plus three abstract accessors that subclasses implement. The
 * static block builds relative log and config paths with the platform separator, so configFilePath
 * is config\config.sys on Windows and config/config.sys on Unix. It also fixes a list of Windows
 * browser executable paths and reads the system line separator. osName and osFamily both read
 * os.name, and productId and requestExtension reuse productName.
 */
package com.ixdaria.backup;

import java.io.File;

import com.ixdaria.fileutil.StringUtil;

public abstract class ProductInfo
{
    public static final String osName = System.getProperty("os.name");
    public static final String osFamily = System.getProperty("os.name");
    public static final String productName = StringUtil.replace(" o b c ", " ", "");
    public static final String productId = productName;
    public static final String requestExtension = productId;
    public static final String activityLogPath;
    public static final String errorLogPath;
    public static final String configFilePath;
    public static final String timetablePath;
    public static final String browserPaths[];
    public static final String lineSeparator;

     public abstract String getAppName();

     public abstract String getRemotePath();

    public abstract boolean isEnabled();

    public ProductInfo()
    {
    }

    static
    {
        activityLogPath = (new StringBuffer()).append("log").append(File.separator).append("activity.log").toString();
        errorLogPath = (new StringBuffer()).append("log").append(File.separator).append("error.log").toString();
        configFilePath = (new StringBuffer()).append("config").append(File.separator).append("config.sys").toString();
        timetablePath = (new StringBuffer()).append("config").append(File.separator).append("timetable.sys").toString();
        browserPaths = (new String[] {
            "C:\\Program Files\\Plus!\\Microsoft Internet\\Iexplore.exe", "C:\\Program Files\\Internet Explorer\\Iexplore.exe", "C:\\Program Files\\Netscape\\Communicator\\Program\\netscape.exe"
        });
        lineSeparator = System.getProperty("line.separator");
    }
}
