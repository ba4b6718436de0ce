/*
 * Computes SHA-1 on top of Bouncy Castle's GeneralDigest, which gathers input bytes into 4-byte
 * words and calls processWord for each. At finish, GeneralDigest pads the message and calls
 * processLength and then processBlock. Words collect in wordBuffer, and each time 16 are present,
 * processBlock expands them to 80 and folds them into the five chaining values h0 to h4. doFinal
 * writes those values as a 20-byte big-endian result and resets all state for reuse.
 */
package com.ixdaria.fileutil;

import org.bouncycastle.crypto.CryptoServiceProperties;
import org.bouncycastle.crypto.constraints.DefaultServiceProperties;
import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.util.Memoable;

public class Sha1Digest
    extends GeneralDigest
{
    private static final int DIGEST_LENGTH = 20;

    private int     h0, h1, h2, h3, h4;
    /**
     * Sized 80 so processBlock can expand the 16 input words in place.
     */
    private int[]   wordBuffer = new int[80];
    /**
     * Number of input words buffered for the current block, from 0 to 16.
     */
    private int     wordCount;

    public Sha1Digest()
    {
        reset();
    }

    public String getAlgorithmName()
    {
        return "SHA-1";
    }

    public int getDigestSize()
    {
        return DIGEST_LENGTH;
    }

    public Memoable copy()
    {
        Sha1Digest d = new Sha1Digest();
        d.reset(this);
        return d;
    }

    /**
     * Copies another instance's full state, including GeneralDigest's partial bytes via copyIn; an
     * argument of any other type throws ClassCastException.
     */
    public void reset(Memoable other)
    {
        Sha1Digest d = (Sha1Digest)other;
        copyIn(d);
        h0 = d.h0; h1 = d.h1; h2 = d.h2; h3 = d.h3; h4 = d.h4;
        System.arraycopy(d.wordBuffer, 0, wordBuffer, 0, wordBuffer.length);
        wordCount = d.wordCount;
    }

    @Override
    protected CryptoServiceProperties cryptoServiceProperties()
    {
        // Reports the algorithm name with a security strength of 80 bits and GeneralDigest's
        // purpose.
        return new DefaultServiceProperties(getAlgorithmName(), 80, null, purpose);
    }

    @Override
    protected void processWord(byte[] in, int inOff)
    {
        // Joins four bytes big-endian: 0x61 0x62 0x63 0x80 gives 0x61626380.
        int n = (in[inOff] & 0xff) << 24;
        n |= (in[inOff + 1] & 0xff) << 16;
        n |= (in[inOff + 2] & 0xff) << 8;
        n |= in[inOff + 3] & 0xff;

        wordBuffer[wordCount++] = n;

        if (wordCount == 16) // full word buffer
        {
            processBlock();
        }
    }

    private void writeWord(
        int     word,
        byte[]  out,
        int     outOff)
    {
        out[outOff] = (byte)(word >>> 24);
        out[outOff + 1] = (byte)(word >>> 16);
        out[outOff + 2] = (byte)(word >>> 8);
        out[outOff + 3] = (byte)word;
    }

    @Override
    protected void processLength(
        long x)
    {
        // Words 14 and 15 hold the 64-bit bit length. With 15 words already used there is no room,
        // so that block is processed first and the length goes into the next, zero-filled block,
        // which GeneralDigest then processes.
        if(wordCount > 14)
        {
            processBlock();
        }

        wordBuffer[14] = (int)(x >>> 32);
        wordBuffer[15] = (int)(x & 0xFFFFFFFFFFFFFFFFL);
    }

    /**
     * out needs 20 bytes from outOff; the reset afterwards lets the same object start a new
     * message.
     */
    public int doFinal(byte[] out, int outOff)
    {
        finish();

        writeWord(h0, out, outOff);
        writeWord(h1, out, outOff + 4);
        writeWord(h2, out, outOff + 8);
        writeWord(h3, out, outOff + 12);
        writeWord(h4, out, outOff + 16);

        reset();

        return DIGEST_LENGTH;
    }

    @Override
    public void reset()
    {
        super.reset();

        /* SHA1 initialisation constants */
        h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0xc3d2e1f0;

        wordCount = 0;

        // The buffer must be all zeros so that a padding block gets zeros wherever no words were
        // written.
        for(int i = 0 ; i != wordBuffer.length; i++)
        {
            wordBuffer[i] = 0;
        }
    }

    private int choose(
        int x,
        int y,
        int z)
    {
        // Each result bit comes from y where x has a 1 and from z where x has a 0.
        return (x & y) | ((~x) & z);
    }

    private int parity(
        int x,
        int y,
        int z)
    {
        return  x ^ y ^ z;
    }

    private int majority(
        int x,
        int y,
        int z)
    {
        // Each result bit is set when at least two of the three inputs have it set.
        return  (x & y) | (x & z) | (y & z);
    }

    /*
     * rotate int x left n bits.
     */
    private int rotateLeft(
        int x,
        int n)
    {
        // For n from 1 to 31; for example, rotateLeft(0x80000001, 1) is 0x00000003.
        return (x << n) | (x >>> (32 - n));
    }

    @Override
    protected void processBlock()
    {
        /*
         * expand 16 word block into 80 word block.
         */
        for(int i = 16; i <= 79; i++)
        {
            // Each new word depends on four earlier ones, so words 0 to 15 must hold the block
            // before this runs.
            wordBuffer[i] = rotateLeft((wordBuffer[i - 3] ^ wordBuffer[i - 8] ^ wordBuffer[i - 14] ^ wordBuffer[i - 16]), 1);
        }

        /*
         * set up working variables.
         */
        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;

        // Eighty steps in four groups of twenty, each group with its own mixing function and
        // constant; every step shifts the five working values along by one.
        for(int i = 0; i <= 19; i++)
        {
            int t = rotateLeft(a, 5) + choose(b, c, d) + e + wordBuffer[i] + 0x5a827999;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }

        for(int i = 20; i <= 39; i++)
        {
            int t = rotateLeft(a, 5) + parity(b, c, d) + e + wordBuffer[i] + 0x6ed9eba1;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }

        for(int i = 40; i <= 59; i++)
        {
            int t = rotateLeft(a, 5) + majority(b, c, d) + e + wordBuffer[i] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }

        for(int i = 60; i <= 79; i++)
        {
            int t = rotateLeft(a, 5) + parity(b, c, d) + e + wordBuffer[i] + 0xca62c1d6;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }

        // int addition wraps, giving each sum modulo 2 to the 32.
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;

        /*
         * reset the offset and clean out the word buffer.
         */
        wordCount = 0;
        for(int i = 0 ; i != wordBuffer.length; i++)
        {
            wordBuffer[i] = 0;
        }
    }
}
