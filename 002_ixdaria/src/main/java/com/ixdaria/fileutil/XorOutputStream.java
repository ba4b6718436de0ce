package com.ixdaria.fileutil;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
  * The <CODE>XorOutputStream</CODE> class is an output stream
  * filter which applies a simple XOR encryption to its
  * incoming bytes.
  *
  */

public class XorOutputStream
    extends FilterOutputStream
{
    private byte xorKey = (byte)0xaa;

    /**
     * Class constructor receives underlying output
     * stream.
     *
     * @param out The underlying stream.
     */

    public XorOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Write a single byte to the underlying
     * stream.
     *
     * @param b The byte to write.
     */

    public void write(int b) throws IOException {
        byte[] a = new byte[1];
        a[0] = (byte)b;
        write(a);
    }

    /**
     * Write a block of bytes to the underlying
     * stream.
     *
     * @param bb Buffer containing bytes to be written.
     */

    public void write(byte[] bb) throws IOException {
        write(bb, 0, bb.length);
    }

    /**
     * Write a block of bytes to the underlying
     * stream.
     *
     * @param bb Buffer containing bytes to be written.
     * @param offset Offset of start of bytes to write.
     * @param endpoint Number of bytes to write.
     */

    public void write(byte[] bb, int offset, int endpoint) throws IOException {
        byte[] a = new byte[endpoint];
        System.arraycopy(bb, offset, a, 0, endpoint);
        xorInPlace(a, 0, endpoint);
        out.write(a, 0, endpoint);
    }

    private void xorInPlace(byte[] bb, int i, int limit) {
        while(bb != null && i < limit && i < bb.length) {
            bb[i] = (byte)(bb[i] ^ xorKey);
            xorKey++;
            i++;
        }
    }
}
