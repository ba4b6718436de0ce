/*
 * Gives its subclasses a loaded Lotus JNI library and finds the notes.ini file for the Notes
 * client and the Domino server. The constructor loads LotusJNI, or LotusJNI64 on a 64-bit JVM,
 * once per class loader, guarded by the static loaded flag; subclasses then read data paths
 * through the native methods. On Windows, findNotesIni and findDominoIni build a subclass to get
 * the data directory and look for notes.ini there; elsewhere both check one fixed path. Both
 * return an empty string when nothing is found.
 */
package com.ixdaria.fileutil;

import com.ixdaria.backup.ConfigException;
import java.io.File;

/**
 * Loads the Lotus JNI library and locates notes.ini.
 * On a 64 bit JVM only Domino on Windows is supported.
 */
public abstract class LotusNativeLibrary {
	abstract public String getNotesDataPath();

	/**
	 * Set only after loadLibrary succeeds, so a failed load is tried again by the next
	 * constructor. Once it is true, later constructors skip every check, including the 64-bit one.
	 */
	private static boolean loaded = false;

    /**
     * Building NotesNativeLibrary may throw ConfigException, including Jvm32BitException on a
     * 64-bit JVM before the library is loaded.
     */
    public static String findNotesIni()
        throws ConfigException
    {
        if (Globals.isWindows) {
            NotesNativeLibrary notesnl = new NotesNativeLibrary("");
            String p = notesnl.getNotesDataPath();
            File[] flist = (new File(p)).listFiles();

            // listFiles gives null when the path is not a readable directory, and the loop guard
            // treats that as an empty listing; the name test ignores case.
            for (int i = 0; (flist != null) && (i < flist.length); i++) {
                File f1 = flist[i];
                if ("notes.ini".equalsIgnoreCase(f1.getName())) {
                    return (f1.getAbsolutePath());
                }
            }

            // if not found in Data directory, attempt to find at the userProfile location
            String up = System.getProperty("user.home");
            String up1 = (up + File.separator + "AppData" + File.separator + "Local" + File.separator + "Lotus" + File.separator + "Notes" + File.separator + "Data");
            File f1 = new File(up1, "notes.ini");
            if (FileUtil.exists(f1)) {
                return (f1.getAbsolutePath());
            } else {
                return ("");
            }
        } else {
            File f = new File("/local/notesdata/notes.ini");
            return (f.exists() ? f.getAbsolutePath() : "");
        }
    }
	
	/**
	 * Same scan as findNotesIni, but through DominoNativeLibrary, which a 64-bit JVM accepts on
	 * Windows, and with no per-user fallback.
	 */
	public static String findDominoIni() throws ConfigException {
        if (Globals.isWindows) {
            DominoNativeLibrary dominonl = new DominoNativeLibrary("");
            String p = dominonl.getNotesDataPath();
            File[] flist = (new File(p)).listFiles();

            for (int i = 0; (flist != null) && (i < flist.length); i++) {
                File f1 = flist[i];
                if ("notes.ini".equalsIgnoreCase(f1.getName())) {
                    return (f1.getAbsolutePath());
                }
            }

            return ("");
        } else {
            File f = new File("/local/notesdata/notes.ini");
            return (f.exists() ? f.getAbsolutePath() : "");
        }
	}
	
	native protected String b();

	native protected String c();
	
    native protected void a(String javaLibraryPath);
	
	public LotusNativeLibrary(String ver)
		throws ConfigException
	{
		if (loaded)
            return;

		String libName = "LotusJNI";
		try 
		{	
			// On a 64-bit JVM only the Domino label on Windows passes. Each failing check throws
			// Jvm32BitException, which the catches below do not handle, so it reaches the caller
			// unchanged.
			if (Globals.is64BitJvm) {    		
				if (!"Domino".equals(ver)) {   												
					throw new Jvm32BitException();  	
				}    			
			    if (!Globals.isWindows)
			    {    				
			        throw new Jvm32BitException();    		
			    }
			    libName = "LotusJNI64";   		
			}
	
			System.loadLibrary(libName);
			loaded = true;

            if (Globals.isWindows) {
                // pass java.library.path to the native library
                a(System.getProperty("java.library.path"));
            }	 		 
		} 
		catch (SecurityException se) 
		{
			// Both load failures become a ConfigException carrying the library name and the
			// cause's message.
			String msg = "[SecurityException] Unable to load " + libName + " or libLotusJNI.so. Error=" + se.getMessage();
	        throw (new ConfigException(msg));			
		}
		catch (UnsatisfiedLinkError le) 
		{
			String msg = "[UnsatisfiedLinkError] Unable to load " + libName + " or libLotusJNI.so. Error=" + le.getMessage();
	        throw (new ConfigException(msg));
		}
	}
}
