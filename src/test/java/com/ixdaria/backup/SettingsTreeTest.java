/*
 * Builds a Key from a short XML text with a SAX handler and checks how it returns named long and
 * string values. Stored numbers are parsed, empty or missing names give defaults, and a value of
 * another type raises SettingsException.
 */
package com.ixdaria.backup;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsTreeTest {
    /** Parses the XML into one Key: the <key> element names it, each other element adds a value of its type. */
    private static Key read(String xml) throws Exception {
        // The name is replaced when the key element's own attributes are read.
        final Key key = new Key("unnamed");
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                SettingEntry value = "long".equals(qName) ? new DataElement(key) : "string".equals(qName) ? new DataElementHandler(key)
                    : "bool".equals(qName) ? new ParamElement(key) : "bytes".equals(qName) ? new BinaryValue(key) : null;
                // An element that is not a value, here only <key>, hands its attributes to the
                // key, which takes its name from them.
                if (value == null) {
                    key.readAttributes(uri, localName, qName, attrs);
                } else {
                    // The value reads its name and data from the attributes before it is added.
                    value.readAttributes(uri, localName, qName, attrs);
                    key.addValue(value);
                }
            }
        });
        return key;
    }

    /**
     * The bool and bytes entries are read but never asserted; they sit beside the values that are
     * checked.
     */
    private static final String XML = "<key name='server'><long name='port' data='8443'/><long name='empty' data=''/>"
        + "<string name='host' data='backup.local'/><bool name='ssl' data='Y'/><bool name='proxy' data='yes'/>"
        + "<bytes name='secret' data='AQID'/></key>";

    @Test
    public void readsNamedValuesOfEachType() throws Exception {
        Key key = read(XML);
        assertEquals("server", key.getName());
        assertEquals(8443L, key.getLongValue("port"));
        assertEquals("backup.local", key.getStringValue("host"));
    }

    @Test
    public void emptyOrMissingValuesTakeTheirDefaults() throws Exception {
        Key key = read(XML);
        // An empty data attribute reads as 0.
        assertEquals(0L, key.getLongValue("empty"));
        // An absent name returns the given default, while getStringValue returns null.
        assertEquals(7L, key.getLongValueOrDefault("timeout", 7L));
        assertNull(key.getStringValue("user"));
    }

    @Test
    public void valueOfAnotherTypeIsRefused() throws Exception {
        Key key = read(XML);
        try {
            key.getStringValue("port");
            fail();
        } catch (SettingsException e) {
            // The message names the value that was asked for.
            assertTrue(e.getMessage().contains("port"));
        }
        try {
            key.getLongValue("host");
            fail();
        } catch (SettingsException expected) {
        }
    }
}
