package com.ixdaria.obcc;

/**
 * Instances of this class represent a Start Stop. It holds
 *
 *<ul>
 *<li>Start Stop Name</li>
 *<li>Start Stop ID</li>
 *<li>Start Time</li>
 *<li>End Time</li>
 *<li>Type</li>
 *<li>Active Indicator</li>
 *</ul>
 */
public class StartStopRecord
{
   /**
    * ID of the start stop.
    */
   public String id = "";

   /**
    * Name of the start stop.
    */
   public String name = "";


   /**
    * Start Time of the start stop; -1 means it is not set.
    */
   public long startTime = -1;

   /**
    * End Time of the start stop; -1 means it is not set.
    */
   public long endTime = -1;


   /**
    * Type of the start stop; defaults to FILE when none is given.
    */
   public String type = "FILE";

   /**
    * Active Indicator of the start stop.
    */

   public boolean active = false;
   /**
    * Empty constructor
    */
   public StartStopRecord()
   {
   }

   /**
    * A null or empty type becomes "FILE", matching the field default.
    */
   public StartStopRecord(String id, String name, long startTime, long endTime, String type, boolean active)
   {
      this.id = id;
      this.name = name;
      this.startTime = startTime;
      this.endTime = endTime;
      if(type == null || "".equals(type))
      {
         this.type = "FILE";
      }
      else
      {
         this.type = type;
      }
      this.active = active;
   }

   public final String toString()
   {
      // Type and active flag are not part of the text.
      return "Start Stop \"" + name + "\" ID= " + id + " Start Time= " + startTime + " End Time= " + endTime;
   }
}
