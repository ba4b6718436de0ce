/*
 * Holds one node of a read-only configuration tree. Package-private setters and addChild build it,
 * and public getters read it.
 */
package com.ixdaria.fileutil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A read-only tree node holding a name, a value, attributes and child nodes.
 */

public class ConfigNode implements ConfigTree
{

	/**
	 * Childless nodes and nodes without attributes share these empty instances. addChild or
	 * setAttributes swaps in the node's own.
	 */
	private static final Vector EMPTY_CHILDREN = new Vector();
	private static final Hashtable EMPTY_ATTRIBUTES = new Hashtable();

	private int depth;
	private String name = null;
	private Hashtable attributes = EMPTY_ATTRIBUTES;
	private Vector children = EMPTY_CHILDREN;
	private String value = null;

	ConfigNode(int depth)
	{
		this.depth = depth;
	}

	int getDepth()
	{
		return depth;
	}

	void setName(String newname)
	{
		name = newname;
	}

	void setValue(String newvalue)
	{
		value = newvalue;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Looks only at children, not at the value or the attributes.
	 */
	public boolean isEmpty()
	{
		if (children.size() == 0)
			return true;
		else
			return false;
	}

	void addChild(ConfigNode child)
	{
		if (children == EMPTY_CHILDREN)
			children = new Vector();
		children.addElement(child);
		return;
	}

	public Enumeration getChildren()
	{
		return children.elements();
	}

	void setAttributes(Hashtable attrs)
	{
		// null falls back to the shared empty table; a non-null table is stored as given.
		if (attrs == null)
			attributes = EMPTY_ATTRIBUTES;
		else
			attributes = attrs;
	}

	public Enumeration getAttributeNames()
	{
		return attributes.keys();
	}

	public String getAttribute(String key)
	{
		return (String) attributes.get(key);
	}
}
