package com.ixdaria.fileutil;

/**
 * Holds the date/time pattern for timed folder names. The pattern
 * defaults to "yyyy-MM-dd-HH-mm-ss-SSS".
 */
public class TimedFolderName
{
    private static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.TimedFolder.debug"));

   /**
    * A date/time format for timed folder name, e.g. 2001-01-29-13-00-00-999.
    */
   private String pattern;

   public TimedFolderName()
   {
       this("yyyy-MM-dd-HH-mm-ss-SSS");
   }

   protected TimedFolderName( String pattern)
   {
      this.pattern = pattern;
   }
}
