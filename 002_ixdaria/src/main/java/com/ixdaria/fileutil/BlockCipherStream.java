package com.ixdaria.fileutil;

public class BlockCipherStream extends StreamCipherBase
{
	KeySource keySource;

	public BlockCipherStream(BlockCipher blockCipher, KeySource ks)
	{
		cipher = blockCipher;
		keySource = ks;
		buffer = new byte[blockCipher.getBlockSize()];
		bufferPos = 0;
	}

	public BlockCipherStream(BlockCipher blockCipher)
	{
		this(blockCipher, new DefaultKeySource());
	}
}
