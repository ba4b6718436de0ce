/*
 * Defines constants for the Notes data subdirectory path and its recognized file extensions.
 */
package com.ixdaria.fileutil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class NotesDataPaths extends LotusErrorTable {

  /**
   * Joined with File.separator, so Unix-like systems give "Lotus Notes/Data".
   */
  public static final String dataDirectory = new StringBuffer().append("Lotus Notes").append(File.separator).append("Data").toString();

  public static final String extensions[] = {
                                "box"
                                ,"nsf"
                                ,"ntf"
                                };


  /**
   * Wraps the array, so the list is fixed-size and reflects changes to extensions.
   */
  public static final List extensionList = Arrays.asList(extensions);

  private static boolean initialized = false;

}
