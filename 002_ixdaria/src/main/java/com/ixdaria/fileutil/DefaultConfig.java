/*
 * Creates a ConfigBase by passing null and true to its constructor.
 */
package com.ixdaria.fileutil;

public class DefaultConfig extends ConfigBase
{
    public DefaultConfig()
    {
        super(null, true);
    }
}
