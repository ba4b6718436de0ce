/*
 * Vector whose capacity starts at and grows by 64, or a given step.
 */
package com.ixdaria.fileutil;

import java.util.Vector;

public class CappedVector extends Vector
{

	public CappedVector()
	{
		super(64, 64);
	}

	public CappedVector(int iInitialCapacity)
	{
		super(iInitialCapacity, iInitialCapacity);		
	}

}
