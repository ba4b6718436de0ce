package com.ixdaria.backup;

import java.net.SocketException;

public class SecureAuthConnector extends SecureHttpClient
{

    public SecureAuthConnector(String s, String s1, String s2, String s3)
    {
        this(s, s1, s2, s3, 0x493e0, null, null);
    }

    public SecureAuthConnector(String s, String s1, String s2, String s3, int i, String s4, String s5)
    {
        super(s, s1, s2, s3, i, s4, s5);
    }

    protected final SocketPack connect(String s, String s1, String s2)
            throws SocketException
    {
        SocketPack socketpack = pool.getSocket(s, s1, s2, proxyHost, proxyPort, proxyUser, proxyPassword, "S5S");
        configureSocket(socketpack.getSocket());
        return socketpack;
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
