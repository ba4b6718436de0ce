/*
 * A setting element that carries a long value alongside the inherited name and key. When it is
 * read from XML, the data attribute sets that value, and the inheritParentAttribute attribute
 * decides the enabled state.
 */
package com.ixdaria.backup;

import org.xml.sax.Attributes;

public class DataElement extends SettingEntry {

    private long data;

    public DataElement(Key key) {
        // With no name and data given, the value starts at -1 until attributes are read.
        this(key, null, -1);
    }

    public DataElement(Key key, String name, long data) {
        super(key);

        setName(name);
        this.data = data;
    }

    public final void readAttributes(String namespaceURI, String localName, String qName, Attributes attributes) {

        super.readAttributes(namespaceURI, localName, qName, attributes);

        // If the data attribute is absent, the current value is kept. If it is empty, the value
        // becomes 0.
        if (attributes.getValue("data") != null) {

            if ("".equals(attributes.getValue("data"))) {
                data = 0;
            } else {
                // A non-numeric value makes Long.parseLong throw NumberFormatException.
                data = Long.parseLong(attributes.getValue("data"));
            }
        }

        // Runs on every read. An absent attribute, or any value other than "Y", turns enabling
        // off.
        setEnabled("Y".equals(attributes.getValue("inheritParentAttribute")));
    }

    public final long getData() {
        return data;
    }

}

/* 
 * Local Variables:
 * indent-tabs-mode: nil
 * java-indent-level: 4
 * c-basic-offset: 4
 * End:
 */
