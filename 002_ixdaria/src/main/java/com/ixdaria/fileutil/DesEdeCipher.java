package com.ixdaria.fileutil;

public class DesEdeCipher extends CipherBase
{
	private int subKeys1[] = null;

	private int subKeys2[] = null;

	private int subKeys3[] = null;

	@Override
	public String getAlgorithm()
	{
		return "DESede";
	}

	@Override
	public int getBlockSize()
	{
		return 8;
	}
}
