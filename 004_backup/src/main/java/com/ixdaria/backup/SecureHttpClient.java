package com.ixdaria.backup;

import java.net.SocketException;

/***
 * 
 * http client implementation for SSL communication
 * 
 * 
 */

public class SecureHttpClient extends HttpClient {

    // * Public Constructor *
    // ***********************
    /**
     * creates a new HTTPS client with a five minute socket timeout
     */
    public SecureHttpClient() {
        this(null, null, 5 * 60 * 1000);
    }

    public SecureHttpClient(String userName, String password, int socketTimeout) {
        this("", "0", null, null, socketTimeout, userName, password);
    }

    protected SecureHttpClient(String proxyHost, String proxyPort, String proxyUserName, String proxyPassword, int socketTimeout, String userName, String password) {

        super(proxyHost, proxyPort, proxyUserName, proxyPassword, socketTimeout, userName, password);
    }

    protected SocketPack connect(String hostIp, String hostName, String port) throws SocketException {

        SocketPack result = pool.getSocket(hostIp, hostName, port, "", "", "", "", "NS");
        configureSocket(result.getSocket());
        return result;
    }

    protected String getProtocolPrefix() {
        return "https://";
    }

    protected String getDefaultPort() {
        return "443";
    }

}

/*
 * Local Variables: indent-tabs-mode: nil java-indent-level: 4 c-basic-offset: 4
 * End:
 */
