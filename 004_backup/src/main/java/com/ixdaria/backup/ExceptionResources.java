/*
 * Maps message keys to the names of exception messages through a key/name table that getContents
 * serves. Each key comes from AppResources.nextId when the class is initialised. The table is
 * declared after the keys, so its rows see keys that are already assigned.
 */
package com.ixdaria.backup;

public class ExceptionResources extends AppResources 
{
	public static final String UNKNOWN_EXPT_KEY = AppResources.nextId();
	public static final String EXPT_AUTH_FAILED_KEY = AppResources.nextId();
	public static final String OUT_OF_SEQ_EXPT_KEY  = AppResources.nextId();
	public static final String INVALID_OPTION_EXPT_KEY  = AppResources.nextId();
	public static final String INVALID_TRANSFER_MODE_EXPT_KEY  = AppResources.nextId();
	public static final String EXPT_CORRUPTED_BLOCK_KEY  = AppResources.nextId();
	public static final String EXPT_UNKNOWN_BLOCK_KEY  = AppResources.nextId();
	public static final String EXPT_CANNOT_CONNECT_KEY  = AppResources.nextId();	
	
	static final Object[][] contentTable = 
	{
		{UNKNOWN_EXPT_KEY, "UNKNOWN_EXPT"},
		{EXPT_AUTH_FAILED_KEY, "EXPT_AUTH_FAILED"},
		{OUT_OF_SEQ_EXPT_KEY, "OUT_OF_SEQ_EXPT"},
		{INVALID_OPTION_EXPT_KEY, "INVALID_OPTION_EXPT"},
		{INVALID_TRANSFER_MODE_EXPT_KEY, "INVALID_TRANSFER_MODE_EXPT"},
		{EXPT_CORRUPTED_BLOCK_KEY, "EXPT_CORRUPTED_BLOCK"},
		{EXPT_UNKNOWN_BLOCK_KEY, "EXPT_UNKNOWN_BLOCK"},
		{EXPT_CANNOT_CONNECT_KEY, "EXPT_CANNOT_CONNECT"}
	};
	
	/**
	 * Returns the same static array on every call, so any change a caller makes to it is seen by
	 * all later callers.
	 */
	public final Object[][] getContents() 
	{
		return contentTable;
	}
}
