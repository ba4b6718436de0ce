package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Automatically generates system level information that might be platform specific.
 */
public class SystemInfo
{
  //--------------------------- JAVA VENDOR AND VERSION ---------------------------

  public final static String lineSeparator = System.getProperty("line.separator");

  public final static String javaVersion = System.getProperty("java.version");

  public final static String javaVendor = System.getProperty("java.vendor");

  public final static boolean isSunVendor = javaVendor.startsWith("Sun");

  public final static boolean isIbmVendor = javaVendor.toUpperCase().startsWith("IBM");

  public final static boolean isJava11 = javaVersion.startsWith("1.1");

  public final static boolean isJava12 = javaVersion.startsWith("1.2");

  public final static boolean isJava13 = javaVersion.startsWith("1.3");

  public final static boolean isJava14 = javaVersion.startsWith("1.4");

  public final static boolean isJava15 = javaVersion.startsWith("1.5");
  
  public final static boolean isJava16 = javaVersion.startsWith("1.6");

  //--------------------------- CPU ARCHITECTURE/VENDOR ---------------------------

  public final static String userName = System.getProperty("user.name");
  
  public final static String osArch = System.getProperty("os.arch");

  public final static boolean isI386 = osArch.equals("i386");

  public final static boolean isAmd64 = osArch.equals("amd64");

  public final static boolean isX86_64 = osArch.equals("x86_64");

  public final static boolean isX86Family = osArch.endsWith("86");

  public final static boolean isX64Family = isAmd64 || isX86_64;

  public final static boolean isPpc = osArch.equals("ppc");

  public final static boolean isPpc64 = osArch.equals("ppc64");

  public final static boolean isIa64 = osArch.toLowerCase().startsWith("ia64");

  public final static boolean isArm = osArch.startsWith("arm");

  public final static boolean isSparc = osArch.startsWith("sparc");

  public final static boolean isSparcV9 = osArch.startsWith("sparcv9");

  public final static boolean is64Bit = isAmd64               ||
                                        osArch.indexOf("sparcv9") != -1 ||
                                        isX86_64              ||
                                        isPpc64               ||
                                        isIa64;

  //--------------------------- OPERATING SYSTEM VENDOR/VERSION ---------------------------

  public final static String userHome = System.getProperty("user.home");

  public final static String userDir = System.getProperty("user.dir");

  public final static String osName = System.getProperty("os.name");

  public final static String osVersion = System.getProperty("os.version");

  public final static boolean isWindows = osName.startsWith("Windows");

  public final static boolean isApplet = "true".equals(System.getProperty("java.vendor.applet")) ||
                                         "true".equals(System.getProperty("java.version.applet")) ||
      "true".equals(System.getProperty("os.version.applet")) ||
      "true".equals(System.getProperty("os.name.applet")) ||
      "true".equals(System.getProperty("java.version.applet")) ||
      "true".equals(System.getProperty("os.arch.applet"));

  public final static boolean isWindows95 = isWindows && osName.indexOf("95") != -1;

  public final static boolean isWindows98 = isWindows && osName.indexOf("98") != -1;

  public final static boolean isWindowsMe = isWindows && osName.indexOf("Me") != -1;

  public final static boolean isWindows9x = isWindows95 || isWindows98 || isWindowsMe;

  public final static boolean isWindowsNt = isWindows && osName.indexOf("NT") != -1 && !osVersion.startsWith("6");

  public final static boolean isWindows2000 = isWindows && osName.indexOf("2000") != -1;

  public final static boolean isWindowsXp = isWindows && osName.indexOf("XP") != -1;

  public final static boolean isWindows2003 = isWindows && osName.indexOf("2003") != -1;

  public final static boolean isWindows2008 = isWindows && osName.indexOf("2008") != -1;

  public final static boolean isWindowsVista = isWindows && osName.indexOf("Vista") != -1;

  public final static String osNameRaw = osName;

