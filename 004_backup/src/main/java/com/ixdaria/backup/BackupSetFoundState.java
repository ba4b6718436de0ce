/*
 * Decides the next menu state by looking for a backup profile that has no encryption settings in
 * the config file. For the first one found, it asks the user on the console for algorithm,
 * strength, mode, key and schedule, then stores them and saves the file. getKeyType returns
 * foundState after a successful prompt, and idleState when every profile already has settings or
 * the prompt fails.
 */
package com.ixdaria.backup;

import java.util.ArrayList;

import com.ixdaria.fileutil.CryptoConfig;

/**
 * BackupSetFoundState
 * 
 */
class BackupSetFoundState extends BindingTable
{

	public final MenuAction	foundState		= new MenuAction( this );
	public final MenuAction	idleState		= new MenuAction( this );

	private AppContext		owner;

	public BackupSetFoundState( AppContext owner )
	{
		this.owner = owner;
	}

	public final MenuAction getKeyType()
	{
		ConfigFile2 config = owner.getConfigFile();
		ArrayList profileList = owner.getBackupProfile().getEntries();

		// Only the first profile without settings is handled per call, because the loop returns as
		// soon as one is prompted. A null entry list counts as no profiles.
		for ( int i = 0; profileList != null && i < profileList.size(); i++ )
		{
			BackupProfile2 profile = (BackupProfile2) profileList.get( i );
			CryptoConfig bsConfig = config.getBackupSet( profile.getId() );

			if ( bsConfig == null )
			{
				try
				{
					promptNewBackupSet( profile, config );
					return foundState;
				}
				catch ( java.io.IOException ioe )
				{
					// An IOException from reading input or saving is printed and mapped to
					// idleState, so the profile stays without settings and is found again on the
					// next call.
					System.out.println( "FoundNewBackupSet Exception" );
					System.out.println( ioe.getLocalizedMessage() );
					ioe.printStackTrace();
					return idleState;
				}
			}
		}

		return idleState;
	}

	private final void promptNewBackupSet( BackupProfile2 profile, ConfigFile2 config ) throws java.io.IOException
	{
		System.out.println( "" );
		System.out.println( "Found new backup set '" + profile.getName() + "'" );
		System.out.println( "Please enter the following values for this backup set: " );
		System.out.println( "" );

		String encAlgorithm = "";
		// Stays 128 for Triple DES, since the strength question is only asked for AES and Twofish.
		int encStrength = 128;
		String encMode = "";
		String padMode = "PKCS7Padding";
		String encKey;
		boolean runSchedule;

		// Encrypting Algorithm
		while ( true )
		{
			String input = new ConsoleReader( "Encrypting Algorithm ? (1) Twofish (2) AES (3) " + "Triple DES (4) No encryption : " ).readLine();

			if ( "1".equals( input ) )
			{
				encAlgorithm = "Twofish";
				break;
			}
			else if ( "2".equals( input ) )
			{
				encAlgorithm = "AES";
				break;
			}
			else if ( "3".equals( input ) )
			{
				encAlgorithm = "DESede";
				break;
			}
			else if ( "4".equals( input ) )
			{
				// Choosing no encryption saves an empty key, algorithm and mode with the padding
				// and returns at once, so no mode, key or schedule is asked and no schedule flag
				// is set.
				CryptoConfig bsConfig = new CryptoConfig( "", "", "", padMode );
				config.setBackupSet( profile.getId(), bsConfig );
				config.save();
				return;
			}
			else
			{
				System.out.println( "Invalid input" );
			}
		}

		// Encryption Strength
		if ( "AES".equals( encAlgorithm ) || "Twofish".equals( encAlgorithm ) )
		{
			while ( true )
			{
				String input = new ConsoleReader( "Encryption Strength ? (1) 128-bit (2) 256-bit : " ).readLine();
				if ( "1".equals( input ) )
				{
					encStrength = 128;
					break;
				}
				else if ( "2".equals( input ) )
				{
					encStrength = 256;
					break;
				}
				else
				{
					System.out.println( "Invalid input" );
				}
			}
		}

		// Encrypting Mode
		while ( true )
		{
			String input = new ConsoleReader( "Encrypting Mode ? (1) ECB (2) CBC : " ).readLine();
			if ( "1".equals( input ) )
			{
				encMode = "ECB";
				break;
			}
			else if ( "2".equals( input ) )
			{
				encMode = "CBC";
				break;
			}
			else
			{
				System.out.println( "Please enter 1 or 2" );
			}
		}

		// Encrypting Key
		do
		{
			// Both prompts repeat until the key and its re-entry match exactly.
			encKey = new ConsoleInput( "Encrypting Key: " ).readLine();
		}
		while ( !encKey.equals( new ConsoleInput( "Re-Enter Encrypting Key: " ).readLine() ) );

		// Schedule
		while ( true )
		{
			String input = new ConsoleReader( "Run scheduled backup on this computer ? (" + "Y)es or (N)o : " ).readLine();
			if ( "Y".equals( input ) || "y".equals( input ) )
			{
				runSchedule = true;
				break;
			}
			else if ( "N".equals( input ) || "n".equals( input ) )
			{
				runSchedule = false;
				break;
			}
			else
			{
				System.out.println( "Please enter 'Y' or 'N'" );
			}
		}

		// The backup set and the schedule flag are both set before the single save, so they are
		// written together.
		CryptoConfig bsConfig = new CryptoConfig( encKey, encAlgorithm, encMode, padMode, encStrength );
		config.setBackupSet( profile.getId(), bsConfig );
		config.setRunScheduled( profile.getId(), runSchedule );
		config.save();
	}
}
