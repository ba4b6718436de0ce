/*
 * Wraps a string that only same-package code can supply, returned by toString.
 */
package com.ixdaria.backup;

public class LogRecord
{

    private String value;

    private LogRecord()
    {
    }

    LogRecord(String value)
    {
        this.value = value;
    }

    public final String toString()
    {
        return value;
    }
}
