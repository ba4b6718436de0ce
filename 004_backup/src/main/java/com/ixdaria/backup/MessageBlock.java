package com.ixdaria.backup;

import java.io.IOException;

/**
 * MessageBlock class is a generic class to keep text and user input in a 
 * console messagebox style.
 */
public class MessageBlock
{
    private String[] lines;
    private String prompt;

    /**
     * Create a message box object.
     *
     * @param	data	the title and message lines in a string array.
     * @param	prompt	specifies a prompting string.
     */
    public MessageBlock( String[] data, String prompt )
    {
        this.lines  = data;
        this.prompt = prompt;
    }

    /**
     * Get a user input to the specified prompt.
     *
     * @return the user input.
     * @throws IOException	error retrieving the user input.
     */
    public final String readInput( ) throws IOException
    {
        ConsoleReader console = new ConsoleReader( prompt );
        String in = console.readLine();
        return in;
    }

    /** Display the message text lines stored in this instance. */
    public final void printLines( )
    {
        if ( lines == null ) return;

        for ( int i = 0; i < lines.length; i++ ) {
            System.out.println( lines[i] );
        }
    }
}
