/*
 * Unchecked exception that carries either no message or a given one.
 */
package com.ixdaria.backup;

public class AppRuntimeException extends RuntimeException
{

    public AppRuntimeException()
    {

    }

    public AppRuntimeException(String message)
    {
        super(message);

    }

}
