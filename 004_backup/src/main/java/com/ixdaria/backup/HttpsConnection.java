package com.ixdaria.backup;

import java.net.SocketException;

 public class HttpsConnection extends SecureHttpClient {

	public HttpsConnection(String server, String port, String user, String pw) {
		// Defaults: timeout 300000, with no proxy host or port.
		this(server, port, user, pw, 300000, null, null);
	}

	public HttpsConnection(String server, String port, String user, String pw,
			int timeout, String proxyHost, String proxyPort) {
		super(server, port, user, pw, timeout, proxyHost, proxyPort);
	}

	 protected final SocketPack connect(
			String authType, String key1, String key2) throws SocketException {
		SocketPack socket = pool.getSocket(
			authType, key1, key2, this.proxyHost, this.proxyPort, this.proxyUser,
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
