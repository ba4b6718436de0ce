/*
 * Mac form of FileEntry whose getters return the values stored at construction. A link is linkType
 * 50. The canonical path is the stored target path, or the entry's own path when that target is
 * null or empty. getFilePermission builds a text record from the Mac version and the info field.
 */
package com.ixdaria.fileutil;

import java.io.File;

public class MacFile extends FileEntry
{
	private String info;

	public MacFile(String path, boolean dir, boolean file, long size, long lastModified, byte linkType, long actualFileSize, String targetPath)
	{
		super(path, dir, file, size, lastModified, linkType, actualFileSize, targetPath);
	}

	public String getPath()
	{
		return path;
	}

	public boolean isDir()
	{
		return dir;
	}

	public boolean isFile()
	{
		return file;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public long getActualFileSize()
	{
		return actualFileSize;
	}

	public byte getLinkType()
	{
		return linkType;
	}

	public String getCanonicalPath()
	{
		// FileSystemObjectTargetPath replaces a null targetPath with "" as a side effect, so a
		// null target falls back to path.
		if ("".equals( FileSystemObjectTargetPath())) 
		{
			return path;
		} 
		else
		{
			return targetPath;
		}
	}

	public String FileSystemObjectTargetPath()
	{
		if (targetPath == null)
		{
			targetPath = "";
		}

		return targetPath;
	}

	public boolean isLink()
	{
		return linkType == 50;
	}	

	public String getFilePermission()
	{
		// Example on 10.3 with info "i": "OS=MACVERSION=10.3INFO=iFORK=".
		return "OS=MACVERSION=" + getMacVersion() + "INFO=" + info + "FORK=";
	}

	public static String getMacVersion()
	{
		// Named versions are chosen from the SystemInfo2 flags in this order; any other version
		// returns the raw osVersion text.
		if (SystemInfo2.isMacOs102) 
		{
			return "10.2";
		}
		else if (SystemInfo2.isMacOs103)
		{
			return "10.3";
		}
		else if (SystemInfo2.isMacOs104)
		{
			return "10.4";
		}
		else
		{
			return SystemInfo2.osVersion;
		}
	}

	public int compareTo( File f)
	{
		// A null argument compares as equal; otherwise entries order by the lexical order of their
		// path strings.
		if (f == null) return 0;
		return path.compareTo( f.getPath());
	}
	
    public boolean isNamedPipe() { return false; }
    
}
