package com.ixdaria.backup;

import java.util.EventObject;

/**
 * Specialisation of <code>EventObject</code> fired by a <code>Marker2</code> that
 * carries a value.
 */

public class ValueEvent
  extends EventObject
{

  /** the value object of this <code>Event</code> */
  private Object value;

  /**
   * Creates a new <code>ValueEvent</code> object.
   *
   * @param firer     The <code>Marker2</code> that fired the <code>Event</code>.
   * @param value     The value carried by this event.
   */
  public ValueEvent(Marker2 firer, Object value)
  {
    super(firer);
    this.value = value;
  }

	public final String toString()
	{
		if(this.value == null) return "null";

		return this.value.toString();
	}

}
