package com.ixdaria.backup;

/**
 * The owner of the nodes of a backup set, as an {@link AccessManager} is given it.
 */
public interface Owner
{
}
