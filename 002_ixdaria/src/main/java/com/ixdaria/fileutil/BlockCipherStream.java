/*
 * Bouncy Castle padded buffered block cipher whose padding is a KeySource: PKCS7 through
 * DefaultKeySource unless another is given, and also kept in keySource.
 */
package com.ixdaria.fileutil;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

public class BlockCipherStream extends PaddedBufferedBlockCipher
{
	KeySource keySource;

	public BlockCipherStream(BlockCipher blockCipher, KeySource ks)
	{
		super(blockCipher, ks);
		keySource = ks;
	}

	public BlockCipherStream(BlockCipher blockCipher)
	{
		this(blockCipher, new DefaultKeySource());
	}
}
