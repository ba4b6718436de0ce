/*
 * Holds one string value for an XML element on top of SettingEntry. The constructor may preset it,
 * and readAttributes overwrites it only when the element carries a data attribute.
 */
package com.ixdaria.backup;

import org.xml.sax.Attributes;

/**
 * Simple XML data element handler.
 */
public class DataElementHandler extends SettingEntry
{
    private String data;

    public DataElementHandler( Key key )
    {
        this( key, null, null );
    }

    public DataElementHandler( Key key, String name, String data )
    {
        super( key );
        this.setName( name );
        this.data = data;

    }

    public final void readAttributes(String uri, String localName, String qName, Attributes attributes)
    {
        super.readAttributes( uri, localName, qName, attributes );
        if ( attributes.getValue( "data" ) != null )
            this.data = attributes.getValue( "data" );

        // Enabled only when inheritParentAttribute is exactly "Y"; an absent attribute or any
        // other value disables the entry.
        this.setEnabled( "Y".equals( attributes.getValue( "inheritParentAttribute" ) ) ) ;
    }

    public final String getData( )
    {
        return this.data;
    }

}
