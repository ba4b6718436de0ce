/*
 * A NixUtil built with true that calls its two native methods once at construction and keeps their
 * results.
 */
package com.ixdaria.backup;

/**
 * NativeSupport
 * 
 */
public class NativeSupport extends NixUtil
{

	private boolean	eaResult;
	private boolean	faResult;

	private native boolean Ea();
	private native boolean Fa();

	public NativeSupport()
	{
		super( true );

		eaResult = Ea();
		faResult = Fa();
	}

}
