/*
 * Checks whether a given directory contains sbrun.exe; the class also carries the version string
 * "3".
 */
package com.ixdaria.fileutil;

import java.io.File;

public class SbrunChecker {

  public static final String version = Integer.toString(3);

  private static final FreeEditionBundle logger = LogFactory.getLogger();

  private static TimedFolderName helper = new TimedFolderName();


  public static boolean hasSbrunExe(String homeDirPath) {
    // With a null homeDirPath, the File constructor treats "sbrun.exe" as a bare relative name, so
    // it resolves against the working directory.
    File sbrun = new File(homeDirPath, "sbrun.exe");
    return FileUtil.exists(sbrun);
  }

}
