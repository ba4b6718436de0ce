package com.ixdaria.obcc;

import org.xml.sax.Attributes;

/**
 * Handler for XML element with a data parameter
 * so that the module can process it
 */
public class DataElementHandler extends ElementHandler
{
   /**
    * -1 unless set by a constructor or a "data" attribute.
    */
   private long data;

   /**
    * Constructor
    * @param parent parent ParentNode
    */
   public DataElementHandler(ParentNode parent)
   {
      this(parent, null, -1);
   }

   /**
    * Constructor
    * @param parent parent ParentNode
    * @param name name
    * @param data Data
    */
   public DataElementHandler(ParentNode parent, String name, long data)
   {
      super(parent);
      setName(name);
      this.data = data;
   }

   /**
    * Method to load the attributes of an element and set the parameter
    * accordingly.
    *
    * @param uri The Namespace URI, or the empty string if the element has no Namespace URI
    *            or if Namespace processing is not being performed.
    * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
    * @param qName The qualified XML 1.0 name (with prefix), or the empty string if
    *              qualified names are not available.
    * @param attributes The attributes attached to the element. If there are no attributes,
    *                   it shall be an empty Attributes object.
    */
   public final void loadAttributes(String uri, String localName, String qName, Attributes attributes)
   {
      super.loadAttributes(uri, localName, qName, attributes);
      if(attributes.getValue("data") != null)
      {
         // An empty attribute means 0; a non-numeric value throws NumberFormatException.
         if("".equals(attributes.getValue("data")))
         {
            this.data = 0;
         }
         else
         {
            this.data = Long.parseLong(attributes.getValue("data"));
         }
      }
      // Any value other than "Y", including a missing attribute, sets this to false.
      setInheritParentAttribute("Y".equals(attributes.getValue("inheritParentAttribute")));
   }

   public final long getData()
   {
      return this.data;
   }
}
