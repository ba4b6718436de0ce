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

    protected final SocketPack openConnection(String s, String s1, String s2)
            throws SocketException
    {
        SocketPack socketpack = p.Bt(s, s1, s2, d, a, n, v, "S5S");
        mu(socketpack.getSocket());
        return socketpack;
    }

    protected final String getScheme()
    {
        return "https://";
    }

    protected final String getDefaultPort()
    {
        return "443";
    }
}
