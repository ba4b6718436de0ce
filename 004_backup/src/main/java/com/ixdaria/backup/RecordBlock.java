/*
 * Collects records in insertion order and frames them between a fixed header record and a fixed
 * footer record. The block can measure its total size, stream itself or build a byte array.
 * Entries are accepted as Marker, but each loop casts them to NamedBlob, so only NamedBlob entries
 * can be serialized; null entries are skipped.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

public class RecordBlock {
   protected static final NamedBlob headerRecord = new NamedBlob("B", "Y");
   /**
    * Header and footer are encoded once at class load and shared by every block.
    */
   protected static final byte[] headerBytes = headerRecord.encode();
   protected static final NamedBlob footerRecord = new NamedBlob("E", "Y");
   protected static final byte[] footerBytes = footerRecord.encode();
   
   protected LinkedList entries = new LinkedList();

   public final void addField(String name, String value) {
      addRecord(new NamedBlob(name, value));
   }

   public final void addRecord(Marker r) {
      entries.add(r);
   }

   public final void addBytesField(String name, byte[] value) {
      addRecord(new NamedBlob(name, value));
   }
   
   public final int getLength() {
      int len = headerBytes.length;
      NamedBlob p;
      
      Iterator i = entries.iterator();
      while (i.hasNext()) {
         p = (NamedBlob) i.next();
         if (p != null) {
            len += p.getEncodedLength();
         }
      }
      // An empty block is just header plus footer: 12 + 12 = 24 bytes.
      return len + footerBytes.length;
   }
   
   public final int writeTo(OutputStream out) throws IOException {
      out.write(headerBytes);
      int len = headerBytes.length;
      NamedBlob p;

      Iterator i = entries.iterator();
      while (i.hasNext()) {
         p = (NamedBlob) i.next();
         if (p != null) {
            len += p.writeTo(out);
         }
      }
      out.write(footerBytes);
      return len + footerBytes.length;
   }
   
   public byte[] toByteArray() {
      int len = 0;
      // Sized by getLength, which skips the same null entries, so the encodeInto offsets end
      // exactly where the footer belongs.
      byte[] ret = new byte[getLength()];
      System.arraycopy(headerBytes, 0, ret, len, headerBytes.length);
      len += headerBytes.length;
      NamedBlob p;

      Iterator i = entries.iterator();
      while (i.hasNext()) {
         p = (NamedBlob) i.next();
         if (p != null) {
            len += p.encodeInto(ret, len);
         }
      }
      System.arraycopy(footerBytes, 0, ret, len, footerBytes.length);
      return ret;
   }   
      
   public final void clearEntries() {
      entries.clear();
   }

   public final String toString() {
      // Decodes with the platform charset, so the binary length prefixes show up as arbitrary
      // characters.
      return new String(toByteArray());
   }
}
