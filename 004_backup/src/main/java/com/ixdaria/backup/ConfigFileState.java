/*
 * Chooses existsState or missingState by whether the configuration file from the owner's context
 * exists on disk. When the file is missing, it prints where a new file will be created.
 */
package com.ixdaria.backup;

import java.io.File;

/**
 * ConfigFileState
 * 
 */
class ConfigFileState extends BindingTable
{

	public final MenuAction	existsState		= new MenuAction( this );
	public final MenuAction	missingState	= new MenuAction( this );

	private AppContext		owner;

	public ConfigFileState( AppContext context )
	{
		this.owner = context;
	}

	/**
	 * Checks whether the user configuration file exists.
	 * 
	 * @return existsState if the file exists, missingState otherwise
	 */
	public final MenuAction getKeyType()
	{
		ConfigFile2 config = owner.getConfigFile();
		File inFile = config.getFile();

		if ( inFile.exists() )
		{
			return existsState;
		}
		else
		{
			System.out.println( "User Configuration file not found" );
			System.out.println( "Create a new Configuration file at directory" );
			// Prints the absolute path of the file's parent directory, not of the file itself.
			System.out.println( "[" + inFile.getParentFile().getAbsolutePath() + "]" );
			System.out.println( "" );
			return missingState;
		}
	}

}
