package com.ixdaria.backup;

/**
 * A connection that a {@link ProxyHandle} adds to and finds in its {@link TransportBase}.
 */
public interface Connection
{
}
