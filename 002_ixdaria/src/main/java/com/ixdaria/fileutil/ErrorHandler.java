package com.ixdaria.fileutil;

/**
 * Receives the errors of a database connection; the connection keeps it for its caller.
 */
public class ErrorHandler
{
}
