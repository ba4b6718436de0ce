/*
 * Static helpers that read values from an already parsed ConfigTree. They turn a null node, a
 * wrong element name or a missing child into an XmlParseException. Name checks use compareTo, so
 * they are exact and case-sensitive.
 */
package com.ixdaria.fileutil;

import java.util.Enumeration;

public class XmlUtil extends XmlParser {

	/**
	 * Returns the first child's value, or "" when the element has no children.
	 */
	public static String getStringTag(ConfigTree pParsedXML, String pTag) throws XmlParseException {
		if ((pParsedXML == null) || (pParsedXML.getName() == null)) {
			throw new XmlParseException("XmlDecoder.GetStringTag: ParsedXML is null for tag=" + pTag);
		}

		if (pParsedXML.getName().compareTo(pTag) != 0) {
			throw new XmlParseException("XmlDecoder.GetStringTag: " + pTag + " tag is missing");
		}

		Enumeration enum0 = pParsedXML.getChildren();

		if (enum0.hasMoreElements()) {
			ConfigTree tag = (ConfigTree)enum0.nextElement();
			return tag.getValue();
		} else {
			return "";
		}
	}

	/**
	 * Scans the attribute names one by one; returns null when the attribute is absent.
	 */
	public static String getAttribute(ConfigTree pParsedXML, String pAttrib) throws XmlParseException {
		if (pParsedXML == null) {
			throw new XmlParseException("XmlDecoder.GetAttribute: ParsedXML is null where getting attrib=" + pAttrib);
		}

		Enumeration enum0 = pParsedXML.getAttributeNames();
		while (enum0.hasMoreElements()) {
			String attrib = (String)enum0.nextElement();
			if (attrib.compareTo(pAttrib) == 0)
				return pParsedXML.getAttribute(attrib);
		}
        return null;
	}

	public static void checkTagName(ConfigTree pParsedXML, String pTag) throws XmlParseException {
		if (pParsedXML == null) {
			throw new XmlParseException("XmlDecoder.CheckTagName: ParsedXML is null where check Tag=" + pTag);
		}

		if (pParsedXML.getName().compareTo(pTag) != 0) {
			// An element named "Err" in place of the expected one gets its own message.
			if (pParsedXML.getName().compareTo("Err") == 0) {
				throw new XmlParseException("XmlDecode.CheckTagName: Error tag is encountered in XML document.");
			} else {
				throw new XmlParseException("XmlDecode.CheckTagName: " + pTag + " tag is missing.");
			}
		}
	}

	public static String getTagName(ConfigTree pParsedXML) throws XmlParseException {
		if (pParsedXML == null) {
			throw new XmlParseException("XmlDecoder.getTagName: ParsedXML is null");
		}

		return pParsedXML.getName();
	}

	/**
	 * Enumeration.nextElement throws NoSuchElementException when the node has no children.
	 */
	public static ConfigTree firstChild(ConfigTree pParsedXML){
		Enumeration enum0 = pParsedXML.getChildren();

		return (ConfigTree)enum0.nextElement();
	}

	public static Enumeration children(ConfigTree pParsedXML){
		return pParsedXML.getChildren();
	}

}
