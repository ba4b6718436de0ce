/*
 * Base type for socket factories with plain, proxied and secure connection methods; getInstance
 * picks a concrete class by name from the running Java version. Loading the class also sets
 * JVM-wide connect and read timeouts and DNS cache lifetimes once, before any instance exists.
 */
package com.ixdaria.fileutil;

import java.io.IOException;
import java.net.Socket;
import java.security.Security;

public abstract class SslSocketFactory {
    
    /**
     * Chooses the key manager algorithm name from the JVM vendor flag when the class loads.
     */
    protected static final String keyManagerAlgorithm = (Globals.isIbmJvm) ? "IbmX509" : "SunX509";

    /** set default HTTP connect and read timeouts and DNS cache lifetimes */
    static {
        // Values are in milliseconds: 180 seconds to connect and 600 seconds to read. Setting them
        // here affects every connection in the process.
        System.setProperty("sun.net.client.defaultConnectTimeout", "180000");
        System.setProperty("sun.net.client.defaultReadTimeout", "600000");        
        // Successful DNS lookups are cached for 3600 seconds, and the zero values stop failed
        // lookups from being cached.
        Security.setProperty("sun.net.inetaddr.ttl", "3600");
        Security.setProperty("networkaddress.cache.ttl" , "3600");
        Security.setProperty("networkaddress.cache.negative.ttl" , "0");
        Security.setProperty("sun.net.inetaddr.negative.ttl" , "0");
    }

    public abstract Socket openSocket(String host, int port, String httpVersion) throws IOException;
    public abstract Socket connectViaProxy(String url, int port, String extraRequest, int timeout, String proxyUsername, String proxyPassword, String httpVersion) throws IOException;
    public abstract Socket connectSecure(String url, int port, String extraRequest, int timeoutSecond, String proxyUsername, String proxyPassword, String httpVersion) throws IOException;
    
    public static SslSocketFactory getInstance() {
        try {
            // Loaded by name so that only the implementation for the running JVM is linked
            Class factoryClass;
            // The version strings are compared as text: for example "1.4.2" sorts after "1.4" and
            // picks the first class, while "1.4" or "1.3.1" picks the second.
            if (Globals.javaVersion.compareTo("1.4") > 0) {
                factoryClass = Class.forName("com.ixdaria.obcc.bx");
            } else {
                factoryClass = Class.forName("com.ixdaria.obcc.bw");
            }
            return (SslSocketFactory) factoryClass.newInstance();
        } catch (Throwable t) {
            // Any loading or instantiation failure, checked or not, propagates unchanged to the
            // caller without being wrapped.
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
