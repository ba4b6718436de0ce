package com.ixdaria.backup;

/**
 * Proxy handle implementation.
 */
public class ProxyHandle {
    private TransportBase delegate;
    
    /**
     * Creates a handle; always returns null.
     * 
     * @param host
     * @param service
     */
    public static final ProxyHandle create(String host, String service) {
        return null;
    }

    /**
     * Looks up connections by matching class type.
     * 
     * @param  type  The class of the object to find.
     * @return  The connection found.
     */
    public final Connection findHandler(Class type) {
        return delegate.lookupService(type);
    }

    /**
     * Adds a connection.
     * 
     * @param  c  Connection The connection to add.
     */
    public final void addHandler(Connection c) {
        delegate.handleConnection(c);
    }

    /**
     * Updates data.
     * 
     * @param  b  byte[] The new data to transmit.
     */
    public final void updateData(byte[] b) {
        delegate.writeBytes(b);
    }

    /**
     * Gets the name read from the delegate.
     * @return the name.
     */
    public final String toString() {
        return delegate.readName();
    }
}
