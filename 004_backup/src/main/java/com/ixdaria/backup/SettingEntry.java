package com.ixdaria.backup;

import org.xml.sax.Attributes;

/**
 * Base of the values held by a settings {@link Key}: a named entry whose
 * subclasses add the data read from the element's attributes.
 */
public abstract class SettingEntry
{
	/**
	 * Constructor of a settings value.
	 * 
	 * @param key the settings key (parent).
	 */
	
	public SettingEntry(Key key)
	{
		this.key = key;
	}
	
	/**
	 * Set the name of the entry from the attributes.
	 * 
	 * @param strURI	as passed by startElement.
	 * @param strName	as passed by startElement.
	 * @param strQName 	as passed by startElement.
	 * @param attrs 	as passed by startElement.
	 */
	
	public void readAttributes(String strURI, String strName, String strQName, Attributes attrs)
	{
		setName(attrs.getValue("name"));
	}
	
	public final String getName()
	{
		return this.sName;
	}
	
	public final void setName(String name)
	{
		this.sName = name;
	}
	
	public final void setEnabled(boolean enabled)
	{
		this.bEnabled = enabled;
	}
	
	private Key key;
	private String sName;
	private boolean bEnabled = false;
}
