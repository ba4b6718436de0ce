package com.ixdaria.fileutil;

/**
 * The encoder behind StringUtil.encode: a fixed-length, one-way encoding of the input,
 * joined to this package's Sha1Digest (its output size is known before any input).
 */
public class ByteEncoder extends Sha1Digest
{
    public int getOutputLength()
    {
        return getDigestSize();
    }

    public int writeOutput(byte[] out, int outOff)
    {
        return doFinal(out, outOff);
    }
}
