package com.ixdaria.backup;

import java.net.SocketException;

 public class HttpsConnection extends SecureHttpClient {

	public HttpsConnection(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
		// Defaults: timeout 300000, with no user or password for the web server.
		this(proxyHost, proxyPort, proxyUser, proxyPassword, 300000, null, null);
	}

	public HttpsConnection(String proxyHost, String proxyPort, String proxyUser, String proxyPassword,
			int timeout, String user, String password) {
		super(proxyHost, proxyPort, proxyUser, proxyPassword, timeout, user, password);
	}

	 protected final SocketPack connect(
			String hostIp, String hostName, String port) throws SocketException {
		SocketPack socket = pool.getSocket(
			hostIp, hostName, port, this.proxyHost, this.proxyPort, this.proxyUser,
			this.proxyPassword, "PS");
		configureSocket(socket.getSocket());
		return socket;
	}

	 protected final String getProtocolPrefix() {
		return "https://";
	}

	 protected final String getDefaultPort() {
		return "443";
	}
}
