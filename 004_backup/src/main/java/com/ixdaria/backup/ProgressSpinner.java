package com.ixdaria.backup;

/**
 * Shows the prompt of a ConsoleInput and, while running, keeps writing a turning
 * spinner over the last character on the line, so the characters typed at the
 * prompt do not stay on the screen.
 */
class ProgressSpinner extends Thread
{
	private static final String SPIN = "|/-\\";

	volatile boolean running = true;

	private ConsoleReader reader;

	public ProgressSpinner( ConsoleReader reader )
	{
		this.reader = reader;
		setDaemon( true );
	}

	public void run()
	{
		System.out.print( reader.getPrompt() + " " );
		for ( int i = 0; running; i++ )
		{
			System.out.print( "\b" + SPIN.charAt( i % SPIN.length() ) );
			System.out.flush();
			try
			{
				Thread.sleep( 20 );
			}
			catch ( InterruptedException e )
			{
				break;
			}
		}
		// the line has been read: clear the spinner's last mark
		System.out.print( "\b \b" );
		System.out.flush();
	}
}
