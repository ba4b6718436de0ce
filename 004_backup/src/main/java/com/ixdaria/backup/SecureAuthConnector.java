package com.ixdaria.backup;

import java.net.SocketException;

public class SecureAuthConnector extends SecureHttpClient
{

    public SecureAuthConnector(String proxyHost, String proxyPort, String proxyUser, String proxyPassword)
    {
        // Delegates with a timeout of 300000 and a null user and password.
        this(proxyHost, proxyPort, proxyUser, proxyPassword, 300000, null, null);
    }

    public SecureAuthConnector(String proxyHost, String proxyPort, String proxyUser, String proxyPassword, int timeout, String user, String password)
    {
        super(proxyHost, proxyPort, proxyUser, proxyPassword, timeout, user, password);
    }

    protected final SocketPack connect(String hostIp, String hostName, String port)
            throws SocketException
    {
        SocketPack socketPack = pool.getSocket(hostIp, hostName, port, proxyHost, proxyPort, proxyUser, proxyPassword, "S5S");
        // Configuration runs before the pack is returned, so callers get the socket already set
        // up.
        configureSocket(socketPack.getSocket());
        return socketPack;
    }

    protected final String getProtocolPrefix()
    {
        return "https://";
    }

    protected final String getDefaultPort()
    {
        return "443";
    }
}
