package com.ixdaria.backup;

import java.net.SocketException;

/**
 * The persistent connection.
 */
public class PersistentConnection extends HttpClient {
    /**
     * The default constructor.
     * 
     * @param  hostName   the name of the server to connect to.
     * @param  portNumber the port number to connect to on the server.
     * @param  uid        the user ID.
     * @param  password   the user password.
     */
    public PersistentConnection(String hostName, String portNumber,
                                String uid, String password) {
        this(hostName, portNumber, uid, password, 300000, null, null);
    }

    /**
     * The constructor.
     * 
     * @param  hostName   the name of the server to connect to.
     * @param  portNumber the port number to connect to on the server.
     * @param  uid        the user ID.
     * @param  password   the user password.
     * @param  timeout    the time out in milliseconds.
     * @param  proxyIp    the IP of the proxy server if any.
     * @param  proxyPort  the port number of the proxy server if any.
     */
    public PersistentConnection(String hostName, String portNumber,
                                String uid, String password,
                                int timeout, String proxyIp, String proxyPort) {
        super(hostName, portNumber, uid, password, timeout, proxyIp, proxyPort);

        pragmaNoCache = true;
    }

    /**
     * {@inheritDoc} 
     * @see com.ixdaria.backup.HttpClient#connect(java.lang.String, java.lang.String, java.lang.String)
     */
    protected final synchronized SocketPack connect(String host, String portNum,
                                              String service)
        throws SocketException
    {
        SocketPack sp = pool.getSocket(
                host, portNum, service, proxyHost, proxyPort,
                proxyUser, proxyPassword, "P");

        configureSocket(sp.getSocket());

        return sp;
    }
}
