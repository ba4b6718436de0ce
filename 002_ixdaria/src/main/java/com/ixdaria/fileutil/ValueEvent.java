package com.ixdaria.fileutil;

import java.util.EventObject;

/**
 * An event which carries an Object value; its text form is the
 * value's text form.
 */

public class ValueEvent
    extends EventObject
{
    private Object         value;

    public ValueEvent(Event source, Object value)
    {
        super(source);
        this.value = value;
    }

    public String toString()
    {
        if(value == null)
        {
            return "null";
        }

        return value.toString();
    }
}
