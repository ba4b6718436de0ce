package com.ixdaria.fileutil;

/**
 * A LogEntry represents a single text-based entry in a log file.  LogEntry is
 * nothing more than a wrapper for a String which allows it to be queued by the
 * FileLogger class before it is written to its log file.
 *
 */

public class LogEntry
{
    private String text;
    
    private LogEntry() { }
    
    public String toString()
    {
        return(text);
    }
}
