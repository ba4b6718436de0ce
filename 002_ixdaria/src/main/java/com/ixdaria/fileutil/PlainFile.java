/*
 * Fallback form of FileEntry, used by FileUtil.getLinkType when no native helper applies. Its
 * getters return the stored fields and its permission string is always empty. A link is linkType
 * 33 and a named pipe is 34. getLinkTargetType checks the link target through java.io.File.
 */
package com.ixdaria.fileutil;

import java.io.File;

public class PlainFile extends FileEntry
{
	public PlainFile(String path, boolean dir, boolean file, long size, long lastModified, byte linkType, long actualFileSize, String targetPath)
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

    public byte getLinkType()
    {
    	return linkType;
    }

	public String getFilePermission()
	{
		return "";
	}

	public long getActualFileSize()
	{
		return actualFileSize;
	}

	public String getCanonicalPath()
	{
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

    public String toString()
    {
        return path;
    }
	public boolean isLink() { return linkType == 33; }
    public boolean isNamedPipe() { return linkType == 34; }
    
    /**
     * Returns 0 when a link's target is an existing directory and 2 for any other existing target.
     * It returns 1 when the entry is not a link or its target does not exist. Example: linkType 33
     * with a target naming an existing file gives 2.
     */
    public byte getLinkTargetType()
	{
		if (isLink())
		{
			File f = new File( getCanonicalPath());
			if (f.exists())
			{
				if (f.isDirectory())
				{
					return 0;
				}
				else
				{
					return 2;
				}
			}
		}
		return 1;
	}
}
