/*
 * A SettingEntry with a data flag, set either through the constructor or from parsed attributes.
 */
package com.ixdaria.backup;

import org.xml.sax.Attributes;

public class ParamElement extends SettingEntry {
    private boolean data;

    public ParamElement(Key key) {
        this(key, null, false);
    }

    public ParamElement(Key key, String name, boolean data) {
        super(key);
        this.setName(name);
        this.data = data;
    }

    public final void readAttributes(String uri, String localName, String qualifiedName, Attributes attributes) {
        super.readAttributes(uri, localName, qualifiedName, attributes);
        // When the data attribute is absent, the flag keeps its constructor value; when present,
        // only "Y" gives true.
        if (attributes.getValue("data") != null) {
            this.data = "Y".equals(attributes.getValue("data"));
        }

        // Enabled is always overwritten here; a missing inheritParentAttribute, or any value but
        // "Y", sets it to false.
        this.setEnabled("Y".equals(attributes.getValue("inheritParentAttribute")));
    }
}
