/*
 * XORs each byte with a running key that starts at 0xAA and goes up by one per byte, wrapping
 * within a byte. The output therefore depends on how many bytes were written before.
 */
package com.ixdaria.backup;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends FilterOutputStream
{
	private byte key = (byte) 0xAA;

	public XorOutputStream(OutputStream outputstream)
	{	
		super(outputstream);
	}

	
	public final void write(int i) throws IOException 
	{
		byte[] buf = new byte[1];
		
		buf[0] = (byte)i;
		
		write(buf);
	}

	public final void write(byte[] buf) throws IOException
	{
		write(buf, 0, buf.length);	
	
	}
	
	public final void write(byte[] buf, int offset, int len) throws IOException
	{
		// Working on a copy leaves the caller's buffer unchanged. Two zero bytes written first
		// come out as 0xAA and 0xAB.
		byte[] byteBuf = new byte[len];
		
		System.arraycopy(buf, offset, byteBuf, 0, len);
		
		xorBytes(byteBuf, 0, len);
		
		out.write(byteBuf, 0, len);
	}
	
	private final void xorBytes(byte[] buf, int offset, int len)
	{
		for(int i = offset; (buf != null) && (i < len) && (i < buf.length); i++)
		{
			buf[i] ^= this.key;
			
			this.key++;
		}
	}
}
