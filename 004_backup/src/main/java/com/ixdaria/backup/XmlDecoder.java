package com.ixdaria.backup;

import java.util.Enumeration;

/**
 * Helpers for reading tags and attributes from parsed XML nodes.
 */

public class XmlDecoder extends XmlParser
{
	/**
	 * Get the string data embedded inside tagName
	 * 
	 * @param xCurrNode
	 * @param tagName 	the tag name
	 * @return the string tag in <code>tagName</code>
	 * @throws UnspecifiedException in case of error
	 */
	
	public final static String getStringTag(HeaderSource xCurrNode, String tagName) throws UnspecifiedException
	{
		if (xCurrNode == null || xCurrNode.getHost() == null) 
		{
			throw new UnspecifiedException("XmlDecoder.GetStringTag: ParsedXML is null for tag=" + tagName);
		}

		if(xCurrNode.getHost().compareTo(tagName) != 0) 
		{
			throw new UnspecifiedException("XmlDecoder.GetStringTag: " + tagName + " tag is missing");
		}
		
		Enumeration enm = xCurrNode.getParameterNames();
		
		if (enm.hasMoreElements())
		{
			return ((HeaderSource)enm.nextElement()).getPath();
		}
		else 
		{
			return "";
		}		
	}
	
	/**
	 * Get the string value of the attribute
	 * 
	 * @param xCurrNode
	 * @param attributeName 	the attribute name
	 * @return string attribute value
	 * @throws UnspecifiedException in case of error
	 */
	
	public final static String getAttribute(HeaderSource xCurrNode, String attributeName) throws UnspecifiedException
	{
		if (xCurrNode == null) 
		{
			throw new UnspecifiedException("XmlDecoder.GetAttribute: ParsedXML is null where getting attrib=" + attributeName);
		}

		Enumeration enm = xCurrNode.getHeaderNames();
				
		while (enm.hasMoreElements())
		{
			String header = (String)enm.nextElement();
			
			if (header.compareTo(attributeName) == 0)
			{
				return xCurrNode.getHeader(header);
			}
		}

		return null;
	}
	
	public final static void checkTagName(HeaderSource xCurrNode, String tagName) throws UnspecifiedException
	{
		if (xCurrNode == null) 
		{
			throw new UnspecifiedException("XmlDecoder.CheckTagName: ParsedXML is null where check Tag=" + tagName);
		}

		if (xCurrNode.getHost().compareTo(tagName)!=0) 
		{
			if (xCurrNode.getHost().compareTo("Err")==0) 
			{
				throw new UnspecifiedException("XmlDecode.CheckTagName: Error tag is encountered in XML document.");
			}
			else 
			{
				throw new UnspecifiedException("XmlDecode.CheckTagName: " + tagName + " tag is missing.");
			}
		}
	}

	public final static String getTagName(HeaderSource xCurrNode) throws UnspecifiedException
	{
		if (xCurrNode == null) 
		{
			throw new UnspecifiedException("XmlDecoder.getTagName: ParsedXML is null");
		}

		return xCurrNode.getHost();
	}

	public final static HeaderSource getFirstChild(HeaderSource xCurrNode)
	{
		Enumeration enm = xCurrNode.getParameterNames();
		
		return (HeaderSource)enm.nextElement();
	}
	
	public final static Enumeration getChildren(HeaderSource xCurrNode)
	{
		return xCurrNode.getParameterNames();
	}
}
