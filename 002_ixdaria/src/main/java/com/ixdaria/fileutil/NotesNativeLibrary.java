/*
 * Passes the label Notes to LotusNativeLibrary, so on a 64-bit JVM construction fails unless the
 * library is already loaded. getNotesDataPath returns native b()'s result and caches it once it is
 * non-null.
 */
package com.ixdaria.fileutil;

import com.ixdaria.backup.ConfigException;
import java.util.Calendar;

public class NotesNativeLibrary extends LotusNativeLibrary {
	private final int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
	private final int dstOffset = Calendar.getInstance().get(Calendar.DST_OFFSET);
	private String path = null;
	private String unusedPath = null;	
	private String cachedPath = null;
	
	public NotesNativeLibrary(String path) throws ConfigException {
		super("Notes");
		this.path = path;
	}

	public String getNotesDataPath() {
		if (cachedPath != null) {
			return cachedPath;
		}
		
		cachedPath = b();
		return (cachedPath);
	}
}
