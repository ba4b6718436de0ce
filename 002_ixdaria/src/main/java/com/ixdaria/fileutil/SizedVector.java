/*
 * Vector whose capacity starts at and grows by 64, or a given step.
 */
package com.ixdaria.fileutil;

import java.util.Vector;

public class SizedVector extends Vector
{

	public SizedVector()
	{
		super(64, 64);
	}

	public SizedVector(int iInitialCapacity)
	{
		super(iInitialCapacity, iInitialCapacity);		
	}
}
