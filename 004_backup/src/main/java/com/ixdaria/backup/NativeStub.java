/*
 * A NixUtil built with false whose status, error-code and handle queries each return -1 for any
 * path, and whose setOptions does nothing.
 */
package com.ixdaria.backup;

/**
 * NativeStub
 * 
 */
public class NativeStub extends NixUtil
{

	public NativeStub()
	{
		super( false );
	}

	/**
	 * @see com.ixdaria.backup.NixUtil#getStatus(java.lang.String)
	 */
	public final int getStatus( String path )
	{
		return -1;
	}

	/**
	 * @see com.ixdaria.backup.NixUtil#getErrorCode(java.lang.String)
	 */
	public final int getErrorCode( String path )
	{
		return -1;
	}

	/**
	 * @see com.ixdaria.backup.NixUtil#getHandle(java.lang.String)
	 */
	public final int getHandle( String path )
	{
		return -1;
	}

	/**
	 * @see com.ixdaria.backup.NixUtil#setOptions(java.lang.String, int, int, int)
	 */
	public final void setOptions( String s, int i, int j, int k )
	{
	}
}
