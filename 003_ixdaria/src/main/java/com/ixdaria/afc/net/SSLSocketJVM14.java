/*
 * Opens client SSL sockets directly, through an HTTP proxy tunnel or through a SOCKS tunnel, and
 * opens TLS server sockets keyed from a JKS keystore. Every client socket comes from one factory,
 * built once in the static block and shared by all instances. After connecting, the client methods
 * check the session with a HostnameVerifierJVM14. The overloads that take a DNS name store it in
 * sDNSname and then delegate, and the delegate reads that field, so one call passes the name to
 * the next through instance state.
 */
package com.ixdaria.afc.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLSocketJVM14 extends SSLSocket implements HTTPConstants
{

   public static final String JAVA_VENDOR = System.getProperty("java.vendor");
   /**
    * Decides below whether the Sun SSL provider is registered, which depends only on the vendor
    * prefix "Sun".
    */
   public static final boolean IS_SUN_JVM = JAVA_VENDOR.startsWith("Sun");

   private HostnameVerifier hostnameVerifier = new HostnameVerifierJVM14();
   /**
    * Name set by an overload just before it delegates; getSSLSocket clears it after reading, but
    * the proxy and SOCKS methods leave it as it is.
    */
   private String sDNSname;


   /**
    * Built once when the class loads; if that setup throws, the stack trace is printed and this
    * stays null for every later call.
    */
   private static SSLSocketFactory sslSocketFac;

   static
   {
      try
      {
         if(IS_SUN_JVM)
         {
            // On Sun JVMs, points URL protocol handlers at the Sun SSL package and registers the
            // Sun provider by reflection, before the context below is requested.
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
            Class cSSLProvider = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
            Security.addProvider((Provider)cSSLProvider.newInstance());
         }

         KeyManager[] km = null;
         SSLContext sc = SSLContext.getInstance("SSL");
         TrustManager[] tm = null;
         // With null key and trust managers, SSLContext.init uses its default trust material and
         // presents no client key.
         sc.init(km, tm, new SecureRandom());
         sslSocketFac = sc.getSocketFactory();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Obtains an SSL socket connected to the given host.
    */
   public Socket getSSLSocket(String sHost, int iPort) throws IOException
   {
      String sName = (sDNSname != null) ? sDNSname : sHost;
      sDNSname = null;
      javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket)sslSocketFac.createSocket(sHost, iPort);
      // createSocket(host, port) normally returns a connected socket; this check closes and
      // rejects any that is not.
      if(!socket.isConnected())
      {
         if(HTTP_DEBUG)
         {
            System.out.println("[SSLSocketJVM14.getSSLSocket] Not connected sHost=" + sHost + " iPort=" + iPort);
            System.out.println("[SSLSocketJVM14.getSSLSocket] Closing socket=" + socket.toString());
         }
         socket.close();
         throw new IOException("[SSLSocketJVM14.getSSLSocket] Cannot get SSL Socket. There is issue in your network connection!");
      }

      if(HTTP_DEBUG)
      {
         System.out.println("[SSLSocketJVM14.getSSLSocket] Opened Socket=" + socket.toString());
         System.out.println("[SSLSocketJVM14.getSSLSocket] Start Hostname Verify");
      }
      try
      {
         // getSession starts the TLS handshake if it has not run yet, so handshake failures
         // surface on this line.
         SSLSession sess = socket.getSession();

         // Checks the name stored by an overload for this call, else sHost; the stored name is
         // cleared once taken.
         if(!hostnameVerifier.verify(sName, sess))
         {
            if(HTTP_DEBUG)
            {
               System.out.println("[SSLSocketJVM14.getSSLSocket] Hostname verifying failed. sHost=" + sHost + " Session=" + socket.getSession());
               System.out.println("[SSLSocketJVM14.getSSLSocket] Closing socket=" + socket.toString());
            }
            socket.close();
            throw new IOException("[SSLSocketJVM14.getSSLSocket] Hostname verifying failed!");
         }

         if(HTTP_DEBUG)
         {
            System.out.println("[SSLSocketJVM14.getSSLSocket] End Hostname Verify");
            System.out.println("[SSLSocketJVM14.getSSLSocket] Start Handshake");
         }
      }
      catch(Throwable t)
      {
         // Any failure in this block, including the failed-verify IOException thrown above, is
         // printed and rethrown as a new IOException that keeps only the message.
         t.printStackTrace();
         throw new IOException(t.getMessage());
      }

      return socket;
   }

   /**
    * Obtains an SSL socket, verifying the server against the given DNS name.
    */
   public Socket getSSLSocket(String sHost, int iPort, String sDNSname_) throws IOException
   {
      // Stored on the instance for the call below, which verifies against it.
      sDNSname = sDNSname_;

      return getSSLSocket(sHost, iPort);
   }

   /**
    * Obtains an SSL socket thru a proxy
    */
   public Socket getSSLSocketThruProxy(String sHost, int iPort, String sProxyHost, int iProxyPort, String sProxyUser, String sProxyPwd) throws IOException, IXProtocolExpt
   {
      // With autoClose true, closing the SSL socket also closes the tunnel socket underneath it.
      boolean AUTO_CLOSE = true;
      Socket sockTunnel = new Socket(sProxyHost, iProxyPort);
      javax.net.ssl.SSLSocket socket;
      // Set only after the tunnel is wrapped, so the finally block closes the raw tunnel socket
      // only when the handshake or the wrapping threw.
      boolean bTunnelUsed = false;
      try
      {
         // do proxy tunnel handshake
         IXProtocol.doProxyHandshake(sockTunnel, sHost, iPort, sProxyUser, sProxyPwd);

         socket = (javax.net.ssl.SSLSocket)sslSocketFac.createSocket(sockTunnel, sHost, iPort, AUTO_CLOSE);
         bTunnelUsed = true;
      }
      finally
      {
         if(!bTunnelUsed)
         {
            sockTunnel.close();
         }
      }

      // Verifies against the stored sDNSname as it stands; unlike getSSLSocket, this method
      // neither falls back to sHost nor clears the field.
      if(!hostnameVerifier.verify(sDNSname, socket.getSession()))
      {
         socket.close();
         throw new IOException("[SSLSocketJVM14.getSSLSocketThruProxy] Hostname verifying failed!");
      }

      return socket;
   }

   /**
    * Obtains an SSL socket thru a proxy, verifying the server against the given DNS name
    */
   public Socket getSSLSocketThruProxy(String sHost, int iPort, String sProxyHost, int iProxyPort, String sProxyUser, String sProxyPwd,
      String sDNSname_) throws IOException, IXProtocolExpt
   {
      sDNSname = sDNSname_;

      // Delegates after storing the name, so the check inside verifies against sDNSname_.
      return getSSLSocketThruProxy(sHost, iPort, sProxyHost, iProxyPort, sProxyUser, sProxyPwd);
   }

   /**
    * Obtains an SSL socket thru a SOCKS proxy
    */
   public Socket getSSLSocketThruSocks(String sHost, int iPort, String sSockHost, int iSockPort, String sSockUser, String sSockPwd)
      throws IOException, IXProtocolExpt
   {
      boolean AUTO_CLOSE = true;
      Socket sockTunnel = new Socket(sSockHost, iSockPort);
      javax.net.ssl.SSLSocket socket;
      boolean bTunnelUsed = false;
      try
      {
         // do SOCKS tunnel handshake
         IXProtocol.doSocksHandshake(sockTunnel, sHost, iPort, sSockUser, sSockPwd);

         socket = (javax.net.ssl.SSLSocket)sslSocketFac.createSocket(sockTunnel, sHost, iPort, AUTO_CLOSE);
         // Marks the tunnel as owned by the SSL socket, so the finally block leaves it open.
         bTunnelUsed = true;
      }
      finally
      {
         if(!bTunnelUsed)
         {
            sockTunnel.close();
         }
      }

      if(!hostnameVerifier.verify(sDNSname, socket.getSession()))
      {
         socket.close();
         throw new IOException("[SSLSocketJVM14.getSSLSocketThruSocks] Hostname verifying failed!");
      }

      return socket;
   }

   /**
    * Obtains an SSL socket thru a SOCKS proxy, verifying the server against the given DNS name
    */
   public Socket getSSLSocketThruSocks(String sHost, int iPort, String sSockHost, int iSockPort, String sSockUser, String sSockPwd,
      String sDNSname_) throws IOException, IXProtocolExpt
   {
      sDNSname = sDNSname_;

      // Delegates after storing the name, so the check inside verifies against sDNSname_.
      return getSSLSocketThruSocks(sHost, iPort, sSockHost, iSockPort, sSockUser, sSockPwd);
   }

   /**
    * Obtain socket endpoint from where listen
    */
   public ServerSocket getSSLServerSocket
   (
      String sListenHost, int iListenPort, int iMaxBackupLog, InputStream isKeyStore, String sKeyStorePassphrase
   ) throws IOException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, CertificateException, UnrecoverableKeyException
   {
      // The same passphrase unlocks the keystore and also recovers the keys inside it.
      char[] passphrase = sKeyStorePassphrase.toCharArray();

      SSLContext ctx = SSLContext.getInstance("TLS");
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(X509_ALGORITHM);
      KeyStore ks = KeyStore.getInstance("JKS");

      // Reads the whole JKS stream; a wrong passphrase or a damaged store raises one of the
      // declared exceptions before any socket is made.
      ks.load(isKeyStore, passphrase);
      kmf.init(ks, passphrase);

      // Null trust managers fall back to the defaults; the server side presents the keystore's
      // keys.
      ctx.init(kmf.getKeyManagers(), null, new SecureRandom());

      SSLServerSocketFactory ssf = ctx.getServerSocketFactory();
      SSLServerSocket ss;
      // A null or empty host binds the port on all local addresses; otherwise the name is resolved
      // and only that address is bound. iMaxBackupLog is passed as the accept backlog.
      if(sListenHost == null || "".equals(sListenHost))
      {
         ss = (SSLServerSocket)ssf.createServerSocket(iListenPort, iMaxBackupLog);
      }
      else
      {
         InetAddress inetHost = InetAddress.getByName(sListenHost);
         ss = (SSLServerSocket)ssf.createServerSocket(iListenPort, iMaxBackupLog, inetHost);
      }

      // Keeps the socket's default set of enabled suites.
      String[] cipherSuites = ss.getEnabledCipherSuites();

      ss.setEnabledCipherSuites(cipherSuites);
      // Clients are not asked for certificates.
      ss.setNeedClientAuth(false);

      return ss;
   }

   /**
    * Obtain socket endpoint from where listen, storing the given DNS name
    */
   public ServerSocket getSSLServerSocket
   (
      String sListenHost, int iListenPort, int iMaxBackupLog, InputStream isKeyStore, String sKeyStorePassphrase,
      String sDNSname_
   ) throws IOException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, CertificateException, UnrecoverableKeyException
   {
      sDNSname = sDNSname_;

      // Stores the name, then builds the server socket exactly as the shorter overload does.
      return getSSLServerSocket(sListenHost, iListenPort, iMaxBackupLog, isKeyStore, sKeyStorePassphrase);
   }
}
