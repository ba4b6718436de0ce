/*
 * Checked exception signalling that the server found no such user.
 */
package com.ixdaria.config;

public class UserNotFoundException extends Exception
{
    public UserNotFoundException()
    {
        this("RDR: User not found.");
    }
    public UserNotFoundException(String message)
    {
        super(message);
    }
}
