package com.ixdaria.fileutil;

/**
 * Hands out the message bundle that the services (MySQL, Lotus, ShadowProtect checks) report with.
 */
public class LogFactory
{
    private static final FreeEditionBundle logger = new FreeEditionBundle(LogFactory.class.getName());

    public static FreeEditionBundle getLogger()
    {
        return logger;
    }
}
