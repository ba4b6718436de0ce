/*
 * Opens SSL sockets through one static javax.net.ssl SSLSocketFactory, set up once in the static
 * block. There are three routes: a direct connection, an HTTP proxy tunnel and a SOCKS tunnel.
 * Each entry method first stores the top-level host in hostName. The builder for that route
 * creates the socket, gets its session and passes both to a HostnameVerifier. On a name mismatch
 * the socket is closed and an IOException is raised. All calls on an instance share hostName, so
 * each check uses the most recently stored name. The direct route also prints debug traces when
 * debugEnabled is set.
 */
package com.ixdaria.fileutil;

import java.io.IOException;
import java.net.Socket;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This is a JVM 1.4 specific implementation of SslSocket using the JSSE toolkit
 */
public class SslSocketJvm14 extends SslSocketFactory implements HttpDebugFlags {
  public static final String vendor = System.getProperty("java.vendor");
  /**
   * This is evaluated once when the class loads; only a vendor string starting with "Sun" installs
   * the provider in the static block.
   */
  public static final boolean isSun = vendor.startsWith("Sun");


  private HostnameVerifier hostnameVerifier;
  private String hostName;

  private static final TrustManager[] trustManagers =
      new TrustManager[] {new RelaxedX509TrustManagerJvm14()};
  private static SSLSocketFactory socketFactory;

