/*
 * Abstract java.io.File subclass that carries metadata captured when the object is built: path,
 * size, modification time, directory and file flags, a link-type code, the actual file size and a
 * link target path. All of it sits in public fields set by the one constructor. The File
 * superclass is built from the same path, so inherited File methods still query the file system,
 * while the abstract getters let each platform subclass serve the stored values. setLinkTargetType
 * fills linkTargetType through FileUtil.getLinkType, whose answer depends on the concrete
 * subclass.
 */
package com.ixdaria.fileutil;

import java.io.File;

public abstract class FileEntry extends File
{
	public String path;
	public long size;
	public long lastModified;
	
	public boolean dir = false;
	public boolean file = false;
	/**
	 * The default of 2 is always replaced by the constructor, as are the dir and file defaults.
	 */
	public byte linkType = 2;

	public long actualFileSize;
	public String targetPath;
    protected byte linkTargetType;
    /**
     * Starts empty; WinFile.getFilePermission treats the empty string as having no encryption data
     * and then omits its EFS field.
     */
    protected String encryptedContent = "";

	public FileEntry(String path, boolean dir, boolean file, long size, long lastModified, byte linkType, long actualFileSize, String targetPath) 
	{
		super( path);
		this.path = path;		
		this.dir = dir;
		this.file = file;
		this.size = size;
		this.lastModified = lastModified;
		this.actualFileSize = actualFileSize;
		this.targetPath = targetPath;
		this.linkType = linkType;
	}
	
	public abstract String getPath();
	
	public abstract boolean isDir();
	
	public abstract boolean isFile();
	
	public abstract String getFilePermission();
	
	public abstract long getSize();
	
	public abstract long getLastModified();
	
	public abstract long getActualFileSize();
	
	public abstract String getCanonicalPath();
	
	public abstract boolean isLink();

    public abstract boolean isNamedPipe();
	
    public void  setLinkTargetType() { linkTargetType = FileUtil.getLinkType( this); }
    
    public abstract byte getLinkType();
    
	public abstract String FileSystemObjectTargetPath();
    
    public void setEncryptedContent(String encrypted)
    {
        encryptedContent = encrypted;
    }
}
