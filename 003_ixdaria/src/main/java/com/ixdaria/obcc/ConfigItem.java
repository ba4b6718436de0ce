/*
 * Holds one configuration parameter's settings (type, priority, merge rule and the inheritance
 * flags), which the constructor sets and loadAttributes may then override from an XML element's
 * attributes. equals compares all six fields; hashCode mixes only four of them, which keeps equal
 * items hashing alike.
 */
package com.ixdaria.obcc;

import org.xml.sax.Attributes;

public abstract class ConfigItem
{
   public String type;
   private int priority;

   /**
    * Rule applied when the same parameter is specified in multiple places.
    */
   private int mergeRule;
   private boolean loadInheritable;
   private byte inheritability;
   private boolean recursive;

   public ConfigItem(String type, int priority, int mergeRule, boolean loadInheritable, byte inheritability, boolean recursive)
   {
      super();
      this.type = type;
      this.priority = priority;
      this.mergeRule = mergeRule;
      this.loadInheritable = loadInheritable;
      this.inheritability = inheritability;
      this.recursive = recursive;
   }

   /**
    * Overrides only the attributes present on the element, so absent ones keep their constructor
    * values. Numeric attributes go through parseInt or parseByte, so a non-numeric value throws
    * NumberFormatException; boolean attributes are true only for exactly "Y".
    */
   public void loadAttributes(String uri, String localName, String qName, Attributes attributes)
   {
      if(attributes.getValue("type") != null)
      {
         type = attributes.getValue("type");
      }
      if(attributes.getValue("priority") != null)
      {
         priority = Integer.parseInt(attributes.getValue("priority"));
      }
      if(attributes.getValue("mergeRule") != null)
      {
         mergeRule = Integer.parseInt(attributes.getValue("mergeRule"));
      }
      if(attributes.getValue("loadInheritable") != null)
      {
         loadInheritable = "Y".equals(attributes.getValue("loadInheritable"));
      }
      if(attributes.getValue("inheritability") != null)
      {
         inheritability = Byte.parseByte(attributes.getValue("inheritability"));
      }
      if(attributes.getValue("recursive") != null)
      {
         recursive = "Y".equals(attributes.getValue("recursive"));
      }
   }

   public final int hashCode()
   {
      // Both boolean flags flip the same sign bit, so they cancel when both are true. For example,
      // priority 5, inheritability 2, loadInheritable true and recursive false give 5^2 = 7 with
      // the sign bit set, which is -2147483641.
      return priority ^ (loadInheritable ? Integer.MIN_VALUE : 0) ^ inheritability ^ (recursive ? Integer.MIN_VALUE : 0);
   }

   public final boolean equals(Object object)
   {
      try
      {
         // Casting null succeeds, so the null check below is needed; a non-ConfigItem argument
         // throws ClassCastException and yields false.
         ConfigItem obj = (ConfigItem)object;
         return obj != null && type.equals(obj.type) && priority == obj.priority && mergeRule == obj.mergeRule && loadInheritable == obj.loadInheritable
            && inheritability == obj.inheritability && recursive == obj.recursive;
      }
      catch(ClassCastException e)
      {
         return false;
      }
   }

}