  public final static boolean isWindowsNtFamily = isWindows && !isWindows9x;

  public final static boolean isWindowsPostNt = isWindows && !isWindows9x && !isWindowsNt;

  public final static boolean isWindowsPostWin2000 = isWindows && !isWindows9x && !isWindowsNt && !isWindows2000;

  public final static String awtHeadlessProperty = System.getProperty("java.awt.headless");

  public final static boolean isHeadless = awtHeadlessProperty != null && awtHeadlessProperty.toLowerCase(Locale.US).equals("true");

  public final static boolean isMacOs = System.getProperty("os.name").startsWith("Mac");

  public final static boolean isMacOs102 = isMacOs && osVersion.startsWith("10.2");

  public final static boolean isMacOs103 = isMacOs && osVersion.startsWith("10.3");

  public final static boolean isMacOs104 = isMacOs && osVersion.startsWith("10.4");
  
  public final static boolean isMacOs105 = isMacOs && osVersion.startsWith("10.5");

  public final static boolean isNetWare = osName.startsWith("NetWare");

  public final static boolean isFreeBsd = osName.startsWith("FreeBSD");

  public final static boolean isOpenBsd = osName.startsWith("OpenBSD");

  public final static boolean isNetBsd = osName.startsWith("NetBSD");

  public final static boolean isLinux = osName.startsWith("Linux");

  public final static boolean isSolaris = osName.startsWith("Solaris");

  public final static boolean isSunOs = osName.startsWith("SunOS");

  public final static boolean isAix = osName.startsWith("AIX");

  public final static boolean isHpUx = osName.startsWith("HP-UX");

  public final static boolean isUnixSysV = osName.startsWith("UNIX_SV");

  public final static boolean isUnix = osName.startsWith("Unix") || 
                                       isSolaris                 || 
                                       isSunOs                   || 
                                       isAix                     || 
                                       isHpUx                    ||
                                       isUnixSysV;

  public final static boolean isUnixLike = isFreeBsd || isLinux || isUnix;

