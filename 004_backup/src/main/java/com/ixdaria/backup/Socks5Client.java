package com.ixdaria.backup;

import java.net.SocketException;

// Referenced classes of package com.ixdaria.obcc:
//            HttpClient, SocketPack

public class Socks5Client extends HttpClient {

    public Socks5Client(String s, String s1, String s2, String s3) {
        this(s, s1, s2, s3, 300000, null, null);
    }

    public Socks5Client(String s, String s1, String s2, String s3, int i, 
            String s4, String s5) {
        super(s, s1, s2, s3, i, s4, s5);
    }

    protected final synchronized SocketPack connect(String s, String s1, String s2)
        throws SocketException {
        SocketPack socketpack = pool.getSocket(s, s1, s2, 
                proxyHost, proxyPort, proxyUser, proxyPassword, "S5");
        configureSocket(socketpack.getSocket());
        return socketpack;
    }
}
