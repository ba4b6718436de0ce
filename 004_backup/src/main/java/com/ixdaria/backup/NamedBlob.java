/*
 * Stores a name and a value as byte ranges (array, offset, length) and serializes them as one
 * framed record: a marker byte, the name length, the name bytes, the value length, the value bytes
 * and a closing marker. Strings are stored as UTF-8, falling back to the platform charset, and a
 * null or an invalid range becomes the bytes of "null". encode, writeTo and encodeInto emit the
 * same layout, whose size getEncodedLength gives. Each length is IntByteConverter output, counted
 * as four bytes.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NamedBlob implements Marker {
   /**
    * Shared placeholder for null names, null values and rejected ranges; since getValueBytes can
    * return it directly, it must be treated as read-only.
    */
   public static final byte[] NULL_BYTES = "null".getBytes();

   private byte[] nameBytes;
   private int nameOffset;
   private int nameLength;
   private byte[] valueBytes;
   private int valueOffset;
   private int valueLength;

   public NamedBlob(String name, String value) {
      setName(name);
      setValue(value);
   }

   public NamedBlob(String name, byte[] value) {
      setName(name);
      setValueBytes(value);
   }

   public final int getEncodedLength() {
      // For name "B" and value "Y": 1 + 4 + 1 + 4 + 1 + 1 = 12 bytes.
      return 1 + 4 + nameLength + 4 + valueLength + 1;
   }

   public final void setName(String name) {
      if (name == null) {
         setNameRange(NULL_BYTES, 0, NULL_BYTES.length, false);
      } else {
         byte[] buf;
         try {
            buf = name.getBytes("UTF8");
         } catch (UnsupportedEncodingException e) {
            buf = name.getBytes();
         }
         // No copy is taken because getBytes already returned a fresh array owned by this object.
         setNameRange(buf, 0, buf.length, false);
      }
   }

   public final void setNameRange(byte[] buf, int offset, int len, boolean takeCopy) {
      // Bad arguments fall back to the placeholder rather than throwing; an offset equal to the
      // array length is accepted and yields an empty name.
      if (buf == null || offset > buf.length || offset < 0 || len < 0) {
         nameBytes = NULL_BYTES;
         nameOffset = 0;
         nameLength = NULL_BYTES.length;
      }
      else {
         int left = buf.length - offset;
         // Clamps the length to what remains: a 10-byte array with offset 6 and len 8 gives a
         // length of 4.
         nameLength = (left < len) ? left : len;
         if (takeCopy) {
            nameBytes = new byte[nameLength];
            nameOffset = 0;
            System.arraycopy(buf, offset, nameBytes, nameOffset, nameLength);
         } else {
            nameBytes = buf;
            // Without a copy the blob shares the caller's array, so later writes to that array
            // change the name.
            nameOffset = offset;
         }
      }
   }

   public final String getName() {
      try {
         return new String(nameBytes, nameOffset, nameLength, "UTF8");
      } catch (UnsupportedEncodingException e) {
         return new String(nameBytes, nameOffset, nameLength);
      }
   }

   public final void setValue(String value) {
      if (value == null) {
         setValueRange(NULL_BYTES, 0, NULL_BYTES.length, false);
      } else {
         byte[] buf;
         try {
            buf = value.getBytes("UTF8");
         } catch (UnsupportedEncodingException e) {
            buf = value.getBytes();
         }
         setValueRange(buf, 0, buf.length, false);
      }
   }

   public final void setValueBytes(byte[] value) {
      if (value == null) {
         value = NULL_BYTES;
      }
      // Copies because the caller still holds the array; a null value becomes the placeholder.
      setValueRange(value, 0, value.length, true);
   }

   public final void setValueRange(byte[] buf, int offset, int len, boolean takeCopy) {
      if (buf == null || offset > buf.length || offset < 0 || len < 0) {
         valueBytes = NULL_BYTES;
         valueOffset = 0;
         valueLength = NULL_BYTES.length;
      }
      else {
         int left = buf.length - offset;
         valueLength = (left < len) ? left : len;
         if (takeCopy) {
            valueBytes = new byte[valueLength];
            valueOffset = 0;
            System.arraycopy(buf, offset, valueBytes, valueOffset, valueLength);
         } else {
            valueBytes = buf;
            valueOffset = offset;
         }
      }
   }

   public final byte[] getValueBytes() {
      if (valueBytes == null) {
         return NULL_BYTES;
      }
      // If we are using the entire array just return it.
      if (valueOffset == 0 && valueBytes.length == valueLength) {
         return valueBytes;
      }
      // Otherwise allocate then copy
      byte[] v = new byte[valueLength];
      System.arraycopy(valueBytes, valueOffset, v, 0, valueLength);
      return v;
   }

   public final byte[] encode() {
      byte[] buffer = new byte[getEncodedLength()];
      int offset = 0;

      // Opening marker; the same byte closes the record.
      buffer[offset] = 0x50;
      offset++;
      byte[] len = IntByteConverter.toBytes(nameLength);
      System.arraycopy(len, 0, buffer, offset, len.length);
      offset += len.length;
      System.arraycopy(nameBytes, nameOffset, buffer, offset, nameLength);
      offset += nameLength;
      len = IntByteConverter.toBytes(valueLength);
      System.arraycopy(len, 0, buffer, offset, len.length);
      offset += len.length;
      System.arraycopy(valueBytes, valueOffset, buffer, offset, valueLength);
      // The closing marker goes at the last index, which directly follows the value because the
      // buffer was sized by getEncodedLength.
      buffer[buffer.length - 1] = 0x50;

      return buffer;
   }

   public final int writeTo(OutputStream out) throws IOException {
      out.write(0x50);
      out.write(IntByteConverter.toBytes(nameLength));
      out.write(nameBytes, nameOffset, nameLength);
      out.write(IntByteConverter.toBytes(valueLength));
      out.write(valueBytes, valueOffset, valueLength);
      out.write(0x50);
      return 1 + 4 + nameLength + 4 + valueLength + 1;
   }

   /**
    * The caller must supply at least getEncodedLength bytes from offset; the return value lets it
    * advance to the next record.
    */
   public final int encodeInto(byte[] buffer, int offset) {
      // Set start marker.
      buffer[offset++] = 0x50;

      // Load length bytes into array
      System.arraycopy(IntByteConverter.toBytes(nameLength), 0, buffer, offset, 4);
      offset += 4;
      System.arraycopy(nameBytes, nameOffset, buffer, offset, nameLength);
      offset += nameLength;
      System.arraycopy(IntByteConverter.toBytes(valueLength), 0, buffer, offset, 4);
      offset += 4;
      System.arraycopy(valueBytes, valueOffset, buffer, offset, valueLength);

      // Set end marker.
      buffer[offset + valueLength] = 0x50;

      return 1 + 4 + nameLength + 4 + valueLength + 1;
   }

   public final boolean equals(Object o) {
      if (o == null) {
         return false;
      }
      if (!(o instanceof NamedBlob)) {
         return false;
      }
      NamedBlob nb = (NamedBlob) o;
      // If names differ we are not equal
      if (nb.getName() == null || !nb.getName().equals(getName())) {
         return false;
      }
      // Since names match lets see if the values match
      if (Arrays.equals(nb.getValueBytes(), getValueBytes())) {
         return true;
      }
      return false;
   }
}
