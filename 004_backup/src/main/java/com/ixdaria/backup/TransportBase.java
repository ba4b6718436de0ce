/*
 * Abstract base whose subclasses write bytes, read names, handle connections and look up services.
 */
package com.ixdaria.backup;

public abstract class TransportBase {
	protected abstract void writeBytes(byte[] data);

	protected abstract String readName();

	protected abstract void handleConnection(Connection connection);

	protected abstract Connection lookupService(Class type);
}
