package com.ixdaria.backup;

import org.xml.sax.Attributes;

public class BinaryValue extends SettingEntry
{
	/**
	 * Constructor of a settings value.
	 * 
	 * @param k the settings key (parent).
	 * 
	 */
	
	public BinaryValue(Key k)
	{
		this(k, null, null);
	}
	
	/**
	 * Constructor with a name and value.
	 * 
	 * @param k 		the settings key (parent).
	 * @param sKey 		the name of the entry
	 * @param bytes 	the byte array value
	 */
	
	public BinaryValue(Key k, String sKey, byte[] bytes)
	{
		super(k);
		
		super.setName(sKey);
		
		this.data = bytes;
	}

	
	public final void readAttributes(String strURI, String strName, String strQName, Attributes attrs)
	{
		super.readAttributes(strURI, strName, strQName, attrs);
		
		if (attrs.getValue("data") != null)
		{
			this.data = java.util.Base64.getDecoder().decode(attrs.getValue("data"));
		}
		
		super.setEnabled("Y".equals(attrs.getValue("inheritParentAttribute")));
	}
	
	/*************
	 * 
	 * VARIABLE
	 *************/
	
	private byte[] data;
}
