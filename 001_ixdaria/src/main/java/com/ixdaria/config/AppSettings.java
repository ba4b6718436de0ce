/*
 * Holds a single shared Settings object in a public static field for program-wide access.
 */
package com.ixdaria.config;

public abstract class AppSettings
{
    public static Settings settings = new Settings();
}
