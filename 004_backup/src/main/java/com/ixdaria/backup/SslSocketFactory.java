/*
 * Creates SSL client sockets to a server directly, through an HTTP proxy tunnel or through a SOCKS
 * proxy. It also creates SSL server sockets backed by a JKS keystore. All client sockets come from
 * one static SSLSocketFactory built in the static initializer. Each client method checks the
 * session against an expected host name, which the shorter overloads set to the server name. When
 * a step fails, the socket opened so far is closed and the original throwable is rethrown
 * unchanged through sneakyThrow, so checked exceptions propagate although no method declares them.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.net.IXProtocol;
import com.ixdaria.afc.net.SSLSocket;
import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class extends the {@link com.ixdaria.afc.net.SSLSocket SSLSocket}. It uses the JVM SSL library 
 * to establish a secure communication.
 *
 */
public class SslSocketFactory extends SSLSocket 
{
    /**
     * Passed to the client SSL context below in place of the platform's default trust managers.
     */
    private final static TrustManager[] trustManagers = {
        new RelaxedX509TrustManager()
    };

    private CertHostnameVerifier hostnameVerifier = new CertHostnameVerifier();

    private static SSLSocketFactory socketFactory;
    static {
        // Runs once when the class loads. If any step fails, the stack trace is printed and
        // socketFactory stays null, so every later client socket call throws.
        try {
            if ( SystemInfo2.isSun ) {
                System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
                Security.addProvider(new Provider());
            }

            SSLContext sslContext = SSLContext.getInstance( "SSL" );
            // Null key managers mean the client presents no certificate of its own.
            sslContext.init( null, trustManagers, new SecureRandom() );
            socketFactory = sslContext.getSocketFactory();
        }
        catch ( Exception ex ) { 
            ex.printStackTrace( );
        }
    }

    /**
     * Creates a connection to a SSL server.
     *
     * @param server		Address of SSL server.
     * @param port		SSL port for connection.
     * @return Socket	a socket connection.
     */
    public final Socket getSSLSocket( String server, int port )
    {
        // The expected host defaults to the name of the server being connected to.
        return getSSLSocket( server, port, server );
    }

    /**
     * Written only by the six-argument getSSLServerSocket; the client methods use their own
     * expectedHost parameter, which shadows this field.
     */
    private String expectedHost;
    public final Socket getSSLSocket( String server, int port, String expectedHost )
    {
        try {
            javax.net.ssl.SSLSocket sock = (javax.net.ssl.SSLSocket)socketFactory.createSocket( server, port );
            try {
                // getSession starts the handshake if it has not yet run, and the session it
                // returns is what the expected host name is checked against.
                if ( hostnameVerifier.verifyHostname(expectedHost, sock.getSession()) == false ) {
                    throw new IOException("[SSLSocketJVM13.getSSLSocket] Hostname verifying failed!");
                }
            }
            catch ( Throwable ex ) {
                // Closes the socket whose check failed before the error is rethrown, so it does
                // not stay open.
                closeQuietly( sock );
                throw ex;
            }

            return sock;
        }
        catch ( Throwable ex ) {
            throw sneakyThrow( ex );
        }
    }

    /**
     * Creates a connection to a SSL server through an HTTP proxy.
     *
     * @param server	Address of SSL server.
     * @param port	SSL port for connection.
     * @return Socket	a socket connection.
     */
    public final Socket getSSLSocketThruProxy(
        String server, int port, String proxyServer,
        int proxyPort, String proxyUser, String proxyPassword )
    {
        return getSSLSocketThruProxy( server, port, proxyServer, proxyPort, proxyUser, proxyPassword, server );
    }

    public final Socket getSSLSocketThruProxy(
        String server, int port, String proxyServer,
        int proxyPort, String proxyUser, String proxyPassword, String expectedHost )
    {
        try {
            // With autoClose true, closing the SSL socket also closes the proxy connection beneath
            // it.
            boolean autoClose = true;
            Socket sock = new Socket( proxyServer, proxyPort );
            try {
                // Negotiates a tunnel to server:port through the proxy over the plain socket; TLS
                // is layered on only after this returns.
                IXProtocol.doProxyHandshake(
                    sock, server, port, proxyUser, proxyPassword );

                // use SSL version of Socket constructor without passing array of
                // enabled protocols to ensure that SSLSocket will use the default
                // SSL/TLS specified by the JRE/JSSE.
                javax.net.ssl.SSLSocket sslSock = (javax.net.ssl.SSLSocket)socketFactory.createSocket( sock, server, port, autoClose );

                if ( sslSock == null )
                {
                    sslSock.close();
                    throw new IOException("[SSLSocketJVM13.getSSLSocket] Cannot get SSL Socket. There is issue in your network connection!");
                }

                // The session checked belongs to the layered SSL socket, and the name verified is
                // expectedHost, not the proxy address.
                if ( hostnameVerifier.verifyHostname(expectedHost, sslSock.getSession()) == false ) {
                    throw new IOException("[SSLSocketJVM13.getSSLSocket] Hostname verifying failed!");
                }

                return sslSock;
            }
            catch ( Throwable ex ) {
                // Closing the plain proxy socket also cuts the connection under any SSL socket
                // already layered on it.
                closeQuietly( sock );
                throw ex;
            }
        }
        catch ( Throwable ex ) {
            throw sneakyThrow( ex );
        }
    }

