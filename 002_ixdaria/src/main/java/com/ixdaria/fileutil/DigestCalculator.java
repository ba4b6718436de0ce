/*
 * Computes a digest once, in the constructor, over the salt alone (or over no input when the salt
 * is null), into a buffer sized by the digest. The default form uses Sha1Digest and no salt; next
 * is only stored.
 */
package com.ixdaria.fileutil;

import org.bouncycastle.crypto.Digest;

public class DigestCalculator implements Policy
{
    private byte[] outBuffer;
    private Digest          digest;
    private Policy        next;

    public DigestCalculator(Policy next)
    {
        this(next, new Sha1Digest(), null);
    }

    public DigestCalculator(Policy next, Digest digest, byte[] salt)
    {
        this.next = next;
        this.digest = digest;
        this.outBuffer = new byte[digest.getDigestSize()];

        if(salt != null)
        {
            digest.update(salt, 0, salt.length);
        }

        digest.doFinal(outBuffer, 0);
    }
}
