package com.ixdaria.backup;

import java.util.HashMap;

/**
 * writes the current configuration file as a text report, then returns to the menu.
 */
public class ExportTxtTask extends BindingTable {

	public final MenuAction
		rootNode= new MenuAction( this );

	private AppContext owner;

	public ExportTxtTask( AppContext context )
	{
		this.owner= context;
	}

	public final MenuAction getKeyType()
	{
		HashMap settings= ConfigWriter.loadConfig( owner.getConfigFile().getFile().getPath() );
		BackupConfig[] configs= { settings == null ? null : new BackupConfig( settings ) };

		// null: the export met an IO error and told the user it exits
		if( new ConfigExportMenu( configs, "EXPORT_TXT" ).getKeyType() == null )
			return null;
		return rootNode;
	}

}
