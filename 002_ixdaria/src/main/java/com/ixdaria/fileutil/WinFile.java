/*
 * Windows form of FileEntry: the getters return stored fields, and a link is linkType 16, 17 or
 * 18. getFilePermission builds a text record from the attribute bits, the security descriptor and
 * any encryption content, and returns an empty string for UNC roots. getTargetType resolves what a
 * link points to and is the source FileUtil.getLinkType uses for WinFile entries.
 */
package com.ixdaria.fileutil;

import java.io.File;

public class WinFile extends FileEntry implements Comparable<File>
{
	private String securityDescriptor;
	private int attributes;

	public WinFile(String path, boolean dir, boolean file, long size, long lastModified, byte linkType, long actualFileSize, String targetPath)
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
		// Root volume should not have ACL/Permission
		if (!FileUtil.isRootPath( path))
		{
			// Both forms end with the same ATTR and SD fields. Example: attributes 32,
			// encryptedContent "e" and descriptor "s" give "EFS=eOS=WINATTR=32SD=s".
			if (!"".equals( encryptedContent)){
				return "EFS=" + encryptedContent + "OS=" + "WIN" + "ATTR=" + attributes + "SD=" + securityDescriptor;
			}
			else{
				return "OS=WINATTR=" + attributes + "SD=" + securityDescriptor; 
			}
		}
		else
		{
			// Reached only for paths FileUtil.isRootPath accepts, such as "\\host\share"; drive
			// roots like "C:\" are not among them and get the full string.
			return "";
		}
	}

    public long getActualFileSize()
    {
    	return actualFileSize;
    }

	public String getCanonicalPath()
    {
        if ("".equals(FileSystemObjectTargetPath())) {
	        return path;
        } else {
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
	public boolean isLink() { return linkType == 16 || linkType == 18 || linkType == 17; } 

	public byte getTargetType()
	{
		// An existing target gives 0 for a directory and 2 otherwise; FileUtil's native-aware
		// checks decide both.
		if (targetPath != null && FileUtil.exists( new File( targetPath)) )
		{
			return FileUtil.isNotDirectory( new File( targetPath)) ? (byte) 2 : (byte) 0;
		}		
		
		// With a null or missing target, the code comes from linkType alone: 0 for 16, 18 or 0,
		// and 2 for anything else. A dangling entry with linkType 17 therefore gives 2.
		return (linkType != 16 && linkType != 18 && linkType != 0) ? (byte) 2 : (byte) 0;		
	}
    
    public boolean isNamedPipe() { return false; }
}
