/*
 * Holds one key/value pair as byte ranges and serializes it in a framed layout: a 'P' byte, a
 * 4-byte key length, the key, a 4-byte value length, the value and a closing 'P'. String keys and
 * values are stored as UTF-8 bytes, and a null key or value is replaced by the bytes of the text
 * "null". The range setters either keep the caller's array or copy it, so toBytes, writeTo and
 * writeInto emit whatever range was last set.
 */
package com.ixdaria.config;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DataField implements DataEntry
{
	public static final byte[] nullBytes = "null".getBytes();

	private byte[] keyBytes;
	private int        keyOffset;
	private int        keyLength;
	private byte[] valueBytes;
	private int        valueOffset;
	private int        valueLength;

	public DataField(String key, String value)
	{
		setKey(key);
		setValue(value);
	}

	public DataField(String key, byte[] value)
	{
		setKey(key);
		setValueBytes(value);
	}

	/**
	 * Example: key "ab" and value "xyz" give 1+4+2+4+3+1 = 15 bytes, which toBytes allocates
	 * exactly.
	 */
	public int getEncodedSize()
	{
		// "P", <length> of key: 4 bytes, key value, <length> of value, value, "P"
		
		return 1
			+ 4 // keyLength
			+ keyLength
			+ 4 // valueLength
			+ valueLength
			+ 1;
	}

	public void setKey(String key)
	{
		if (key == null)
		{
			setKeyRange(nullBytes, 0, nullBytes.length, false);
			return;
		}

		byte[] buf;
		try
		{
			buf = key.getBytes("UTF8");
		}
		catch (UnsupportedEncodingException uee) // Should never happen
		{
			buf = key.getBytes();
		}
		setKeyRange(buf, 0, buf.length, false);
	}

	/**
	 * An invalid range (null array, negative offset or length, offset past the end) falls back to
	 * the "null" bytes. An overlong length is clamped, so a 10-byte array with offset 8 and length
	 * 5 yields a 2-byte key. With copyBytes false the caller's array is kept, so later changes to
	 * it alter this key.
	 */
	public void setKeyRange(byte[] buf, int offset, int length, boolean copyBytes)
	{
		if (buf == null || offset > buf.length
		    || offset < 0 || length < 0)
		{
			keyBytes    = nullBytes;
			keyOffset	= 0;
			keyLength	= nullBytes.length;
			return;
		}

		int remaining = buf.length - offset;
		keyLength = (length > remaining) ? remaining : length;

		if (copyBytes)
		{
			keyBytes  = new byte[keyLength];
			keyOffset = 0;
			System.arraycopy(buf, offset, keyBytes, keyOffset, keyLength);
		}
		else
		{
			keyBytes   = buf;
			keyOffset  = offset;
		}
	}

	public String getKey()
	{
		try
		{
			return new String(keyBytes, keyOffset, keyLength, "UTF8");
		}
		catch (UnsupportedEncodingException uee) // Should never happen
		{
			return new String(keyBytes, keyOffset, keyLength);
		}
	}

	public void setValue(String value)
	{
		if (value == null)
		{
			setValueRange(nullBytes, 0, nullBytes.length, false);
			return;
		}
		
		byte[] buf;
		try
		{
			buf = value.getBytes("UTF8");
		}
		catch (UnsupportedEncodingException uee) // Should never happen
		{
			buf = value.getBytes();
		}
		setValueRange(buf, 0, buf.length, false);
	}

	/**
	 * Unlike setValue, this copies the array, so later changes by the caller do not reach this
	 * field.
	 */
	public void setValueBytes(byte[] value)
	{
		if (value == null)
			value = nullBytes;
		
		setValueRange(value, 0, value.length, true);
	}

	/**
	 * Follows the same clamping and fallback rules as setKeyRange, applied to the value.
	 */
	public void setValueRange(byte[] buf, int offset, int length, boolean copyBytes)
	{
		if (buf == null || offset > buf.length
		    || offset < 0 || length < 0)
		{
			valueBytes	= nullBytes;
			valueOffset	= 0;
			valueLength	= nullBytes.length;
			return;
		}

		int remaining = buf.length - offset;
		valueLength = (length > remaining) ? remaining : length;

		if (copyBytes)
		{
			valueBytes  = new byte[valueLength];
			valueOffset = 0;
			System.arraycopy(buf, offset, valueBytes, valueOffset, valueLength);
		}
		else
		{
			valueBytes  = buf;
			valueOffset = offset;
		}
	}
	
	/**
	 * Returns the stored array itself when the range covers all of it, otherwise a fresh copy of
	 * just the range.
	 */
	public byte[] getValueBytes()
	{
		if (valueBytes == null)
			return nullBytes;

		if (valueOffset == 0 && valueBytes.length == valueLength)
			return valueBytes;
		
		byte[] buf = new byte[valueLength];
		System.arraycopy(valueBytes, valueOffset,
				 buf, 0,
				 valueLength);

		return buf;
	}

	public byte[] toBytes()
	{
		byte[] buf    = new byte[getEncodedSize()];
		int    offset = 0;
		byte[] tmp;
		
		//"P"
		buf[offset] = (byte) 'P';
		offset += 1;


		//keyLength
		tmp = IntBytesCodec.encode(keyLength);
		System.arraycopy(tmp, 0, buf, offset, tmp.length);
		offset += tmp.length;
		
		//key
		System.arraycopy(keyBytes, keyOffset,
				 buf, offset,
				 keyLength);
		offset += keyLength;

		//valueLength
		tmp = IntBytesCodec.encode(valueLength);
		System.arraycopy(tmp, 0, buf, offset, tmp.length);
		offset += tmp.length;
		
		//value
		System.arraycopy(valueBytes, valueOffset,
				 buf, offset,
				 valueLength);
		offset += valueLength;

		
		//"P"
		buf[offset] = (byte) 'P';
		offset += 1;

		return buf;
	}

	/**
	 * Streams the same layout as toBytes and returns the byte count, which equals getEncodedSize.
	 */
	public int writeTo(OutputStream output)
		throws IOException
	{
		int written = 0;
		//"P"
		output.write('P');
		written += 1;


		//keyLength
		output.write(IntBytesCodec.encode(keyLength));
		written += 4;
		
		//key
		output.write(keyBytes, keyOffset, keyLength);
		written += keyLength;

		//valueLength
		output.write(IntBytesCodec.encode(valueLength));
		written += 4;
		
		//value
		output.write(valueBytes, valueOffset, valueLength);
		written += valueLength;
		
		//"P"
		output.write('P');
		written += 1;

		return written;
	}

	/**
	 * The caller must supply room for getEncodedSize bytes from offset; the return value lets
	 * callers advance past this field.
	 */
	public int writeInto(byte[] buf, int offset)
	{
		buf[offset++] = 'P';

		System.arraycopy(IntBytesCodec.encode(keyLength), 0,
				 buf, offset,
				 4);
		offset += 4;
		
		System.arraycopy(keyBytes, keyOffset,
				 buf, offset,
				 keyLength);
		offset += keyLength;

		System.arraycopy(IntBytesCodec.encode(valueLength), 0,
				 buf, offset,
				 4);
		offset += 4;
		
		System.arraycopy(valueBytes, valueOffset,
				 buf, offset,
				 valueLength);
		offset += valueLength;

		// The closing marker is written without advancing offset, so the count is computed from
		// the lengths instead.
		buf[offset] = 'P';

		return 1 + 4 + keyLength + 4 + valueLength + 1;
	}
	
	/**
	 * Two fields match when their keys decode to equal strings and their value ranges hold equal
	 * bytes, whatever their offsets or copying.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		
		if (!(obj instanceof DataField))
			return false;
		
		DataField f = (DataField) obj;
		if (f.getKey() != null && f.getKey().equals(getKey()) &&
		    Arrays.equals(f.getValueBytes(), getValueBytes()))
			return true;
		else
			return false;
	}
}
