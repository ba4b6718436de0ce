package com.ixdaria.backup;

/**
 * A <code>ValueOption</code> created from a <code>boolean</code>.
 */

public class BooleanOption
	extends ValueOption
{
	/**
	 * Creates a new <code>BooleanOption</code> object.
	 *
	 * @param value The new initial value
	 */

	public BooleanOption(boolean value)
	{
		super(value);
	}
}
