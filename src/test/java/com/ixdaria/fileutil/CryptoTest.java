/*
 * Checks the crypto classes against known results. The SHA-1 digest must match the JDK's, encoding
 * from an offset must match encoding the tail, and triple DES in a padding block stream must
 * survive a round trip.
 */
package com.ixdaria.fileutil;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

public class CryptoTest {
    /**
     * Feeds the whole input in one update and returns a digest sized by getDigestSize.
     */
    private static byte[] sha1(byte[] in) {
        Sha1Digest d = new Sha1Digest();
        d.update(in, 0, in.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    @Test
    public void sha1AgreesWithTheJdk() throws Exception {
        byte[] shortInput = "abc".getBytes("UTF-8");
        byte[] longInput = new byte[1000]; // several blocks, length padding spills into an extra block
        for (int i = 0; i < longInput.length; i++) longInput[i] = (byte) i;
        // 55 bytes is the longest input whose 0x80 byte and 8-byte length still fit in one 64-byte
        // block; 56 needs a second block.
        for (byte[] in : new byte[][] { shortInput, longInput, new byte[55], new byte[56] }) {
            assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(in), sha1(in));
        }
    }

    @Test
    public void encodingFromAnOffsetTakesTheBytesFromThereToTheEnd() throws Exception {
        // Encoding from offset 2 must equal encoding the bytes after "ab".
        assertArrayEquals(StringUtil.encode("cdef".getBytes("UTF-8")), StringUtil.encode("abcdef".getBytes("UTF-8"), 2));
    }

    private static byte[] run(boolean encrypt, byte[] key, byte[] in) throws InvalidCipherTextException {
        BlockCipherStream c = new BlockCipherStream(new DesEdeCipher());
        c.init(encrypt, new KeyParameter(key));
        // getOutputSize leaves room for the padded result; processBytes writes whole blocks and
        // doFinal the padded rest, and the copy trims to the count written.
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    @Test
    public void desEdeEncryptsAndDecryptsBack() throws Exception {
        // The key is 24 bytes, three 8-byte DES keys.
        byte[] key = "0123456789abcdefFEDCBA98".getBytes("US-ASCII");
        byte[] plain = "sixteen byte msg plus a tail".getBytes("US-ASCII");
        byte[] enc = run(true, key, plain);
        assertEquals(32, enc.length); // 28 bytes padded to whole 8-byte blocks
        // The first 28 bytes of the ciphertext differ from the plaintext.
        assertFalse(Arrays.equals(Arrays.copyOf(enc, plain.length), plain));
        // Decrypting strips the padding and returns the original 28 bytes.
        assertArrayEquals(plain, run(false, key, enc));
    }
}
