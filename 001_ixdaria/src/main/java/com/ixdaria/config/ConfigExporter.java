/*
 * Runs an interactive console export of the first held configuration to a file the user names.
 * export checks the holder, asks for a file name, asks for confirmation to overwrite when the file
 * already exists, then writes a system file or a text file depending on the export type given to
 * the constructor. Each outcome is printed to standard output and returned as one of the three
 * result objects, or as null after an IOException.
 */
package com.ixdaria.config;

import java.io.File;
import java.io.IOException;

public class ConfigExporter extends PromptStep
{
	/**
	 * Three separate instances, one per outcome, which export hands back to the caller.
	 */
	public final ExportResult successResult = new ExportResult(this);
	public final ExportResult failResult = new ExportResult(this);
	public final ExportResult notFoundResult = new ExportResult(this);

	private final static String[] fileExistsMessage = { "File exist!" };
	private final static String[] exportTitle = { "Export Configuration to file" };

	private Prompt fileNamePrompt, overwritePrompt;
	private String exportType;
	private ConfigHolder[] configs;

	public ConfigExporter(ConfigHolder[] configs, String exportType)
	{
		this.configs = configs;
		this.exportType = exportType;

		// Any type other than EXPORT_SYS gets the .txt prompt, including types that export never
		// handles.
		if ("EXPORT_SYS".equals(exportType))
		{
			fileNamePrompt = new Prompt(exportTitle, "Enter File Name (*.sys): ");
		} else if ("EXPORT_TXT".equals(exportType))
		{
			fileNamePrompt = new Prompt(exportTitle, "Enter File Name (*.txt): ");
		} else
		{
			fileNamePrompt = new Prompt(exportTitle, "Enter File Name (*.txt): ");
		}

		overwritePrompt = new Prompt(fileExistsMessage, "Confirm Overwrite (Y/N): ");
	}	

	public ExportResult export()
	{
		ConfigHolder configHolder;
		String fileName;
		File file;

		try
		{
			// Only the first holder is used; an empty array throws ArrayIndexOutOfBoundsException,
			// which the catch below does not handle.
			configHolder = configs[0];

			if (null == configHolder)
			{
				System.out.println("Current Configuration NOT Found");
				return notFoundResult;
			} else if (configHolder.isEmpty())
			{
				System.out.println("Current Configuration NOT Found");
				return notFoundResult;
			}

			while (true)
			{
				fileNamePrompt.display();
				fileName = fileNamePrompt.readInput();

				if ("".equals(fileName))
				{
					System.out.println("Current Configuration NOT Found");
					System.out.println("");
					return failResult;
				} else
				{
					file = new File(fileName);
					if (file.exists())
					{
						overwritePrompt.display();
						// The answer is upper-cased first, so "y" and "Y" both go ahead and any
						// other answer cancels.
						if (!overwritePrompt.readInput().toUpperCase().equals("Y"))
						{
							System.out.println("No file exported");
							System.out.println("");
							return failResult;
						}
					}
					// If the type is neither of the two values, no branch returns and the loop
					// asks for a file name again.
					if ("EXPORT_SYS".equals(exportType))
					{
						if (ConfigFileWriter.writeSystem(configHolder.getConfig(), fileName))
						{
							System.out.println("Current Configuration exported as system file");
							System.out.println("File Path: " + file.getAbsolutePath());
							System.out.println("");
							return successResult;
						} else
						{
							System.out.println("Failed to export file to " + fileName);
							System.out.println("Please try again or use another filename");
							System.out.println("");
							return failResult;
						}
					} else if ("EXPORT_TXT".equals(exportType))
					{
						if (ConfigFileWriter.writeText(configHolder.getConfig(), fileName))
						{
							System.out.println("SUCCESS!");
							System.out.println("Current Configuration exported as plain text file" + fileName);
							System.out.println("File Path: " + file.getAbsolutePath());
							System.out.println("");
							return successResult;
						} else
						{
							System.out.println("Failed to export file to " + fileName);
							System.out.println("Please try again or use another filename");
							System.out.println("");
							return failResult;
						}
					}
				}
			}	
		} catch (IOException ex)
		{
			System.out.println("");
			System.out.println("IO Exception raised when exporting configuration to file");
			ex.printStackTrace();
			System.out.println("");
			System.out.println("Exit Utility");
			// The caller receives null here instead of one of the result objects, so it has to
			// check for it.
			return null;
		}
	}	
}
