package com.ixdaria.fileutil;

import java.util.Enumeration;

/* Supports methods for accessing the name, value, attributes and
 * children of a node in a tree of configuration entries.
 */
public interface ConfigTree
{
    /**
     * Looks up an attribute of this node.
     *
     * @param name The name of the attribute
     * @return     The attribute value
     */
    public String getAttribute(String name);

    /**
     * Returns the names of this node's attributes.
     *
     * @return      The list of attribute names
     */
    public Enumeration getAttributeNames();

    /**
     * Returns the child nodes of this node.
     *
     * @return      The list of child nodes
     */
    public Enumeration getChildren();

    /**
     * Returns the name of this node.
     * 
     * @return The node name
     */
    public String getName();

    /**
     * Returns the value of this node.
     *
     * @return The node value
     */
    public String getValue();
}