  static {
    try {
      // Install the JSSE ssl handler only for Sun implementation
      if (isSun) {
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
        // The provider class is loaded by name, so this class needs no compile-time reference to
        // it. Any failure in this block is printed and leaves socketFactory null, and later socket
        // calls then fail with NullPointerException.
        Class<?> sslProviderClass = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
        Security.addProvider((Provider)sslProviderClass.newInstance());
      }

      KeyManager[] keyManagers = null;
      SSLContext ctx = SSLContext.getInstance("SSL");
      // Null key managers and null trust managers make the context fall back to the installed
      // providers' default key and trust managers.
      ctx.init(keyManagers, null, new SecureRandom());
      socketFactory = ctx.getSocketFactory();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SslSocketJvm14() {
    // A CertHostnameVerifier2 checks certificate names through the standard HostnameVerifier
    // interface.
    hostnameVerifier = new CertHostnameVerifier2();
  }

  /**
   * This method will invoke createSocket of SSLSocketFactory to create SSL connect.
   *
   * @param sHost        host name
   * @param iPort        port no.
   */
  public Socket createSocket(String sHost, int iPort) throws IOException
  {
    SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(sHost, iPort);
    // A socket that reports it is not connected is closed, and an IOException is raised before any
    // certificate check.
    if(!sslSocket.isConnected()) {
      if(debugEnabled) {
        System.out.println("[SSLSocketJVM14.getSSLSocket]" +
                           " Not connected sHost=" + sHost + " iPort=" + iPort);
        System.out.println("[SSLSocketJVM14.getSSLSocket]" +
                           " Closing socket=" + sslSocket.toString());
      }
      sslSocket.close();
      throw new IOException("[SSLSocketJVM14.getSSLSocket] Cannot get SSL Socket. " +
          "There is issue in your network connection!");
    }
    if(debugEnabled) {
      System.out.println("[SSLSocketJVM14.getSSLSocket] Opened Socket=" + sslSocket.toString());
      System.out.println("[SSLSocketJVM14.getSSLSocket] Start Hostname Verify");
    }

    try
    {
      // Fetching the session completes the handshake if needed, so the verifier sees the server
      // certificate. The name it checks is hostName from the last openSocket call.
      SSLSession session = sslSocket.getSession();
      if(!hostnameVerifier.verify(hostName, session)) {
        String sError = "[SSLSocketJVM14.getSSLSocket] Hostname verifying failed." +
                        " sDNSname='" + hostName +
                        "' doesn't match any name on the SSL certificate." +
                        " Session=" + sslSocket.getSession();
        if(debugEnabled) {
          System.out.println(sError);
          System.out.println(
              "[SSLSocketJVM14.getSSLSocket] Closing socket=" + sslSocket.toString());
        }
        sslSocket.close();
        throw new IOException(sError);
      }
      if(debugEnabled) {
        System.out.println("[SSLSocketJVM14.getSSLSocket] End Hostname Verify");
        System.out.println("[SSLSocketJVM14.getSSLSocket] Start Handshake");
      }

    }
    catch(Throwable e)
    {
      // Any failure in the verification block, including the mismatch IOException above, is
      // printed and rethrown as a new IOException that keeps only the message.
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }

    return sslSocket;
  }



  @Override
  public Socket openSocket(String sHost, int iPort, String sTopLevelHost) throws IOException {
    this.hostName = sTopLevelHost;
    // The top-level host must be stored first, because createSocket verifies against this field
    // rather than sHost.
    return createSocket(sHost, iPort);
  }

  /**
   * This method will invoke createSocket of SSLSocketFactory to create SSL connection.
   *
   * @param sHost        host name
   * @param iPort        port no.
   * @param sProxyHost   proxy host name
   * @param iProxyPort   proxy port no.
   * @param sProxyUsername
   * @param sProxyPassword
   */
  public Socket createSocketThruProxy(String sHost, int iPort,
      String sProxyHost, int iProxyPort, String sProxyUsername, String sProxyPassword) throws IOException
  {
    boolean useHttpProtocol = true;
    Socket sock = new Socket(sProxyHost, iProxyPort);
    // Only an IOException from the tunnel step closes the plain proxy socket before it is
    // rethrown.
    try {
      ProxySocketHelper.tunnelThroughHttpProxy(sock, sHost, iPort, sProxyUsername, sProxyPassword);
    }
    catch (IOException e) {
      sock.close();
      throw e;
    }

    // The TLS session runs inside the tunnel with autoClose true, so closing sslSocket also closes
    // the proxy socket. sHost and iPort name the peer for the TLS layer.
    SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(sock, sHost, iPort, true);
    if(!hostnameVerifier.verify(hostName, sslSocket.getSession())) {
      String sError = "[SSLSocketJVM14.getSSLSocketThruProxy] Hostname verifying failed." +
                      " sDNSname='" + hostName +
                      "' doesn't match any name on the SSL certificate." +
                      " Session=" + sslSocket.getSession();
      sslSocket.close();
      throw new IOException(sError);
    }
    return sslSocket;
  }



  @Override
  public Socket connectViaProxy(String sHost, int iPort, String sProxyHost, int iProxyPort,
                                String sProxyUsername, String sProxyPassword, String sTopLevelHost) throws IOException {
    this.hostName = sTopLevelHost;
    return createSocketThruProxy(sHost, iPort, sProxyHost, iProxyPort, sProxyUsername, sProxyPassword);
  }

  public Socket createSocketThruSocks(String sHost, int iPort,
                                      String sProxyHost, int iProxyPort, String sProxyUsername,
                                      String sProxyPassword) throws IOException {
    boolean useHttpProtocol = true;
    Socket sock = new Socket(sProxyHost, iProxyPort);
    try {
      // Works like the HTTP proxy path, except that the tunnel to sHost:iPort is negotiated
      // through a SOCKS proxy.
      ProxySocketHelper.tunnelThroughSocks(sock, sHost, iPort, sProxyUsername, sProxyPassword);
    }
    catch (IOException e) {
      sock.close();
      throw e;
    }

    SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(sock, sHost, iPort, true);
    if (!hostnameVerifier.verify(hostName, sslSocket.getSession())) {
      String sError = "[SSLSocketJVM14.getSSLSocketThruSocks] Hostname verifying failed." +
          " sDNSname='" + hostName + "' doesn't match any name on the SSL certificate." +
          " Session=" +               sslSocket.getSession();
      sslSocket.close();
      throw new IOException(sError);
    }

    return sslSocket;
  }


  @Override
  public Socket connectSecure(String sHost, int iPort, String sProxyHost, int iProxyPort,
                              String sProxyUsername, String sProxyPassword, String sTopLevelHost) throws IOException {
    // connectSecure takes the SOCKS route, and createSocketThruSocks verifies against the name
    // stored here.
    this.hostName = sTopLevelHost;
    return createSocketThruSocks(sHost, iPort, sProxyHost, iProxyPort,
                                 sProxyUsername, sProxyPassword);
  }
}
