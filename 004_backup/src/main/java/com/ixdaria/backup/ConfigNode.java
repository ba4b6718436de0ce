/*
 * Holds a config tree node with a kind, a name, a label, child nodes and a string property table,
 * and exposes it through HeaderSource. Every new node shares one static empty Vector and one
 * static empty Hashtable. addChild swaps in a private Vector before the first append, and
 * setProperties(null) points the node back at the shared empty table.
 */
package com.ixdaria.backup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigNode implements HeaderSource
{  
    private static final Vector emptyChildren = new Vector();
    private static final Hashtable emptyProperties = new Hashtable();
    
    private int kind;
    private String name = null, label = null;
    private Hashtable properties;
    private Vector children;
    
    // Creates a node of the given kind with no children and no properties.
    ConfigNode(int kind)
    {
        this.properties = emptyProperties;
        this.children = emptyChildren;
        this.kind = kind;
    }  
    
    final int getKind()
    {
        return kind;
    }
        
    final void setName(String name)
    {
        this.name = name;
    }
    
    final void setLabel(String label)
    {
        this.label = label;
    }
        
    public final String getHost()
    {
        return name;
    }    
    public final String getPath()
    {
        return label;
    }    
    public final boolean isLeaf()
    {
        return children.size() == 0;
    }
    
    final void addChild(ConfigNode child)
    {
        // This identity check keeps a child from being appended to the static vector that all
        // childless nodes share.
        if(children == emptyChildren)
            children = new Vector();
        
        children.addElement(child);
    }
    
    public final Enumeration getParameterNames()
    {
        // The enumeration yields ConfigNode children, not strings.
        return children.elements();
    }
            
    final void setProperties(Hashtable props)
    {    
        if(props == null)
            properties = emptyProperties;
        else
            properties = props;
    }
                    
    public final Enumeration getHeaderNames()
    {
        return properties.keys();
    }
    public final String getHeader(String name)
    {
        // A non-String property value makes this cast throw ClassCastException.
        return (String)properties.get(name);
    }
}