    public final Socket getSSLSocketThruSocks(
        String server, int port, String socksServer,
        int socksPort, String socksUser, String socksPassword )
    {
        return getSSLSocketThruSocks( server, port, socksServer, socksPort, socksUser, socksPassword, server );
    }

    public final Socket getSSLSocketThruSocks(
        String server, int port, String socksServer,
        int socksPort, String socksUser, String socksPassword, String expectedHost )
    {
        try {
            boolean autoClose = true;
            Socket sock = new Socket( socksServer, socksPort );
            try {
                // Same order as the proxy case: SOCKS negotiation to server:port first, then TLS
                // over the same socket, then the host name check.
                IXProtocol.doSocksHandshake(
                    sock, server, port, socksUser, socksPassword );

                javax.net.ssl.SSLSocket sslSock = (javax.net.ssl.SSLSocket)socketFactory.createSocket( sock, server, port, autoClose );

                if ( hostnameVerifier.verifyHostname(expectedHost, sslSock.getSession()) == false ) {
                    throw new IOException("[SSLSocketJVM13.getSSLSocket] Hostname verifying failed!");
                }

                return sslSock;
            }
            catch ( Throwable ex ) {
                closeQuietly( sock );
                throw ex;
            }
        }
        catch ( Throwable ex ) {
            throw sneakyThrow( ex );
        }
    }


    public final ServerSocket getSSLServerSocket(
        String host,
        int port,
        int connections,
        InputStream keyStoreStream,
        String keyStorePassword
    )
    {
        try {
            // One password both opens the keystore and unlocks its keys, so the two must share it.
            final char[] password = keyStorePassword.toCharArray( );
            final SSLContext sslContext = SSLContext.getInstance( "TLS" );

            KeyManagerFactory keyMgrFactory = KeyManagerFactory.getInstance( keyManagerAlgorithm );
            KeyStore keyStore = KeyStore.getInstance( "JKS" );
            keyStore.load( keyStoreStream, password );
            keyMgrFactory.init( keyStore, password );
            // No trust managers are given and client authentication is switched off below, so
            // clients are not asked for certificates.
            sslContext.init( keyMgrFactory.getKeyManagers(), null, new SecureRandom() );

            final SSLServerSocketFactory factory = sslContext.getServerSocketFactory( );
            SSLServerSocket serverSocket;
            // A null or empty host listens on all local addresses; otherwise only on the address
            // the name resolves to. connections is the accept backlog.
            if ( host == null || "".equals(host) )
            {
                serverSocket = (SSLServerSocket)factory.createServerSocket( port, connections );
            }
            else
            {
                serverSocket = (SSLServerSocket)factory.createServerSocket( port, connections, InetAddress.getByName(host) );
            }

            // Enables the factory's default cipher suites on the new socket.
            final String[] suites = factory.getDefaultCipherSuites();
            serverSocket.setEnabledCipherSuites( suites );
            serverSocket.setNeedClientAuth( false );
            return serverSocket;
        }
        catch ( Throwable ex ) {
            throw sneakyThrow( ex );
        }
    }

    public final ServerSocket getSSLServerSocket(
        String host,
        int port,
        int connections,
        InputStream keyStoreStream,
        String keyStorePassword,
        String expectedHost
    )
    {
        // Stores the expected host, then builds the same server socket as the five-argument form.
        this.expectedHost = expectedHost;
        return getSSLServerSocket(host, port, connections, keyStoreStream, keyStorePassword);
    }

    private static void closeQuietly( Socket s )
    {
        // Close errors are ignored so that the exception that caused the cleanup is the one
        // rethrown.
        try { s.close(); } catch ( IOException ignored ) { }
    }

    /** Rethrows the given throwable unchanged without declaring it. */
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        // At each call site T is inferred as RuntimeException, so the compiler lets any Throwable
        // be thrown without being declared. The cast is erased at run time, so the object is
        // thrown as it is. The RuntimeException return type lets callers write throw
        // sneakyThrow(ex), which the compiler treats as ending the method.
        throw (T)thrown;
    }

}
