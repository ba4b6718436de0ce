package com.ixdaria.backup;

import java.io.File;

/**
 * Starts the console configurator for a home folder:
 * <code>Configurator &lt;home folder&gt; [&lt;base folder&gt;]</code>.
 * The base folder, which keeps the list of homes (home.txt), defaults to the home folder.
 */
public class Configurator
{
	public static void main(String[] args)
	{
		if (args.length < 1)
		{
			System.err.println("Usage: Configurator <home folder> [<base folder>]");
			System.exit(1);
		}

		String home = new File(args[0]).getAbsolutePath();
		String base = args.length > 1 ? new File(args[1]).getAbsolutePath() : home;

		new ScreenFlow(new AppContext(base, home)).run();
	}
}