  public final static boolean isDebugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.debug"));
  public final static boolean isAfcDebugEnabled = isDebugEnabled && System.getProperty("com.ixdaria.afc.debug") == null ? // if com.ixdaria.afc.debug is not set, then use com.ixdaria.debug which defaults to false  
                                                  true :
                                                  "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.debug")); // if com.ixdaria.afc.debug is set, then disregard com.ixdaria.debug
  
  /**
   * OS name and version in one string (the plain OS name on Windows)
   */
  public final static String osNameAndVersion = isWindows ? osNameRaw : 
            new StringBuffer().append(osName).append(" ").append(osVersion).toString();
  
  public final static String newLine = System.getProperty("line.separator");

  private static String cachedLocalHostName = null;
  
  private static String cachedLocalIpAddress = null;
  
  /** 
   * Returns the local hostname of the server or PC where this Java object is being run. This method
   * will use a cached value of the local hostname if it had already been looked up. This will ensure
   * that this function will be performing hostname lookup only once during the running of this Java
   * application. Subsequent call to this method will use the cached copy. This method is also
   * synchronized so only one thread will be performing a lookup if called at the same time by two or
   * more threads.
   * @return The local hostname of the server or PC where this Java object is being run.
   */
  public static final synchronized String getLocalHostName()
  {
    if (cachedLocalHostName != null)
    {
      return cachedLocalHostName;
    }
    
    if (isMacOs)
    {
      try
      {
        String cmdArr[] = {"scutil", "--get", "LocalHostName"};
        Process process = Runtime.getRuntime().exec(cmdArr);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try
        {
          String line = reader.readLine();
          if (line != null && !"".equals(line))
          {
            cachedLocalHostName = line;
            return cachedLocalHostName;
          }
        }
        finally
        {
          reader.close();
        }
      }
      catch (IOException ex)
      {
        System.out.println("[SystemInfo.getLocalhostName] Unable to obtain host name from 'hostname' on Mac OS X");
        ex.printStackTrace();
      }
    }
    
    cachedLocalHostName = "localhost";
    
    try
    {
      InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
      for (int i = 0; addresses != null && i < addresses.length; i++)
      {
        String hostname = addresses[i].getHostName();
        String ipAddress = addresses[i].getHostAddress();
        if (! "localhost".equals(hostname) && ! "localhost.localdomain".equals(hostname))
        {
          cachedLocalHostName = hostname;
          if (! "127.0.0.1".equals(ipAddress))
          {
            break;
          }
        }
      }
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
    }
    
    return cachedLocalHostName;
  }
  
  /** 
   * Returns the local IP address of the server or PC where this Java object is being run. This method
   * will use a cached value of the local IP address if it had already been looked up. This will ensure
   * that this function will be performing the lookup only once during the running of this Java
   * application. Subsequent call to this method will use the cached copy. This method is also
   * synchronized so only one thread will be performing a lookup if called at the same time by two or
   * more threads.
   * @return The local IP address of the server or PC where this Java object is being run.
   */
  public static final synchronized String getLocalIpAddress()
  {
    if (cachedLocalIpAddress != null)
    {
      return cachedLocalIpAddress;
    }
    
    cachedLocalIpAddress = "127.0.0.1";
    
    try
    {
      InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
      for (int i = 0; addresses != null && i < addresses.length; i++)
      {
        String ipAddress = addresses[i].getHostAddress();
        if (! "127.0.0.1".equals(ipAddress))
        {
          cachedLocalIpAddress = ipAddress;
          break;
        }
      }
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
    }
    
    return cachedLocalIpAddress;
  }

  public final static String getNativeLibName(String libPrefix)
  {
    String os;
    if (isWindows)
      os = new StringBuffer().append(libPrefix).append("Win").toString();
    else if (isLinux)
      os = new StringBuffer().append(libPrefix).append("Lin").toString();
    else if (isMacOs)
      os = new StringBuffer().append(libPrefix).append("Mac").toString();
    else if (isFreeBsd)
      os = new StringBuffer().append(libPrefix).append("Fbd").toString();
    else if (isOpenBsd)
      os = new StringBuffer().append(libPrefix).append("Obd").toString();
    else if (isSunOs)
      os = new StringBuffer().append(libPrefix).append("Sos").toString();
    else if (isHpUx)
      os = new StringBuffer().append(libPrefix).append("Hpx").toString();
    else
      throw new SecurityException(new StringBuffer().append(
          "[SystemInfo.getNixNativeLibName] Unable to find a supported operating system (os.name='")
          .append(osName)
          .append("' os.arch='")
          .append(osArch)
          .append("')")
          .toString());

    String libName;
    if (isMacOs)
      libName = new StringBuffer().append(os).append("All").toString();
    else if (isPpc)
      libName = new StringBuffer().append(os).append("Ppc").toString();
    else if (isPpc64)
      libName = new StringBuffer().append(os).append("Ppc64").toString();
    else if (isIa64)
      libName = new StringBuffer().append(os).append("I64").toString();
    else if (isX64Family)
      libName = new StringBuffer().append(os).append("X64").toString();
    else if (isX86Family)
      libName = new StringBuffer().append(os).append("X86").toString();
    else if (isArm)
      libName = new StringBuffer().append(os).append("Arm").toString();
    else if (isSparc && !isSparcV9)
      libName = new StringBuffer().append(os).append("Spc").toString();
    else if (isSparcV9)
      libName = new StringBuffer().append(os).append("Sp9").toString();
    else
      throw new SecurityException(new StringBuffer().append(
          "[SystemInfo.getNixNativeLibName] Unable to find a supported CPU architecture (os.name='")
          .append(osName)
          .append("' os.arch='")
          .append(osArch)
          .append("')")
          .toString());

    return libName;
  }

}
