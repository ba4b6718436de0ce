/*
 * Bouncy Castle triple-DES engine that reports its algorithm name as "DESede" and its block size
 * as 8 bytes.
 */
package com.ixdaria.fileutil;

import org.bouncycastle.crypto.engines.DESedeEngine;

public class DesEdeCipher extends DESedeEngine
{
	private int subKeys1[] = null;

	private int subKeys2[] = null;

	private int subKeys3[] = null;

	@Override
	public String getAlgorithmName()
	{
		return "DESede";
	}

	@Override
	public int getBlockSize()
	{
		return 8;
	}
}
