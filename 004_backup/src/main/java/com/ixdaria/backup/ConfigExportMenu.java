/*
 * Console menu step that exports the first BackupConfig to a file named by the user, as a system
 * file or a plain text report depending on exportType. It reports the outcome as one of its three
 * MenuAction fields. The constructor picks the prompt text, and getKeyType runs the prompts, asks
 * before overwriting an existing file and hands the config map to ConfigWriter.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;

public class ConfigExportMenu
	extends BindingTable
{
	public final MenuAction successState = new MenuAction(this);

	public final MenuAction retryState = new MenuAction(this);

	public final MenuAction failureState = new MenuAction(this);

	private static final String[] overwriteMessage = { "File exist!" };

	private static final String[] exportTitle = { "Export Configuration to file" };

	private MessageBlock filePrompt;

	private MessageBlock overwritePrompt;

	private String exportType;

	private BackupConfig[] configs;

	public ConfigExportMenu(BackupConfig[] configs, String exportType)
	{
		this.configs = configs;
		this.exportType = exportType;

		// Any type other than EXPORT_SYS gets the *.txt prompt; the extension is only a hint, and
		// the typed name is used unchanged.
		if ("EXPORT_SYS".equals(exportType))
		{
			this.filePrompt = new MessageBlock(exportTitle, "Enter File Name (*.sys): ");
		}
		else if ("EXPORT_TXT".equals(exportType))
		{
			this.filePrompt = new MessageBlock(exportTitle, "Enter File Name (*.txt): ");
		}
		else
		{
			this.filePrompt = new MessageBlock(exportTitle, "Enter File Name (*.txt): ");
		}

		this.overwritePrompt = new MessageBlock(overwriteMessage, "Confirm Overwrite (Y/N): ");
	}

	public final MenuAction getKeyType()
	{
		try
		{
			// Only element 0 is used; an empty array throws ArrayIndexOutOfBoundsException, which
			// the IOException handler below does not catch.
			BackupConfig config = this.configs[0];
			if (config == null)
			{
				System.out.println("Current Configuration NOT Found");
				return this.failureState;
			}

			if (config.isEmpty())
			{
				System.out.println("Current Configuration NOT Found");
				return this.failureState;
			}

			// Keeps prompting while the export type is neither system nor text
			while (true)
			{
				this.filePrompt.printLines();
				String input = this.filePrompt.readInput();

				// An empty name writes nothing and returns retryState.
				if ("".equals(input))
				{
					System.out.println("No file exported");
					System.out.println("");
					return this.retryState;
				}

				File file = new File(input);
		        if (file.exists())
		        {
		        	this.overwritePrompt.printLines();
					String yesno = this.overwritePrompt.readInput();
		        	// Any answer other than y or Y, including an empty one, cancels the export.
		        	if (!yesno.toUpperCase().equals("Y"))
		        	{
						System.out.println("No file exported");
						System.out.println("");
		        		return this.retryState;
		        	}
		        }
		        
				if ("EXPORT_SYS".equals(this.exportType))
				{
					// ConfigWriter's boolean result picks success or retry; a retry goes back to
					// the caller rather than looping here.
					if (ConfigWriter.writeSysConfig(config.toMap(), input))
					{
						System.out.println("Current Configuration exported as system file");
						System.out.println("File Path: " + file.getAbsolutePath());
						System.out.println("");
						return this.successState;
					}
					else
					{
						System.out.println("Failed to export file to " + input);
						System.out.println("Please try again or use another filename");
						System.out.println("");
						return this.retryState;
					}
				}
				else if ("EXPORT_TXT".equals(this.exportType))
				{
					if (ConfigWriter.writeConfigReport(config.toMap(), input))
					{
						System.out.println("SUCCESS!");
						System.out.println("Current Configuration exported as plain text file " + input);
						System.out.println("File Path: " + file.getAbsolutePath());
						System.out.println("");
						return this.successState;
					}
					else
					{
						System.out.println("Failed to export file to " + input);
						System.out.println("Please try again or use another filename");
						System.out.println("");
						return this.retryState;
					}
				}
			}
		}
		catch (IOException ioe)
		{
			// Unlike a write failure, an IOException returns null instead of one of the three
			// states.
			System.out.println("");
			System.out.println("IO Exception raised when exporting configuration to file");
			ioe.printStackTrace();
			System.out.println("");
			System.out.println("Exit Utility");
			return null;
		}
	}
}
