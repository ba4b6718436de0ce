/*
 * Holds the settings for a listening server: SSL and socket options, thread count, buffer size,
 * bind address and port, connection limits, keystore details and a timeout. Loading the class also
 * sets the JVM's DNS caching policy. Values come in through a constructor or a later call to
 * initialize, and only the bind address, port, connection limit and keystore fields have getters
 * here.
 */
package com.ixdaria.backup;

import java.security.Security;

public abstract class ServerConfig
{
    static
    {
	// Security properties are global to the JVM, so loading this class makes every caller in the
	// process cache successful lookups for 3600 seconds and failed lookups not at all.
	Security.setProperty("sun.net.inetaddr.ttl", "3600");
	Security.setProperty("networkaddress.cache.ttl", "3600");
	Security.setProperty("networkaddress.cache.negative.ttl", "0");
	Security.setProperty("sun.net.inetaddr.negative.ttl", "0");
    }

    private String name = "";
    private String description = "";
    private boolean ssl;
    private boolean reuse;
    private int threadCount;
    private int bufferSize;
    private boolean keepAlive;
    private byte priority;
    private ItemList protocolOptions;
    private String bindAddress;
    private int port;
    private int maxConnections;
    private String authToken;
    private int backlog;
    private String alias;
    private String trustStore;
    private String keyAlias;
    private String keystore;
    private String keystorePassword;
    private long timeoutMillis;

    public ServerConfig()
    {
	this( true, true, 4, 512*1024, true, (byte) 0, new ItemList(), "0.0.0.0", 9444, 200, "", 0, "", "", "", "keystore", "changeit", 60*60*1000 );
    }

    public ServerConfig(boolean ssl, boolean reuse, int threadCount, int bufferSize, boolean keepAlive, byte priority, ItemList protocolOptions, String bindAddress, int port, int maxConnections, String authToken, int backlog, String alias, String trustStore, String keyAlias, String keystore, String keystorePassword, long timeoutMillis)
    {
	initialize(ssl, reuse, threadCount, bufferSize, keepAlive, priority, protocolOptions, bindAddress, port, maxConnections, authToken, backlog, alias, trustStore, keyAlias, keystore, keystorePassword, timeoutMillis);
    }

    /**
     * Assigns every field in one step and keeps the ItemList and strings as given, so later
     * changes the caller makes to that same ItemList show here; name and description are not
     * touched and keep their empty defaults.
     */
    protected final void initialize(boolean ssl, boolean reuse, int threadCount, int bufferSize, boolean keepAlive, byte priority, ItemList protocolOptions, String bindAddress, int port, int maxConnections, String authToken, int backlog, String alias, String trustStore, String keyAlias, String keystore, String keystorePassword, long timeoutMillis)
    {
	this.ssl = ssl;
	this.reuse = reuse;
	this.threadCount = threadCount;
	this.bufferSize = bufferSize;
	this.keepAlive = keepAlive;
	this.priority = priority;
	this.protocolOptions = protocolOptions;
	this.bindAddress = bindAddress;
	this.port = port;
	this.maxConnections = maxConnections;
	this.authToken = authToken;
	this.backlog = backlog;
	this.alias = alias;
	this.trustStore = trustStore;
	this.keyAlias = keyAlias;
	this.keystore = keystore;
	this.keystorePassword = keystorePassword;
	this.timeoutMillis = timeoutMillis;
    }

    public final String getBindAddress() { return this.bindAddress; }
    public final int getPort() { return this.port; }
    public final int getMaxConnections() { return this.maxConnections; }

    public final String getKeystore() { return this.keystore; }
    public final String getKeystorePassword() { return this.keystorePassword; }
}
