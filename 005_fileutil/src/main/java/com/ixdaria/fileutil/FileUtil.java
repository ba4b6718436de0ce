/*
 * Static path and file-type helpers that use a native helper object when one could be created and
 * otherwise fall back to java.io.File. The static initializer runs once at class load and sets at
 * most one of winUtil, nixUtil or macUtil, trying them in that order by platform flags. Each
 * method then branches on which of these fields is non-null. A failure to create a helper is
 * swallowed and printed only when the debug property is set. The field then stays null, so callers
 * get the pure-Java path.
 */
package com.ixdaria.fileutil;

import com.ixdaria.ani.util.nix.NixFileList;
import com.ixdaria.ani.util.nix.NixUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	/**
	 * Each flag is read once from a system property and is true only for the value "true", in any
	 * case.
	 */
	protected static final boolean isDebugEnabled =
			"true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.debug"));
	protected static final boolean isSkipWinUtil =
			"true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.skipWinUtil"));
	/**
	 * True on Mac OS when isVersionAtLeast reports 10.2 or higher; within this class it is read
	 * only by the static initializer.
	 */
	protected static boolean isMacOs102OrLater =
			SystemInfo2.isMacOs && SystemInfo2.isVersionAtLeast(SystemInfo2.osVersion, 10, 2);
	private static NixUtil nixUtil = null;
	private static WindowsUtil winUtil = null;
	private static MacUtil macUtil = null;

	/**
	 * On Mac OS, "/" and "/Volumes/" are roots, and so is any existing directory with a single
	 * name after /Volumes/, e.g. "/Volumes/Data". On Windows, a UNC path with at most one
	 * backslash after the leading pair, e.g. "\\server" or "\\server\share", is a root, but "\\?\"
	 * paths are not. For "\\server\share\dir" the second indexOf finds a backslash, so the method
	 * returns false.
	 */
	public static boolean isVolumeRoot(String path) {
		if (SystemInfo2.isMacOs) {
			if ("/".equals(path) || "/Volumes/".equals(path)) {
				return true;
			}
			String normalPath = PathUtil.normalizeSeparators(path, "/");
			if ((normalPath.startsWith("/Volumes/")) && (normalPath.length() > "/Volumes/".length()) &&
					(normalPath.indexOf("/", "/Volumes/".length() + 1) == -1) &&
					new File(path).isDirectory()) {
				return true;
			}
		}
		if (SystemInfo2.isWindows && path.startsWith("\\\\") && !path.startsWith("\\\\?\\")) {
			String uncPath = PathUtil.stripPrefix(path, "\\\\");
			uncPath = PathUtil.normalizeSeparators(uncPath, "\\");
			int slashPos = uncPath.indexOf("\\");
			if (slashPos == -1) {
				return true;
			}
			slashPos = uncPath.indexOf("\\", slashPos + 1);
			if (slashPos == -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts from File.exists and lets each native helper override it. On NT/2000/XP the Windows
	 * helper answers for paths that do not end in a backslash. Otherwise the result of the Unix
	 * helper, or else of macUtil.b, replaces the earlier value. Returns false for null.
	 */
	public static boolean fileExists(File file) {
		if (file == null) {
			return false;
		}
		boolean result = file.exists();
		if (SystemInfo2.isWinNt2000OrXp && !file.getAbsolutePath().endsWith("\\") &&
				(winUtil != null)) {
			result = winUtil.isFileExist(file.getAbsolutePath());
		}
		if (nixUtil != null) {
			result = nixUtil.isFileExist(file.getAbsolutePath());
		} else if (macUtil != null) {
			result = macUtil.b(file.getAbsolutePath());
		}
		return result;
	}

	/**
	 * The negation of isDirectory2, so it is true for any path that is not reported as a
	 * directory.
	 */
	public static boolean isNotExist(File file) {
		if (!isDirectory2(file)) {
			return true;
		}
		return false;
	}

	/**
	 * Outside NT/2000/XP this is plain File.isDirectory. There, a drive root ending in ":\" also
	 * goes to File.isDirectory. A UNC path that PathUtil.splitPath cuts into at most four parts
	 * counts as a directory without touching the disk. Any other path asks the Windows helper when
	 * one exists.
	 */
	public static boolean isDirectory2(File file) {
		if (!SystemInfo2.isWinNt2000OrXp) {
			return file.isDirectory();
		}
		if (!file.getAbsolutePath().endsWith(":\\")) {
			if (file.getAbsolutePath().startsWith("\\\\")) {
				String[] pathCom = PathUtil.splitPath(file.getAbsolutePath(), File.separator);
				if (pathCom.length <= 4) {
					return true;
				}
			}
			if (winUtil != null) {
				return winUtil.isDirectoryPath(file.getAbsolutePath());
			}
		}
		return file.isDirectory();
	}

	/**
	 * Returns a one-byte type code from the first source that applies: a WindowsFile's own code,
	 * the Unix helper's checks on the link target, or the Mac helper. When no native helper
	 * exists, the PlainFile's own code is used. 1 is returned when nothing matches, and also when
	 * a Unix target path does not exist.
	 */
	public static byte getLinkType(File file) {
		if ((winUtil != null) && ((file instanceof WindowsFile))) {
			return ((WindowsFile)file).getLinkType();
		}
		if (nixUtil != null) {
			if ((file instanceof NixFileList.NixFile)) {
				String path = nixUtil.getLinkAbsolutePath((NixFileList.NixFile)file);
				// The target path is normalized so that "." and ".." segments are resolved before
				// the existence and type checks.
				path = normalizePath(path);

				if (!nixUtil.isFileExist(path))
					return 1;
				// A target that is itself a link is not tested further here; the helper's
				// final-target type is returned as is.
				if (nixUtil.getIsPathLink(path)) {
					return nixUtil.getFinalTargetType(path);
				}
				// Directory, regular file and named pipe are tested in that order, and the first
				// match yields 0, 2 or 34.
				if (nixUtil.getIsPathDir(path))
					return 0;
				if (nixUtil.getIsPathFile(path))
					return 2;
				if (nixUtil.getIsPathNamedPipe(path)) {
					return 34;
				}
			}
		} else if (macUtil != null) {
			if ((file instanceof MacFile)) {
				MacFile macFile = (MacFile)file;
				return macUtil.a(macFile.getCanonicalPath(), macFile.getPath());
			}
		} else {
			// With no native helper, the argument must be a PlainFile, because it is cast without
			// a check.
			return ((PlainFile)file).getLinkType();
		}
		return 1;
	}

	// Resolves "." and ".." segments, drops a trailing separator and upper-cases a drive letter.
	public static String normalizePath(String path) {
		// The input char array is reused as the output buffer. This works because the rebuilt path
		// is made only of the input's own segments, each with at most one separator, so it is
		// never longer than the input. Example with '/': "/a/./b/../c/" collects ["/", "a/",
		// "c/"], is joined as "/a/c/" and is returned as "/a/c".
		char[] pathSource = path.toCharArray();
		int cPointer = -1;
		List<String> pathList = new ArrayList(100);
		StringBuffer tempStGr = new StringBuffer(50);
		while (cPointer < pathSource.length - 1) {
			char sourceChar = pathSource[(++cPointer)];
			if (sourceChar == File.separatorChar) {
				String tempString = tempStGr.toString();
				tempStGr.setLength(0);
				if (tempString.equals("..")) {
					// A pop happens only when more than one element is held, so the first element
					// (the root or the first segment) is always kept.
					if (pathList.size() > 1) {
						pathList.remove(pathList.size() - 1);
					}
				} else if (!tempString.equals(".")) {
					// An empty segment comes from a leading or repeated separator and is kept only
					// as the first element. On Windows a second leading backslash turns "\" into
					// the UNC prefix "\\".
					if (tempString.equals("")) {
						if ((pathList.size() == 1) && (sourceChar == '\\')) {
							String tempFirst = (String)pathList.get(0);
							if (tempFirst.equals("\\"))
								pathList.set(0, "\\\\");
							else if (pathList.size() == 0)
								pathList.add(tempString + sourceChar);
						} else if (pathList.size() == 0) {
							pathList.add(tempString + sourceChar);
						}
					} else if (pathList.size() == 1) {
						String tempFirst = (String)pathList.get(0);
						if (tempFirst.equals("\\\\"))
							pathList.set(0, "\\\\" + tempString + sourceChar);
						else
							pathList.add(tempString + sourceChar);
					} else {
						pathList.add(tempString + sourceChar);
					}
				}
			} else {
				tempStGr.append(sourceChar);
			}
		}
		// Flushes the final segment, which had no separator after it, so it is added without one.
		if (tempStGr.length() > 0) {
			String tempString = tempStGr.toString();
			tempStGr.setLength(0);
			if (tempString.equals("..")) {
				if (pathList.size() > 1) {
					pathList.remove(pathList.size() - 1);
				}
			} else if (!tempString.equals(".")) {
				pathList.add(tempString);
			}
		}
		// Copies the kept elements back over the start of pathSource; cPointer2 ends as the length
		// of the result.
		int cPointer2 = 0;
		for (int i = 0; i < pathList.size(); i++) {
			String str = ((String)pathList.get(i));
			char[] tempArray = str.toCharArray();
			System.arraycopy(tempArray, 0, pathSource, cPointer2, tempArray.length);
			cPointer2 += tempArray.length;
		}
		// Drops one trailing separator, so "/a/c/" becomes "/a/c".
		if ((cPointer2 > 0) && (pathSource[(cPointer2 - 1)] == File.separatorChar)) {
			cPointer2--;
		}
		// Upper-cases a leading drive letter, e.g. "c:\tmp" becomes "C:\tmp".
		if ((cPointer2 >= 2) && (pathSource[1] == ':') && Character.isLetter(pathSource[0])) {
			pathSource[0] = Character.toUpperCase(pathSource[0]);
		}
		String result = new String(pathSource, 0, cPointer2);

		return result;
	}

	/**
	 * Asks the Windows helper, then the Unix helper. Otherwise any difference between the absolute
	 * and canonical paths counts as a link. On NetWare that comparison ignores case and a
	 * difference of only a trailing backslash. An IOException from canonicalization yields false.
	 */
	public static boolean isSymbolicLink(File file) {
		try {
			if (winUtil != null) {
				return winUtil.isLinkPath(file.getAbsolutePath());
			}
			if (nixUtil != null) {
				// An UnsatisfiedLinkError from the Unix helper is swallowed, and the path
				// comparison below decides instead.
				try {
					return nixUtil.isLink(file.getAbsolutePath());
				} catch (UnsatisfiedLinkError ignored) {
				}
			}
			String original = file.getAbsolutePath();
			String canonical = file.getCanonicalPath();
			if (SystemInfo2.isNetWare) {
				boolean isSameName = !original.equalsIgnoreCase(canonical);
				if ((isSameName) && (!canonical.equalsIgnoreCase(original + "\\")) &&
						(!original.equalsIgnoreCase(canonical + "\\"))) {
					return true;
				}
				return false;
			}
			if (!original.equals(canonical)) {
				return true;
			}
			return false;
		} catch (IOException ex) {
		}
		return false;
	}

	public static String getCanonicalPath2(String path) throws IOException {
		File file = new File(path);
		return file.getCanonicalPath();
	}

	static {
		// The Windows branch is tried first and the other two are else-ifs. So on Windows, setting
		// skipWinUtil leaves all three helpers null.
		if (WindowsUtil.isWinUtilLoaded && !isSkipWinUtil) {
			try {
				winUtil = new WindowsUtil();
			} catch (Throwable ex) {
				if (isDebugEnabled) {
					System.out.println("[info][FileUtil.init] Unable to load WindowsUtil.dll");
					ex.printStackTrace();
				}
			}
		} else if (SystemInfo2.isUnixLike || SystemInfo2.isOpenBsd) {
			try {
				nixUtil = NixUtil.getInstance();
			} catch (Throwable ex) {
				if (isDebugEnabled) {
					System.out.println("[info][FileUtil.init] NixUtil.getInstance() failed");
					ex.printStackTrace();
				}
			}
		} else if (isMacOs102OrLater) {
			try {
				macUtil = new MacUtil();
			} catch (Throwable ex) {
				if (isDebugEnabled) {
					System.out.println("[info][FileUtil.init] Unable to load MacUtil");
					ex.printStackTrace();
				}
			}
		}
	}
}
