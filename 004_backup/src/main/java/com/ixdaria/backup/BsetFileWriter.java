/*
 * Writes per-backup-set lists from the context's backup profile into small text files.
 * writeKeyValues writes the key-value file as id=name lines. LogoutBset.ini and OfflineBset.ini go
 * in the directory that holds the configuration file. Subclasses supply run and call these
 * protected writers. The logout and offline writers create their file, then fill it or delete it
 * depending on whether the profile enables that feature, and report failures through the event
 * source. writeKeyValues lets IOExceptions reach its caller.
 */
package com.ixdaria.backup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes backup set list files, including the LogoutBset and OfflineBset files.
 */
public abstract class BsetFileWriter implements Runnable
{
    /**
     * One hour in milliseconds (3,600,000), used to turn day and hour intervals into milliseconds.
     */
    private final long hourMillis = 1000L * 3600;
    private ConfigurationException settings = AppContext.getMessageResources();
    /**
     * Receives error messages from the logout and offline writers; the no-argument constructor
     * supplies a new BackupSetEventSource.
     */
    private BackupSetEventSource listener;

    /**
     * Creates an instance of a BsetWriter object.
     */
    public BsetFileWriter( )
    {
        this( new BackupSetEventSource() );
    }

    public BsetFileWriter( BackupSetEventSource listener )
    {
        this.listener = listener;
    }

    protected final void writeKeyValues( AppContext appContext )
    throws IOException
    {
        ArrayList entries = appContext.getBackupProfile().getEntries( );
        // A null entry list leaves the key-value file untouched. An empty list still opens the
        // file and truncates it to zero bytes.
        if ( entries == null ) return;

        File temp = appContext.getKeyValueFile( );
        BufferedWriter writer = new BufferedWriter( new FileWriter(temp) );

        // The finally block closes the writer even when a write fails, which flushes the buffered
        // lines and releases the file handle.
        try {
            BackupProfile2 entry;
            String stamp, name;
            long currentTime, deadline;

            for ( int i = 0; i < entries.size( ); i++ )
            {
                entry	 = ((BackupProfile2)entries.get(i));
                stamp 	 = entry.getId( );
                name 	 = entry.getName( );
                currentTime = entry.getLastBackupRun( );
                deadline 	= entry.getLastBackupComplete( );

                boolean isUnavailable = ( deadline >= currentTime );

                // Writes one id=name line per entry, in list order.
                writer.write( stamp );
                writer.write( "=" );
                writer.write( name );
                writer.newLine( );
            }
        } finally {
            writer.close( );
        }
    }

    protected final void writeLogoutFile( AppContext appContext )
    {
        String path = appContext.getConfigFile().getFile().getParentFile().getAbsolutePath();
        File file   = new File( path, "LogoutBset.ini" );
        try {

            if ( !file.exists() ) {
                file.createNewFile();
            }

            BackupProfile userProfile = appContext.getBackupProfile( );
            // When logout backup is enabled, the file is rewritten with one line per entry flagged
            // for this computer, holding id, logout type and name separated by commas with the
            // name last. When it is disabled, the file is deleted.
            if ( userProfile.isEnabledLogoutBackup() == true )
            {
                ArrayList data = appContext.getBackupProfile().getEntries( );
                BufferedWriter writer = new BufferedWriter( new FileWriter(file) );
                BackupProfile2 entry;
                String stamp, name, owner;

                try {
                    for ( int i = 0; i < data.size( ); i++ )
                    {
                        entry = ((BackupProfile2)data.get(i));
                        if ( entry.isLocalLogoutBackupReminderComputer( ) == true ) {

                            stamp = entry.getId( );
                            name  = entry.getName( );
                            owner = entry.getLogOutType( );

                            writer.write( stamp );
                            writer.write( "," );
                            writer.write( owner );
                            writer.write( "," );
                            writer.write( name );
                            writer.newLine( );
                        }
                    }
                } finally {
                    writer.close();
                }
            } else {
                FileUtil.deleteAndGetSize( file );
            }
        } catch ( Exception ex ) {
            // Failures inside the try, such as I/O errors or a null profile, are reported through
            // the listener and not rethrown to the caller.
            listener.fireLogErrorEvent( ex.getMessage() );
        }
    }

    protected final void writeOfflineFile( AppContext appContext )
    {
        String path = appContext.getConfigFile().getFile().getParentFile().getAbsolutePath();
        File file   = new File( path, "OfflineBset.ini" );
        try {
            if ( !file.exists( ) ) {
                file.createNewFile( );
            }

            BackupProfile profile = appContext.getBackupProfile( );
            if ( profile.isEnabledOfflineBackup( ) == true )
            {
                ArrayList data = appContext.getBackupProfile().getEntries( );
                BufferedWriter writer = new BufferedWriter( new FileWriter(file) );
                BackupProfile2 entry;
                String stamp, name, owner;
                long window, remainder;

                try {
                    for ( int i = 0; i < data.size( ); i++ )
                    {
                        entry = ((BackupProfile2)data.get(i));
                        if ( entry.isLocalOfflineBackupComputer( ) == true ) {

                            stamp = entry.getId( );
                            name  = entry.getName( );
                            owner = entry.getLogOutType( );

                            window	  = entry.getLastBackupRun( );
                            // Builds the backup interval in milliseconds from the entry's days and
                            // hours. For 1 day 6 hours: 1*24+6 = 30 hours, times 3,600,000 =
                            // 108,000,000.
                            remainder = hourMillis * ( entry.getBackupIntervalDay( ) * 24 + entry.getBackupIntervalHour( ) );

                            writer.write( stamp );
                            writer.write( "," );
                            writer.write( owner );
                            writer.write( "," );
                            writer.write( Long.toString(remainder) );
                            writer.write( "," );
                            writer.write( Long.toString(window) );
                            writer.write( "," );
                            // A last-run time of 0 is written as " - " instead of a formatted
                            // date. The fields are id, type, interval, last run, date, alert flag,
                            // schedule-host flag and name.
                            if ( window == 0 ) {
                                writer.write( " - " );
                            } else {
                                writer.write( CalendarUtil.formatDate(new Date(window), "yyyy-MM-dd HH:mm") );
                            }
                            writer.write( "," );
                            // The alert flag is looked up in the configuration file by set id, not
                            // taken from the profile entry.
                            writer.write( appContext.getConfigFile().isOfflineAlertEnabled( stamp ) ? "Y" : "N" );
                            writer.write( "," );
                            writer.write( entry.isLocalScheduleHost() ? "Y" : "N" );
                            writer.write( "," );
                            writer.write( name );
                            writer.newLine( );
                        }
                    }
                } finally {
                    writer.close( );
                }
            }
            else {
                FileUtil.deleteAndGetSize( file );
            }
        } catch ( Exception ex ) {
            listener.fireLogErrorEvent( ex.getMessage() );
        }
    }

    public abstract void run();
}
