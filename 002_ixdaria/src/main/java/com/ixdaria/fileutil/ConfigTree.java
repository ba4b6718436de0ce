package com.ixdaria.fileutil;

import java.util.Enumeration;

/* Supports methods for accessing keys and values in
 * a tree of configuration entries.
 */
public interface ConfigTree
{
    /**
     * Looks up a value in the configuration tree.
     *
     * @param name The name of the key
     * @return     The configuration value
     */
    public String getValue(String name);

    /**
     * Returns a list of keys in the configuration.
     *
     * @return      The list of keys
     */
    public Enumeration getKeys();

    /**
     * Returns a list of entries in the configuration.
     *
     * @return      The list of entries
     */
    public Enumeration getEntries();

    /**
     * Returns the operation mode to be used
     * when expanding paths.
     * 
     * @return The naming convention for paths
     */
    public String getPathMode();

    /**
     * Returns the type of path to be expanded.
     *
     * @return The naming convention for paths
     */
    public String getNameSpace();
}
