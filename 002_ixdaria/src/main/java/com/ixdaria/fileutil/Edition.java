package com.ixdaria.fileutil;

/**
 * The product edition. No licence is known to this build and none can be entered,
 * so the free edition is the one in force.
 */
public class Edition
{
    public static boolean isFree()
    {
        return true;
    }
}
