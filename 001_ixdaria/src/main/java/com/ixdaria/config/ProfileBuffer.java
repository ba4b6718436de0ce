/*
 * Collects key/value entries and serializes them as a header field, the entries in insertion
 * order, and a trailer field, all in the DataField layout. getSize, writeTo and toByteArray walk
 * the same list and skip null entries, so their byte counts agree.
 */
package com.ixdaria.config;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

public class ProfileBuffer implements Writable
{
	/**
	 * The header and trailer are encoded once, and each takes 1+4+1+4+1+1 = 12 bytes, so an empty
	 * buffer is 24 bytes.
	 */
	protected static final DataField headerMarker = new DataField("B", "Y");
	protected static final byte[]    headerBytes  = headerMarker.toBytes();
	protected static final DataField trailerMarker = new DataField("E", "Y");
	protected static final byte[]    trailerBytes = trailerMarker.toBytes();

	protected LinkedList entries = new LinkedList();

	public ProfileBuffer()
	{
	}
	
	public void addString(String key, String value)
	{
		addEntry(new DataField(key, value));
	}
	
	public void addEntry(DataEntry entry)
	{
		//Special fields: "B" and "E"
		// They are markers for the beginning of data,
		// and the end of data.
		// No one can use them.
		if (headerMarker.equals(entry) ||
		    trailerMarker.equals(entry))
			return;

		entries.add(entry);
	}
	
	public void addBytes(String key, byte[] bytes)
	{
		addEntry(new DataField(key, bytes));
	}

	public int getSize()
	{
		int total = headerBytes.length;
		for (Iterator it = entries.iterator();
		     it.hasNext(); )
		{
			DataField entry = (DataField) it.next();
			if (entry != null)
				total += entry.getEncodedSize();
		}
		total += trailerBytes.length;
		return total;
		
	}
	
	public int writeTo(OutputStream output)
		throws IOException
	{
		int written = 0;

		written += headerBytes.length;
		output.write(headerBytes);

		for (Iterator it = entries.iterator();
		     it.hasNext(); )
		{
			DataField entry = (DataField) it.next();
			if (entry != null)
				written += entry.writeTo(output);
		}
		output.write(trailerBytes);
		written += trailerBytes.length;

		return written;
	}
	
	public byte[] toByteArray()
	{
		// The array is sized from getSize and filled with writeInto, whose return value advances
		// the offset past each entry.
		byte[] array = new byte[getSize()];
		int offset = 0;
		
		System.arraycopy(headerBytes,  0, array, offset, headerBytes.length);
		offset += headerBytes.length;

		for (Iterator it = entries.iterator();
		     it.hasNext(); )
		{
			DataField entry = (DataField) it.next();
			if (entry != null)
				offset += entry.writeInto(array, offset);
		}

		System.arraycopy(trailerBytes, 0, array, offset, trailerBytes.length);
		
		return array;
	}

	public String toString()
	{
		return new String(toByteArray());
	}
}
