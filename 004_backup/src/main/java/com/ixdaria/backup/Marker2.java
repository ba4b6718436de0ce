package com.ixdaria.backup;

/**
 * Marker interface.
 */
public interface Marker2
{
}
