/*
 * Checked exception signalling that the server reported the free trial as disabled.
 */
package com.ixdaria.config;

public class FreeTrialDisabledException extends Exception
{
    public FreeTrialDisabledException()
    {
        this("RDR: Free trial disabled.");
    }
    public FreeTrialDisabledException(String message)
    {
        super(message);
    }
}
