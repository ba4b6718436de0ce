/*
 * Parses an XML stream with SAX and, as each element closes, adds to a results collection a list
 * that begins with a copy of that element's attributes. entries works as a stack of open elements,
 * two slots each: the tag name, then its attribute map. subEntries is scratch space filled and
 * cleared on each end tag. Results build up across calls to parse2 and are never cleared.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * converts a Heirarchical structure into a flattened structure, with each node
 * containing 0 or more attributes.
 */
public class XmlReader {

	private List entries = new ArrayList( 16 );
	private List subEntries = new ArrayList( 16 );
	/**
	 * Filled in end-tag order, so a child's record comes before its parent's: <a x="1"><b
	 * y="2"/></a> yields [{y=2}] and then [{x=1}].
	 */
	private Collection results = new ArrayList();// results are collected here

	public XmlReader() {
	}

	public final Collection getResults() {
		return results;
	}

	/**
	 * initiate the sax parser
	 */
	public final void parse2( InputStream in ) throws IOException {

		SAXParserFactory factory = SAXParserFactory.newInstance();

		try {
			// external entities are never resolved
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			// Parse the input
			SAXParser saxParser = factory.newSAXParser();
			DefaultHandler handler = new SettingXmlHandler( this );
			saxParser.parse( in, handler );
		}
		catch ( SAXException e ) {
			// Parser failures of any kind surface as IOException carrying only the original
			// message.
			throw new IOException( e.getMessage() );
		}
		catch ( Exception e ) {
			throw new IOException( e.getMessage() );
		}
	}

	private class SettingXmlHandler extends DefaultHandler {

		private XmlReader xmlReader;

		public SettingXmlHandler( XmlReader xmlReader ) {
			this.xmlReader = xmlReader;
		}

		public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
			// Pushes the name and then its attribute map, keyed by qualified name; endElement
			// relies on the map being on top of the stack with the name just below it.
			HashMap attributeList= new HashMap();
			xmlReader.entries.add( name );
			xmlReader.entries.add( attributeList );
			int a = attributes.getLength();
			for ( int i = 0; i < a; i++ ) {
				String nodeName=
					attributes.getQName( i );
				String nodeValue=
					attributes.getValue( i );
				attributeList.put( nodeName, nodeValue );
			}
		}

		public void endElement( String uri, String localName, String name )
			throws SAXException {
			int last_index=xmlReader.entries.size()-1;
			HashMap attributeList= (HashMap)
				xmlReader.entries.get( last_index );
			// A copy is stored so the record keeps the attributes after the map is cleared or
			// popped.
			xmlReader.subEntries.add( 0 , attributeList.clone() );
			if ( attributeList.isEmpty() == false ) {
				int i = 0;
				for ( Iterator t = xmlReader.subEntries.iterator(); t.hasNext(); ) {
					if ( (t.next() instanceof String) && attributeList.isEmpty() == false ) {
						xmlReader.subEntries.add( i+1 , xmlReader.entries.get( last_index - 1 ) );
						attributeList.clear();
					}
					i++;
				}
			}
			xmlReader.results.add( ((ArrayList) this.xmlReader.subEntries).clone() );
			xmlReader.subEntries.clear();
			// The map on top is removed before the name below it, so the second index still points
			// at the name after the first removal.
			xmlReader.entries.remove(last_index);
			xmlReader.entries.remove(last_index-1);
		}

		public void endDocument() {
			return;
		}

	}
}
