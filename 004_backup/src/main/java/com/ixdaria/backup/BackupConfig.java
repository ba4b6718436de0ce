/*
 * Splits a flat string-to-string settings map into four groups: login values, connection and proxy
 * values, per-backup-set encryption settings and per-backup-set schedule values. toMap rebuilds a
 * flat map in the same key format. Keys the constructor does not recognize are dropped. The
 * getters return the live maps, so changes made through them show up in later isEmpty and toMap
 * calls.
 */
package com.ixdaria.backup;

import java.util.HashMap;
import java.util.Iterator;

import com.ixdaria.fileutil.CryptoConfig;

/**
 * BackupConfig
 * 
 */
public class BackupConfig
{

	private HashMap	loginFields;

	private HashMap	connectionFields;

	private HashMap	backupSets;

	private HashMap	schedules;

	/**
	 * Set once any recognized key is read, even when its value is later rejected, so it can be
	 * true while all four maps are empty.
	 */
	private boolean	hasSettings;

	/**
	 * @see #BackupConfig(HashMap)
	 */
	public BackupConfig()
	{
		loginFields = new HashMap( 4 );
		connectionFields = new HashMap( 12 );
		backupSets = new HashMap( 10 );
		schedules = new HashMap( 10 );
		hasSettings = false;
	}

	/**
	 * Creates a new BackupConfig object from a HashMap containing all backup
	 * settings.
	 * 
	 * @param settings
	 *            HashMap containing all backup configuration data
	 */
	public BackupConfig( HashMap settings )
	{
		loginFields = new HashMap( 4 );
		connectionFields = new HashMap( 12 );
		backupSets = new HashMap( 10 );
		schedules = new HashMap( 10 );

		if ( settings.isEmpty() )
			hasSettings = false;
		else
		{
			hasSettings = false;
			String key = "";
			String value = "";
			String bsid = "";

			// Each value is cast to String, so a settings map holding any other value type throws
			// ClassCastException here.
			Iterator it = settings.keySet().iterator();
			while ( it.hasNext() )
			{
				key = (String)it.next();
				value = (String)settings.get( key );

				if ( key.startsWith( "BSET-" ) )
				{
					hasSettings = true;

					CryptoConfig bsConfig;
					String encryptAlgo = "";
					String encryptMode = "";
					String encryptKey = "";
					String padding = "";

					bsid = key.substring( "BSET-".length() );

					// The value is split on its first three commas into padding, algorithm, mode
					// and key, and the key takes the rest, so "PKCS7Padding,AES,CBC,a,b" gives key
					// "a,b".
					int i1 = value.indexOf( "," );
					int i2 = value.indexOf( ",", i1 + 1 );
					int i3 = value.indexOf( ",", i2 + 1 );

					// With fewer than three commas this backup set is skipped and not stored.
					if ( ( i1 != -1 ) && ( i2 != -1 ) && ( i3 != -1 ) )
					{
						padding = value.substring( 0, i1 );
						encryptAlgo = value.substring( i1 + 1, i2 );
						encryptMode = value.substring( i2 + 1, i3 );
						encryptKey = value.substring( i3 + 1 );

						bsConfig = new CryptoConfig( encryptKey, encryptAlgo, encryptMode, padding );
						backupSets.put( bsid, bsConfig );
					}
				}
				else if ( key.startsWith( "RUN-SCHEDULE-" ) )
				{
					hasSettings = true;
					// Schedules are stored by id apart from backup sets, so an id may have a
					// schedule without a BSET entry.
					bsid = key.substring( "RUN-SCHEDULE-".length() );
					schedules.put( bsid, value );
				}
				else if ( key.equals( "ID" ) || key.equals( "PWD" ) || key.equals( "LANG" ) || key.equals( "SAVE_PWD" ) )
				{
					hasSettings = true;
					loginFields.put( key, value );
				}
				else if ( key.equals( "HOST" ) || key.equals( "PROTOCOL" ) || key.equals( "http.proxyHost" ) || key.equals( "http.proxyPort" ) || key.equals( "https.proxyHost" ) ||
					key.equals( "https.proxyPort" ) || key.equals( "SOCK4_HOST" ) || key.equals( "SOCK4_PORT" ) || key.equals( "SOCK5_HOST" ) || key.equals( "SOCK5_PORT" ) ||
					key.equals( "PROXY_USERNAME" ) || key.equals( "PROXY_PASSWORD" ) )
				{
					hasSettings = true;
					connectionFields.put( key, value );
				}
			}
		}
	}

	/**
	 * Retrieves login fields.
	 * 
	 * @return loginFields HashMap object
	 */
	public final HashMap getLoginFields()
	{
		return loginFields;
	}

	/**
	 * Retrieves connection fields.
	 * 
	 * @return connectionFields HashMap object
	 */
	public final HashMap getConnectionFields()
	{
		return connectionFields;
	}

	/**
	 * Retrieves backup sets fields.
	 * 
	 * @return backupSets HashMap object
	 */
	public final HashMap getBackupSets()
	{
		return backupSets;
	}

	/**
	 * Retrieves schedule fields.
	 * 
	 * @return schedules HashMap object
	 */
	public final HashMap getSchedules()
	{
		return schedules;
	}

	/**
	 * Check if settings are empty.
	 * 
	 * @return boolean
	 */
	public final boolean isEmpty()
	{
		// Returns true when no recognized key was read. It also returns true when one was read but
		// every map is still empty, as after only malformed BSET values.
		if ( hasSettings )
		{
			return loginFields.isEmpty() && connectionFields.isEmpty() && backupSets.isEmpty() && schedules.isEmpty();
		}
		else
			return true;
	}

	/**
	 * Returns all settings as a HashMap.
	 * 
	 * @return HashMap all backup settings
	 */
	public final HashMap toMap()
	{
		if ( isEmpty() )
			return new HashMap();

		HashMap settings = new HashMap( 30 );

		String key = "";
		String value = "";
		String bsid = "";

		Iterator it = loginFields.keySet().iterator();
		while ( it.hasNext() )
		{
			key = (String)it.next();
			value = (String)loginFields.get( key );
			settings.put( key, value );
		}

		it = connectionFields.keySet().iterator();
		while ( it.hasNext() )
		{
			key = (String)it.next();
			value = (String)connectionFields.get( key );
			settings.put( key, value );
		}

		// Schedule keys are written only for ids in backupSets, so a schedule whose id has no
		// backup set is left out of the result.
		it = backupSets.keySet().iterator();
		while ( it.hasNext() )
		{
			bsid = (String)it.next();

			CryptoConfig bsConfig = (CryptoConfig)backupSets.get( bsid );
			key = "BSET-" + bsid;
			value = bsConfig.getPadding() + "," + bsConfig.getAlgorithm() + "," + bsConfig.getMode() + "," + bsConfig.getKey();
			settings.put( key, value );

			key = "RUN-SCHEDULE-" + bsid;
			value = (String)schedules.get( bsid );

			// An id with a backup set but no schedule is written as "N".
			if ( value == null )
				value = "N";

			settings.put( key, value );
		}

		return settings;
	}
}
