/*
 * Passes the label Domino to LotusNativeLibrary, the only one it accepts on a 64-bit JVM.
 * getNotesDataPath returns native c()'s result and caches it; a null result is fetched again on
 * the next call.
 */
package com.ixdaria.fileutil;

import com.ixdaria.backup.ConfigException;
import java.util.Calendar;

public class DominoNativeLibrary extends LotusNativeLibrary {
	private final int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
	private final int dstOffset = Calendar.getInstance().get(Calendar.DST_OFFSET);
	private String path = null;
	private String unusedPath = null;	
	private String cachedPath = null;
	
	public DominoNativeLibrary(String path) throws ConfigException {
		super("Domino");
		this.path = path;
	}
	
	public String getNotesDataPath() {
		if (cachedPath != null) {
			return cachedPath;
		}
		
		cachedPath = c();
		return (cachedPath);		
	}
}
