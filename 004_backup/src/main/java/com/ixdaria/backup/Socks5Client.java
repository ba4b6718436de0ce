/*
 * HttpClient variant that routes connections through a SOCKS5 proxy: connect takes a socket from
 * the inherited pool, passing the proxy settings and the "S5" tag, and applies configureSocket
 * before returning it.
 */
package com.ixdaria.backup;

import java.net.SocketException;

// Referenced classes of package com.ixdaria.obcc:
//            HttpClient, SocketPack

public class Socks5Client extends HttpClient {

    public Socks5Client(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
        // Defaults the timeout to 300000 and leaves the user and password null.
        this(proxyHost, proxyPort, proxyUser, proxyPassword, 300000, null, null);
    }

    public Socks5Client(String proxyHost, String proxyPort, String proxyUser, String proxyPassword, int timeout, 
            String user, String password) {
        super(proxyHost, proxyPort, proxyUser, proxyPassword, timeout, user, password);
    }

    /**
     * Synchronized, so one client instance opens one connection at a time.
     */
    protected final synchronized SocketPack connect(String hostIp, String hostName, String port)
        throws SocketException {
        SocketPack socketPack = pool.getSocket(hostIp, hostName, port, 
                proxyHost, proxyPort, proxyUser, proxyPassword, "S5");
        configureSocket(socketPack.getSocket());
        return socketPack;
    }
}
