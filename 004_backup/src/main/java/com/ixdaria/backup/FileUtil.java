package com.ixdaria.backup;

import java.io.File;

import com.ixdaria.afc.util.nix.NixUtil;
import com.ixdaria.fileutil.StringUtil;
import com.ixdaria.fileutil.WindowsUtil;

/**
 *  File helpers that use native Windows, Unix or Mac utilities when available.
 * @see   File
 */
public class FileUtil {

	private static final boolean debug= "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.util.FileUtil.debug" ) );
  protected static boolean macSupported= SystemInfo2.isMac &&
    com.ixdaria.fileutil.SystemInfo2.isVersionAtLeast( System.getProperty( "os.version" ), 10, 2 );

	/** use the Unix native helper when available */
	private static NixUtil nixUtil= null;
	/** use Windows File API when available */
	private static WindowsUtil windowsUtil= null;

  // use Mac's File API if available
  private static MacUtil macUtil= null;

  static {
    if( SystemInfo2.isWindowsNtNoMe ) {
      try { windowsUtil= new WindowsUtil(); }
      catch( Throwable t ) {
        if( debug ) {
          System.out.println( "[info][FileUtil.init]" +
            " Unable to load WindowsUtil.dll" );
          t.printStackTrace();
        }
      }
    }
    else if( SystemInfo2.isUnixLike2 ) {
      try { nixUtil= NixUtil.getInstance(); }
      catch( Throwable t ) {
        if( debug ) {
          System.out.println( "[info][FileUtil.init]" +
            " NixUtil.getInstance() failed" );
          t.printStackTrace();
        }
      }
    }
    else if( macSupported ) {
      try { macUtil= new MacUtil(); }
      catch( Throwable t ) {
        if( debug ) {
          System.out.println( "[info][FileUtil.init]" +
            " Unable to load MacUtil" );
          t.printStackTrace();
        }
      }
    }
  }

	/**
	 * empties target of its contents, and deletes it, returns number of
	 * bytes deleted.
	 * @param target file or directory to delete
	 * @return number of bytes deleted
	 */
	public static final long deleteAndGetSize( File target ) {

		long fileSize= 0L;

		// check if target exists //////////////////////////////////////////////

		if( target == null || !target.exists() ) return fileSize;

		// otherwise, target is a directory or file ////////////////////////////

		// handle case where target is file that got passed along //////////////

		if( target.isFile() ) {
      fileSize+=target.length();
      if( delete( target ) ) {
				return fileSize;
      }
			else {
				return 0L;
      }
		}
    else {

      // otherwise, target is a directory .. delete contents first /////////////

      String[] contents= java.nio.file.Files.isSymbolicLink( target.toPath() ) ? null : target.list();
      for( int i= 0; contents != null && i < contents.length; i++ ) {
        fileSize+=deleteAndGetSize( new File( target, contents[i] ) );
      }
      delete( target );
    }
		return fileSize;
	}

  /**
   * Tests whether the file denoted by this abstract pathname exists.
   *
   * @return  <code>true</code> if the file specified by this
   *           abstract pathname exists; <code>false</code> otherwise
   */
  public static final boolean exists( File file ) {

		if( file == null ) return false;

    boolean exists= file.exists();

    if( SystemInfo2.isWindowsNtFamily2 &&
			!file.getAbsolutePath().endsWith( "\\" ) ) {
			if( windowsUtil != null ) {
				exists= windowsUtil.exists( file.getAbsolutePath() );
			}
		}

		return exists;
  }

  /**
   * Tests whether the file denoted by this abstract pathname is a directory.
   *
   * @return  <code>true</code> if this abstract pathname exists
   *          <b>and</b> is a directory; <code>false</code> otherwise
   */
  public static final boolean isDirectory( File file ) {

		// on Windows, UNC paths of at most four parts (share roots) count as
		// directories; drive roots such as H:\ fall back to File.isDirectory()

    if( !SystemInfo2.isWindowsNtFamily2 ) {
      return file.isDirectory();
		}
    else {
      if( !file.getAbsolutePath().endsWith( ":\\" ) ) {
				if( file.getAbsolutePath().startsWith( "\\\\" ) &&
					StringUtil.split( file.getAbsolutePath(), File.separator ).length <= 4)
				{ return true; }
        else if( windowsUtil != null ) {
					return windowsUtil.isDirectory( file.getAbsolutePath() );
				}
      }
    }

    return file.isDirectory();
  }

  /**
   * negates isDirectory function
   */
  public static final boolean isNotDirectory( File file ) {
    return !isDirectory( file );
  }

  public static final boolean delete( File file )
  {
    boolean deleted = file.delete();
    if ( !deleted ){
      if ( SystemInfo2.isWindowsNtFamily2 && windowsUtil != null && !file.getAbsolutePath().endsWith("\\")  && exists( file ) && isNotDirectory( file ) ) {
        deleted = windowsUtil.delete( file.getAbsolutePath() );
      }

      if( macSupported && macUtil != null && exists( file ) ) {
        deleted = MacUtil.ts( file.getAbsolutePath() );
      }
    }
    return deleted;
  }

	/**
	 * Creates the directory named by this abstract pathname.
	 *
	 * @return  <code>true</code> if and only if the directory was
	 *          created; <code>false</code> otherwise
	 */
	public static final boolean mkdir( File file, boolean aUnix ) {
		String path= file.getAbsolutePath();
		if( windowsUtil != null ) {
			if( path.endsWith( "." ) ) {
				return false;
      }
			else if( path.endsWith( "\\" ) ) {
				path= path.substring( 0 , path.length() -1 );
      }
			return windowsUtil.mkdir( path );
		}
    else if( nixUtil != null ) {
			return nixUtil.mkdir(path, aUnix);
    }
    else if( macUtil != null ) {
      return macUtil.setExecutable(path, aUnix);
    }
		else {
			return file.mkdir();
		}
	}

	/**
	 * Creates the directory named by this abstract pathname,
	 * including missing parent directories.
	 *
	 * @return  <code>true</code> if and only if the directory was created,
	 *          with its missing parents; <code>false</code> otherwise
	 */
	public static final boolean mkdirs( File file, boolean asUnix ) {
    if( exists( file ) || file == null ) return false;
		File parentFile= file.getParentFile();
		boolean success= false;
		boolean hasParent= mkdirs( parentFile, asUnix );
		boolean hasChild= mkdir( file, asUnix );
    if( hasChild )
			success= true;
		return success;
	}

}
