package com.ixdaria.backup;

/**
 * Source of the events of the backup set list files; a write error is logged.
 */
public class BackupSetEventSource extends EventBase
{
    public final void fireLogErrorEvent( String message )
    {
        System.err.println( "[BsetFileWriter] " + message );
    }
}
