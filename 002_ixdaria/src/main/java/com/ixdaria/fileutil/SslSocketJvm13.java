/*
 * Opens SSL sockets through one static SSLSocketFactory from the legacy com.sun.net.ssl API, set
 * up once in the static block. There are three routes: a direct connection, a tunnel through an
 * HTTP proxy, and a tunnel through a SOCKS proxy. Each public entry method stores the top-level
 * host name in the hostName field and then calls the builder for its route. The builder checks the
 * session certificate against that stored name. All calls on one instance share hostName, so the
 * name checked is the one stored most recently.
 */
package com.ixdaria.fileutil;

import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This is a JVM 1.3 specific implementation of SslSocket using the JSSE toolkit
 *
 */
public class SslSocketJvm13 extends SslSocketFactory {
  private static final TrustManager[] trustManagers = new TrustManager[] {
    new RelaxedX509TrustManagerJvm13()
  };
  private CertHostnameVerifier hostNameMatcher;

  private static SSLSocketFactory socketFactory;
  private String hostName;

  static {
    // If any step here throws, the stack trace is printed and socketFactory stays null. Every
    // later socket call then fails with NullPointerException.
    try {
      // On a Sun JVM, the com.sun.net.ssl URL handler package and JSSE provider are registered
      // before the context is created.
      if (Globals.isSunVendor) {
        System.setProperty("java.protocol.handler.pkgs",
          "com.sun.net.ssl.internal.www.protocol");
        Security.addProvider(new Provider());
      }
      SSLContext sc = SSLContext.getInstance("SSL");
      sc.init(null, null, new SecureRandom());
      // Create an ssl socket factory with the default trust managers
      socketFactory = sc.getSocketFactory();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SslSocketJvm13() {
    hostNameMatcher = new CertHostnameVerifier();
  }

  public Socket getSSLSocket(String sHost, int iPort) throws IOException {
    // Connects directly. getSession runs the handshake if it has not happened yet, so the verifier
    // sees the server certificate.
    SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(sHost, iPort);

    // The check uses hostName, which the last openSocket call stored, not sHost. On a mismatch the
    // socket is closed before the IOException is thrown.
    if (!hostNameMatcher.verifyHostname(hostName, sslSocket.getSession())) {
      String sError = "[SSLSocketJVM13.getSSLSocket] Hostname verifying failed." +
          " sDNSname='" + hostName +
          "' doesn't match any name on the SSL certificate." +
          " Session=" + sslSocket.getSession();
      sslSocket.close();
      throw new IOException(sError);
    }

    return sslSocket;
  }

  @Override
  public Socket openSocket(String sHost, int iPort, String sTopLevelHost) throws IOException {
    hostName = sTopLevelHost;
    return getSSLSocket(sHost, iPort);
  }

  public Socket getSSLSocketThruProxy(String sHost, int iPort, String sProxyHost,
  int iProxyPort, String sProxyUsername,
  String sProxyPassword) throws IOException {
    boolean useHttpProtocol = true;
    Socket sock = new Socket(sProxyHost, iProxyPort);
    boolean tunneled = false;
    // The flag lets finally close the plain proxy socket if the tunnel step fails in any way,
    // unchecked exceptions included. Once the tunnel is up, the socket stays open.
    try {
      ProxySocketHelper.tunnelThroughHttpProxy(sock, sHost, iPort, sProxyUsername, sProxyPassword);
      tunneled = true;
    } finally {
      if (!tunneled) {
        sock.close();
      }
    }
    // TLS is layered over the tunnelled socket with autoClose true, so closing sslSocket also
    // closes the proxy connection.
    SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(sock, sHost, iPort, true);

    if (sslSocket == null) {
      sslSocket.close();
      throw (new IOException("[SSLSocketJVM13.getSSLSocket] Cannot get SSL Socket. " +
        "There is issue in your network connection!"));
    }

    if (!hostNameMatcher.verifyHostname(hostName, sslSocket.getSession())) {
      String sError = "[SSLSocketJVM13.getSSLSocketThruProxy] Hostname verifying failed." +
          " sDNSname='" + hostName +
          "' doesn't match any name on the SSL certificate." +
          " Session=" + sslSocket.getSession();
      sslSocket.close();
      throw new IOException(sError);
    }

    return sslSocket;
  }


  @Override
  public Socket connectViaProxy(String sHost, int iPort, String sProxyHost,
  int iProxyPort, String sProxyUsername, String sProxyPassword, String sTopLevelHost) throws IOException {
    hostName = sTopLevelHost;
    return getSSLSocketThruProxy(sHost, iPort, sProxyHost, iProxyPort,
      sProxyUsername, sProxyPassword);
  }

  public Socket getSSLSocketThruSocks(String sHost, int iPort, String sProxyHost,
  int iProxyPort, String sProxyUsername,
  String sProxyPassword) throws IOException {
    boolean useHttpProtocol = true;
    Socket sock = new Socket(sProxyHost, iProxyPort);
    boolean tunneled = false;
    try {
      // Follows the HTTP proxy path, except that the tunnel to sHost:iPort is negotiated with the
      // SOCKS protocol.
      ProxySocketHelper.tunnelThroughSocks(sock, sHost, iPort, sProxyUsername, sProxyPassword);
      tunneled = true;
    } finally {
      if (!tunneled) {
        sock.close();
      }
    }
    SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(sock, sHost, iPort, true);

    if (!hostNameMatcher.verifyHostname(hostName, sslSocket.getSession())) {
      String sError = "[SSLSocketJVM13.getSSLSocketThruSocks] Hostname verifying failed." +
          " sDNSname='" + hostName +
          "' doesn't match any name on the SSL certificate." +
          " Session=" + sslSocket.getSession();
      sslSocket.close();
      throw new IOException(sError);
    }

    return sslSocket;
  }

  @Override
  public Socket connectSecure(String sHost, int iPort, String sProxyHost,
  int iProxyPort, String sProxyUsername, String sProxyPassword, String sTopLevelHost) throws IOException {
    // connectSecure takes the SOCKS route, and getSSLSocketThruSocks verifies against the name
    // stored here.
    hostName = sTopLevelHost;
    return getSSLSocketThruSocks(sHost, iPort, sProxyHost, iProxyPort,
      sProxyUsername, sProxyPassword);
  }
}
