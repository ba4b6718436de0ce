/*
 * Wraps existence checks, deletion, directory creation, link detection and canonical paths around
 * one native platform helper, chosen once in the static initializer. WindowsUtil is tried when
 * supported and not skipped by system property, else NixUtil on Unix or Linux, else MacUtil on Mac
 * OS X 10.2 or later. At most one helper is ever set; if its construction throws, it stays null
 * and the methods fall back to java.io.File. mkdirs builds on exists and mkdir, delete on exists
 * and isNotDirectory, and deleteTreeSize on delete and isSymbolicLink. getLinkType passes native
 * link paths through normalizePath before checking them.
 */
package com.ixdaria.fileutil;

import com.ixdaria.afc.util.nix.NixFileList.NixFile;
import com.ixdaria.afc.util.nix.NixUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil
{
    /**
     * Read once at class load; only the value "true", in any case, keeps WindowsUtil from loading.
     */
    private static final boolean skipWinUtil = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.skipWinUtil"));		
	/**
	 * Gates every diagnostic line this class prints to standard output.
	 */
	private static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.debug"));

    protected static boolean macOs102Plus = SystemInfo2.isMacOs && SystemInfo2.isVersionAtLeast(SystemInfo2.osVersion, 10, 2);

    private static NixUtil nixUtil = null;
    private static WindowsUtil windowsUtil = null;
    private static MacUtil macUtil = null;
    
    /**
     * Throwable is caught so that a missing native library, which fails with an error rather than
     * an exception, leaves the helper null instead of failing class initialization.
     */
    static
    {
        // Windows is checked first; the Unix and Mac branches run only when WindowsUtil is
        // unsupported or skipped.
        if (WindowsUtil.supported && !skipWinUtil)
        {
            try
            {
                windowsUtil = new WindowsUtil();
            }
            catch (Throwable e)
            {
                if (debug)
                {
                    System.out.println( "[info][FileUtil.init] Unable to load WindowsUtil.dll");
	                e.printStackTrace();
                }
            }
        }
        else if (SystemInfo2.isUnix || SystemInfo2.isLinux) 
        {
            try 
            {
                nixUtil = NixUtil.getInstance();
            }
            catch (Throwable e)
            {
                if (debug)
                {
                    System.out.println( "[info][FileUtil.init] NixUtil.getInstance() failed");
                    e.printStackTrace();
                }
            }
        } 
        else if (macOs102Plus) 
        {
            try {
	            macUtil = new MacUtil();
            }
            catch (Throwable e)
            {
	            if (debug)
	            {
	                System.out.println( "[info][FileUtil.init] Unable to load MacUtil");
	                e.printStackTrace();
	            }
            }
        }
    }

    
    /**
     * Deletes f and everything below it depth-first and returns the summed lengths of the files
     * actually removed; directories and links add nothing. Example: a folder with files of 10 and
     * 20 bytes where only the 10-byte file deletes returns 10. Null or missing input returns 0.
     */
    public static long deleteTreeSize( File f)
    {
        long size = 0;
        if (f==null || !f.exists()) return size;
            
        if (f.isFile())
        {
            // The length is read before deleting, since a deleted file no longer reports its size.
            long len = f.length();
            if (delete(f)) size += len;
            return size;
        }

        // A link is deleted itself without descending, so files under its target are neither
        // removed nor counted.
        if (windowsUtil != null ? isSymbolicLink(f) : java.nio.file.Files.isSymbolicLink(f.toPath()))
        {
            delete(f);
            return size;
        }

        // list() can return null, for example on an I/O error; the loop condition treats that as
        // no children.
        String list[] = f.list();
        for (int i = 0; null != list && i < list.length; i++)
        {
            size += deleteTreeSize( new File (f, list[i]));
        }
        // The directory is removed only after its children; if any child remains, this delete
        // fails silently.
        delete( f);
        return size;
    }

	/**
	 * Asks the loaded native helper first; otherwise a path counts as a link when its absolute and
	 * canonical forms differ. An IOException from getCanonicalPath yields false.
	 */
	public static boolean isSymbolicLink(File file)
	{
		try 
		{
			if (windowsUtil != null) {
				return windowsUtil.isLink( file.getAbsolutePath());
			}

			if (nixUtil != null) {
				try {
					// Only UnsatisfiedLinkError from NixUtil falls through to the path comparison
					// below.
					return nixUtil.isLink(file.getAbsolutePath());
				} catch (java.lang.UnsatisfiedLinkError e) {
					// fall back to comparing the absolute and canonical paths
				}
			}

			String my = file.getAbsolutePath();
			String cp = file.getCanonicalPath();
			
			// On Windows and NetWare the comparison ignores case and a single trailing backslash:
			// "C:\Dir" against "c:\dir" or "C:\a" against "C:\a\" is not a link, while "C:\x"
			// against "D:\y" is.
			if (SystemInfo2.isWindows || SystemInfo2.isNetWare)
			{
				boolean caseDiff = !my.equalsIgnoreCase( cp);
				
				// Paths that differ only by a trailing backslash are not links.
				if (caseDiff)
				{
					if (!cp.equalsIgnoreCase(my+"\\") && !my.equalsIgnoreCase(cp+"\\")) 
					{
						return true;
					}					
				}
				return false;
			}
			else
			{
				// Here any textual difference counts, so "/a/../b", whose canonical form is "/b",
				// also returns true.
				return !my.equals(cp);
			}				
		
	
		}
		catch (IOException ex)
		{
			return false;
		}
	}

	/**
	 * Starts from File.exists and lets the loaded helper override it: WindowsUtil for paths not
	 * ending in a backslash, while NixUtil or MacUtil return their own answer at once. Null
	 * returns false. Only one helper is ever set, so at most one override applies.
	 */
	public static boolean exists(File fi)
	{
        if (fi == null) {
            return false;
        }
        
        boolean rv = fi.exists();	
                
        // Paths ending in a backslash, such as "C:\", keep the File.exists result.
        if (SystemInfo2.isWindows && !fi.getAbsolutePath().endsWith("\\") && windowsUtil != null) {
            rv = windowsUtil.exists( fi.getAbsolutePath());
        }
        
        if (nixUtil != null) {
            return nixUtil.isFileExist(fi.getAbsolutePath());
        } 
        
        if (macUtil != null) {
            return macUtil.b(fi.getAbsolutePath());
        }

        return rv;
    }
	
	// On Windows, UNC paths of at most host and share count as directories;
	// other non-drive-root paths are checked with WindowsUtil when available.
	public static boolean isDirectory2(File dir)
	{		        
		if (!SystemInfo2.isWindows) return dir.isDirectory();
		
		// Drive roots such as "C:\" go straight to File.isDirectory.
		if (dir.getAbsolutePath().endsWith(":\\")) return dir.isDirectory();
		
		if (dir.getAbsolutePath().startsWith("\\\\"))
		{
			String s[] = StringUtil.split( dir.getAbsolutePath(), File.separator);
			// Splitting "\\host\share" on the backslash gives "", "", "host", "share", which is
			// four parts and counts as a directory without any check; "\\host\share\dir" gives
			// five parts and goes on.
			if (s.length <=4) return true;
		}
		if (windowsUtil != null) return windowsUtil.isDirectory(dir.getAbsolutePath());
		return dir.isDirectory(); 
    }

	public static boolean isNotDirectory(File file) {
		return !isDirectory2(file);
	}

	/* If File.delete() fails, the native utility of the platform is
	 * tried for paths that still exist.
	 */
	public static boolean delete(File dir)
	{
	    boolean b = dir.delete();	
	    if (!b) {
	        // Each native retry runs only while the path still exists, so a failure because
	        // nothing is there stays false. The Windows retry skips directories and paths ending
	        // in a backslash, leaving those to File.delete alone.
	        if (SystemInfo2.isWindows && windowsUtil != null && !dir.getAbsolutePath().endsWith("\\") && exists(dir) && isNotDirectory( dir)) {
	            b = windowsUtil.delete( dir.getAbsolutePath());
	        }
	        if (macOs102Plus && macUtil != null && exists(dir)) {
	            b = macUtil.a( dir.getAbsolutePath());
	        }
	        
	        if (nixUtil != null && exists(dir)) {
	            b = nixUtil.delete(dir.getAbsolutePath());
	        }
	    }
	    return b;
	}
	
	/**
	 * Creates a single directory with the native utility of the platform,
	 * or with File.mkdir() if none is loaded. Returns false if the directory
	 * is null or already exists.
	 */
	public static boolean mkdir( File dir, boolean bUseAdvanceMode)
	{
		if (dir == null||exists(dir)) return false;
		boolean b = false;	

		String currPath = dir.getAbsolutePath();
		if(windowsUtil != null)
		{
			// A path ending with a dot is not created.
			if (!currPath.endsWith("."))
			{
				if (currPath.endsWith( "\\"))
				{
					// A trailing backslash is dropped before the native call, so "C:\new\" is
					// passed as "C:\new".
					currPath = currPath.substring( 0, currPath.length() - 1);
				}
				b = windowsUtil.mkdir( currPath);
			}
		} 
		else 
		{
		    if (nixUtil != null) 
		    {
		        // The conditional passes bUseAdvanceMode through unchanged.
		        b = nixUtil.mkdir( currPath, false == bUseAdvanceMode ? false : true);
		    } 
		    else if (macUtil != null)
		    {
		        b = macUtil.mkdir( currPath, false == bUseAdvanceMode ? false : true);
		    } 
		    else 
		    {
		        // With no helper, File.mkdir creates only the last level and fails if the parent
		        // is missing.
		        b = dir.mkdir();
		    } 
		}

		if( b == true) {
			if(debug) System.out.println( "[mkdir] \"" + currPath + "\" was created successfully.");
			return true;
		} else {
			if(debug) System.out.println( "[mkdir] Failed to create \"" + currPath + "\".");
		}
	
		return false;
	}

	/**
	 * Creates the directory and any missing parents, one level at a time
	 * through mkdir().
	 * 
	 * @param dir
	 * @return boolean
	 */
	public static boolean mkdirs( File dir, boolean bAdvanceMode)
	{
        // Also returns false when dir already exists. The result says only whether dir itself was
        // created. Example: for "/a/b/c" with only "/a" present, the recursion creates "/a/b",
        // then mkdir creates "/a/b/c".
        if (dir == null||exists(dir)) return false;
		
        String dirPath = dir.getAbsolutePath();
		if (debug) System.out.println( "[mkdirs] \"" + dirPath + "\"");

		File parent = dir.getParentFile();
		if (parent == null)
		{
		    if (debug) System.out.println( "[mkdirs] Parent path of \"" + dirPath + "\" is null.");
		    return false;
		}

		String parentPath = parent.getAbsolutePath();
		if (exists(parent) ) {
		    if (debug) System.out.println( "[mkdirs] Parent path \"" + parentPath + "\" exists.");
		} else {
		    // The recursive result is ignored; if a parent cannot be made, the final mkdir fails
		    // and reports false.
		    mkdirs( parent, bAdvanceMode); // recurse
		}

		return mkdir( dir, bAdvanceMode);		
	}
	
	/***
	 * <P> 
	 * Checks whether a path is the root of a volume. </br>
	 * On Mac OS X, "/", "/Volumes/" and existing directories directly below /Volumes/ are roots. </br>
	 * For UNC paths, \\host and \\host\share (with or without a trailing backslash) are roots.
	 * </P>
	 * 
	 * @param path Path of folder in which we wish to see if it is the root of the volume. 
	 * @return true if path represents root of volume, otherwise returns false.
	 */
	public static boolean isRootPath(String path)
	{
		if (SystemInfo2.isMacOs)
		{
			// Check if the path represents Mac root volume file
			final String MAC_OS_X_ROOT_VOLUMES_FOLDER = "/Volumes/";
			if ("/".equals(path) || MAC_OS_X_ROOT_VOLUMES_FOLDER.equals(path))
			{
				return true;
			}

			// All trailing slashes are stripped; a root then needs a name after "/Volumes/" and no
			// further slash. "/Volumes/Data/" becomes "/Volumes/Data" and is a root if it is a
			// directory, while "/Volumes/Data/x" is not.
			String stripped = StringUtil.stripSuffix( path, "/");
			if (stripped.startsWith( MAC_OS_X_ROOT_VOLUMES_FOLDER)
					&& stripped.length() > MAC_OS_X_ROOT_VOLUMES_FOLDER.length()
					&& stripped.indexOf( "/", MAC_OS_X_ROOT_VOLUMES_FOLDER.length() + 1) == -1)
			{
				if (new File( path).isDirectory()) {
					return true;
				}
			}
		}

		if (SystemInfo2.isWindows)
		{
			final String UNC_PREFIX = "\\\\";
			final String SYMB_UNC_PREFIX = "\\\\?\\";
			// Paths with the "\\?\" prefix are excluded. "\\host\share\" strips to "host\share",
			// which has one inner backslash and is a root; "\\host\share\dir" has two and is not.
			if (path.startsWith(UNC_PREFIX) && !path.startsWith(SYMB_UNC_PREFIX))
			{
				String stripped = StringUtil.stripPrefix( path, "\\\\");
				stripped = StringUtil.stripSuffix( stripped, "\\");
				int idx = stripped.indexOf("\\");
				if (idx == -1) return true; // host only
				if (stripped.indexOf("\\", idx+1) == -1) return true; // host and share
			}
			// On Windows every non-UNC path returns false, drive roots such as "C:\" included.
			return false;
		}

		// Every branch from here returns false, so outside Windows only the Mac checks above can
		// return true.
		if (SystemInfo2.isWindows || SystemInfo2.isNetWare)
		{
			return false;
		}

		if (SystemInfo2.isUnix)
		{
			return false;
		}

		return false; 
	}

	/**
	 * The Windows or Unix helper's getTargetPath answers when loaded; MacUtil is not consulted, so
	 * on Mac, as with no helper, File.getCanonicalPath is used and may throw IOException.
	 */
	public static String canonicalPath( String path) throws IOException
	{
		if (windowsUtil != null)
		{
			return windowsUtil.getTargetPath( path);
		}
		else if (nixUtil != null)
		{
		    return nixUtil.getTargetPath( path);
		}
		else
		{
			return new File( path).getCanonicalPath();
		}
	}	
	
    /**
     * Returns a byte code for what a link points to, with the same codes as
     * PlainFile.getLinkTargetType: 0 for a directory, 2 for an existing non-directory and 1 when
     * the target is missing or unknown; the Unix branch can also return 34, the code PlainFile
     * reads as a named pipe.
     */
    public static byte getLinkType(File file)
    {
		if (windowsUtil != null && file instanceof WinFile)
		{		    
			// WinFile works out its own target type from its stored target path and link type.
			return ((WinFile)file).getTargetType();			
		}
		else if (nixUtil != null)
		{
		    if (file instanceof NixFile)
		    {
				// The native link path is normalized before the checks below.
				String path = normalizePath( nixUtil.getLinkAbsolutePath((NixFile)file));
		    			
		        // A missing target is checked first and gives 1, before any type test.
		        if (!nixUtil.isFileExist( path)) return 1;
		        if (nixUtil.getIsPathLink( path))
		        {
		        	// For a link that points to another link, the helper reports the type at the
		        	// end of the chain.
		        	return nixUtil.getFinalTargetType( path);
		        }
		        else if (nixUtil.getIsPathDir( path))
		        {
		            return 0;
		        }
		        else if (nixUtil.getIsPathFile( path))
		        {
		            return 2;
		        }
		        else if (nixUtil.getIsPathNamedPipe( path))
		        {
		            return 34;
		        }		        
		    }
		    // Also reached for files that are not NixFile and for targets that match no category.
		    return 1;
		}
		else if (macUtil != null)
		{
			if (file instanceof MacFile)
			{
				MacFile link = (MacFile) file;
				return macUtil.a( link.getCanonicalPath(), link.getPath());
			}
			else
			{
				return 1;
			}
		} 
		// Reached when no helper is loaded, and when WindowsUtil is loaded but file is not a
		// WinFile; file must then be a PlainFile, or the cast throws ClassCastException.
		return ((PlainFile)file).getLinkTargetType();
    }

    /* Resolves "." and ".." segments, keeps a leading "\\" prefix,
     * removes a trailing separator and upper-cases the drive letter.
     */
    public static String normalizePath( String path)
    {
        // pArr also serves as the output buffer: the result keeps input characters in order and
        // drops some, so it never exceeds the input length.
        char pArr[] = path.toCharArray();
        int z = -1;
        // Each entry is a segment with its trailing separator, and the root comes first.
        List list = new ArrayList(100);
        String str;
        StringBuffer buff = new StringBuffer(50);
        while (z < pArr.length -1)
        {
            z++;
            if (pArr[z] == File.separatorChar)
            {
                str = buff.toString();
                buff.setLength(0);
                // ".." removes the last entry, but never the first, so it cannot climb above the
                // root: "/a/b/../c" becomes "/a/c", and "/../x" becomes "/x".
                if (str.equals(".."))
                {
                    if (list.size() >1)
                    {
                        list.remove(list.size() - 1);
                    }
                }
                else if (str.equals("."))
                {
                }
                else if (str.equals(""))
                {
					// Empty segments from doubled separators are dropped, except that the first
					// one becomes the root entry and a second leading backslash turns it into
					// "\\".
					if (list.size() == 1 && pArr[z] == '\\')
					{
						if (((String)list.get(0)).equals("\\"))
						{
							// a second leading backslash starts a UNC path
							list.set(0, "\\\\"); 
						}
						else if (list.size() == 0)
                        {
                            list.add(str+pArr[z]);
                        }
					}
                    else if (list.size() == 0)
                    {
                        list.add(str+pArr[z]);
                    }
                }
                else
                {
					if (list.size() == 1)
					{
						// The first name after a "\\" root merges into that entry, so
						// "\\host\share\..\x" becomes "\\host\x", and ".." can never remove the
						// host.
						if (((String)list.get(0)).equals("\\\\"))
						{
							list.set(0, "\\\\"+str+pArr[z]);	
						}
						else
						{
							list.add(str+pArr[z]);
						}
					}
					else
					{
						list.add(str+pArr[z]);
					}
                }
            }
            else
            {
                buff.append(pArr[z]);  
            }
        }
        // The last segment is handled as in the loop, but gets no separator added.
        if (buff.length() > 0)
        { // the last segment has no trailing separator
			str = buff.toString();
			buff.setLength(0);
			if (str.equals(".."))
			{
				if (list.size() >1)
				{
					list.remove(list.size() - 1);
				}
			}
            else if (str.equals("."))
            {
                
            }
            else 
            {
                list.add(str);
            }
        }
        int curLen = 0;
        for (int i=0; i<list.size(); i++)
        {
            char sArr[] = ((String)list.get(i)).toCharArray();         
            int opLen = sArr.length;
            // Entries are copied back into pArr from the start, and curLen tracks the result
            // length.
            System.arraycopy(sArr,0, pArr, curLen, opLen);
            curLen += opLen;
        }
        // Example: "/a/b/" ends as "/a/b".
        if (curLen > 0 && pArr[curLen-1] == File.separatorChar) //remove trailing slash
        {
            curLen -= 1; 
        }

        // uppercase the drive
        if (curLen >= 2 && pArr[1] == ':' && Character.isLetter(pArr[0])) {
            // "c:\x" becomes "C:\x".
            pArr[0] = Character.toUpperCase(pArr[0]);
        }
        return new String( pArr, 0, curLen);
    }	
	
}
