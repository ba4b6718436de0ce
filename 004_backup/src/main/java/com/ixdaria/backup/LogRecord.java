package com.ixdaria.backup;

public class LogRecord
{

    private String value;

    private LogRecord()
    {
    }

    public final String toString()
    {
        return value;
    }
}
