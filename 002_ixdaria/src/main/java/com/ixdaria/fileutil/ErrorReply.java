/*
 * Carries the failure message of a server reply and returns it from toString.
 */
package com.ixdaria.fileutil;

public class ErrorReply extends Reply
{

    private String message;

    public ErrorReply(String msg)
    {
        message = msg;
    }

    public String toString()
    {
        return message;
    }
}
