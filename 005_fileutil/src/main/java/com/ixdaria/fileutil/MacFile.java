/*
 * A Mac OS file entry whose getters return fields held by FileSystemObject. It adds a fileInfo
 * string, which goes into the permission descriptor.
 */
package com.ixdaria.fileutil;

import java.io.File;

public class MacFile extends FileSystemObject {
	private String fileInfo;

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public boolean isDir() {
		return isDir;
	}

	@Override
	public boolean isFile() {
		return isFile;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public long getLastModified() {
		return lastModified;
	}

	@Override
	public long getActualFileSize() {
		return actualFileSize;
	}

	@Override
	public byte getLinkType() {
		return linkType;
	}

	/**
	 * Falls back to path when canonicalPath is null or empty. The call below first turns a null
	 * value into "".
	 */
	@Override
	public String getCanonicalPath() {
		if ("".equals(FileSystemObjectTargetPath())) {
			return path;
		}
		return canonicalPath;
	}

	/**
	 * Side effect: replaces a null canonicalPath with "", so later reads of the field never see
	 * null.
	 */
	@Override
	public String FileSystemObjectTargetPath() {
		if (canonicalPath == null) {
			canonicalPath = "";
		}
		return canonicalPath;
	}

	@Override
	public boolean isLink() {
		// Only link type 50 counts as a link.
		if (linkType == 50) {
			return true;
		}
		return false;
	}

	@Override
	public String getFilePermission() {
		// The parts are joined with no separators between them, and an unset fileInfo appears as
		// "null".
		String fileInformation = "OS=MAC" + "VERSION=" + getMacOsVersion() + "INFO=" + fileInfo + "FORK=";

		return fileInformation;
	}

	/**
	 * 10.2, 10.3 and 10.4 are returned as those literals; any other release returns os.version
	 * unchanged.
	 */
	public static String getMacOsVersion() {
		String macOsVersion;
		if (SystemInfo2.isMacOs102) {
			macOsVersion = "10.2";
		} else if (SystemInfo2.isMacOs103) {
			macOsVersion = "10.3";
		} else if (SystemInfo2.isMacOs104) {
			macOsVersion = "10.4";
		} else {
			macOsVersion = SystemInfo2.osVersion;
		}
		return macOsVersion;
	}

	/**
	 * Orders entries by their path strings, and a null argument compares as equal (0).
	 */
	@Override
	public int compareTo(File file) {
		if (file != null) {
			return this.path.compareTo(file.getPath());
		}
		return 0;
	}

	@Override
	public boolean isNamedPipe() {
		return false;
	}

	@Override
	public boolean isSupported() {
		// Link types 51, 52 and 53 are unsupported, and every other value is supported.
		if ((linkType != 51) && (linkType != 52) &&
				(linkType != 53)) {
			return true;
		}
		return false;
	}
}
