package com.ixdaria.obcc;

/**
 * Tag type with no members.
 */
public interface Marker
{
   // There are no methods
}
