package com.ixdaria.backup;

/**
 * An option holding a value; {@link BooleanOption} is the one made from a <code>boolean</code>.
 */

public class ValueOption
{
	private Object value;

	public ValueOption(Object value)
	{
		this.value = value;
	}
}
