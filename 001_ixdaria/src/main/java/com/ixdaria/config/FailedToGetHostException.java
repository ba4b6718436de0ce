/*
 * Checked exception signalling that the server could not provide a host.
 */
package com.ixdaria.config;

public class FailedToGetHostException extends Exception
{
    public FailedToGetHostException()
    {
        this("RDR: Failed to get host.");
    }
    public FailedToGetHostException(String message)
    {
        super(message);
    }
}
