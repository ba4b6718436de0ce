package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

public class Key
{
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	
	protected void init() throws SettingsException
	{}
	
	/**
	 * Constructor of a settings key.  
	 * 
	 * @param sName the name the key, cannot be null
	 */
	
	public Key(String sName)
	{
		this(sName, 4, 16, 4);
	}
	
	/**
	 * Constructor of a settings key.
	 *  
	 * @param sName the name the key, cannot be null
	 * @param keyCapacity the initial capacity of the keys list
	 * @param valueCapacity the initial capacity of the values list
	 * @param entryCapacity the initial capacity of the entries list
	 */
	
	public Key(String sName, int keyCapacity, int valueCapacity, int entryCapacity)
	{
		if (sName == null)
			throw new ServiceException("[Key.<init>] sName cannot be null");
		
		this.sName = sName;
		
		this.keys = new ArrayList(keyCapacity);
		this.values = new ArrayList(valueCapacity);
		this.entries = new ArrayList(entryCapacity);
	}

	/**
	 * Get an instance of the Key class.
	 * 
	 * @param className the name of the class
	 * @return the instance of Key class.
	 * @throws ClassNotFoundException if the key class cannot be found 
	 * @throws MessageException if the instance is not of type Key
	 * @throws IllegalAccessException already throw by Class#newInstance
	 * @throws InstantiationException if the Key instance cannot be instantiated.
	 */
	
	public static final Key getInstance(String className) 
		throws 	MessageException, 
		       	ClassNotFoundException, 
		       	IllegalAccessException,
		       	InstantiationException
	{
		Object instance = Class.forName(className).newInstance();
		
		if (instance instanceof Key)
		{
			return ((Key) instance);
		}
		
		throw new MessageException("[Key.getInstance] '" + className + "' is not of type Key");
	}
	
	/**
	 * Set the values of the attributes 
	 * 
	 * @param strURI	as passed by startElement.
	 * @param strName	as passed by startElement.
	 * @param strQName 	as passed by startElement.
	 * @param attrs 	as passed by startElement.
	 */
	
	public final void readAttributes(String strURI, String strName, String strQName, Attributes attrs)
	{
		setName(attrs.getValue("name"));
		
		setInheritParentAttribute("Y".equals(attrs.getValue("inheritParentAttribute")));
		
		setContent(attrs.getValue("content"));
		
		setAllowMultiple("Y".equals(attrs.getValue("allowMultiple")));
	}
	
	/**
	 * Compares keys by their <code>name</code>.
	 * 
	 * @param o the object to be compared with, can be casted to Key.
	 * @return a negative integer, zero, or a positive integer as this object 
	 * is less than, equal to, or greater than the specified object; -1 if
	 * the object is not a Key.
	 */
	
	public int compareTo(Object o) 
	{
		try 
		{			
			Key other = (Key) o;
			
			return this.sName.compareTo(other.sName);
		}
		catch (java.lang.ClassCastException cce) 
		{
			return -1;
		}
	}
	
	/**
	 * Get the name of this key
	 * 
	 * @return the name of this key
	 */
	
	public final String getName()
	{
		return this.sName;
	}
	
	public final void setName(String name)
	{
		this.sName = name;
	}
	
	public final void setInheritParentAttribute(boolean inheritParentAttribute)
	{
		this.bInheritParentAttribute = inheritParentAttribute;
	}
	
	public final void setContent(String content)
	{
		this.strContent = content;
	}
	
	/**
	 * Set whether multiple instances of the same key hierarchy are allowed.
	 * 
	 * @param allowMultiple allow or disallow multiple instances of this key
	 */
	
	public final void setAllowMultiple(boolean allowMultiple)
	{
		this.bAllowMultiple = allowMultiple;
	}
	
	public final void addKey(Key key)
	{
		this.keys.add(key);
	}
	
	public final void addValue(SettingEntry value)
	{
		this.values.add(value);
	}
	
	/**
	 * Find the value with the given name.
	 * 
	 * @param valueName the key to retrieve the value
	 * @return the value, or null if there is none with that name
	 */

	public final SettingEntry findValue(String valueName)
	{
		Iterator it = this.values.iterator();
		
		SettingEntry se;
		while (it.hasNext())
		{
			se = (SettingEntry) it.next();
			
			if (valueName.equals(se.getName()))
			{
				return se;
			}
		}
		
		return null;
	}
	
	public final void addEntry(XmlSettings entry)
	{
		this.entries.add(entry);
	}
	
	public final String getStringValue(String valueName) throws SettingsException
	{
		SettingEntry se = findValue(valueName);
		
		if (se != null && !(se instanceof DataElementHandler))
		{
			throw new SettingsException("[Key.getStringValue] Value '" + valueName + "' is not of type StringValue");
		}
		
		DataElementHandler sv = (DataElementHandler) se;
		
		if (sv == null)
		{
			return null;
		}
		
		return sv.getData();
	}
	
	public final long getLongValue(String valueName) throws SettingsException
	{
		return getLongValueOrDefault(valueName, 0L);
	}
	
	public final long getLongValueOrDefault(String valueName, long def) throws SettingsException
	{
		SettingEntry se = findValue(valueName);
		
		if (se != null && !(se instanceof DataElement))
		{
			throw new SettingsException("[Key.getLongValue] Value '" + valueName + "' is not of type LongValue");
		}
		
		DataElement lv = (DataElement) se;
		
		if (lv == null)
		{
			return def;
		}
		
		return lv.getData();
	}
	
	private String sName;
	private List keys;
	private List values;
	private Collection entries;
	private String strContent = "";
	
	/**
	 * Whether this key inherits the attributes of its parent key.
	 */
	
	private boolean bInheritParentAttribute = false;
	private boolean bAllowMultiple = false;
	private int index = -1;
}
