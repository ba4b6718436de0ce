/*
 * Builds SSL client sockets and TLS server sockets. A client socket is either connected directly
 * or layered over a plain socket already tunnelled through an HTTP proxy or a SOCKS server. All
 * client paths share one static socket factory built at class load. Each then checks the session
 * against the hostname field, closing the socket and failing on a mismatch. The overloads that
 * take a hostname store it in that field and delegate, so the value is per-instance state that
 * persists across later calls. Checked exceptions leave the client methods unchecked through
 * sneakyThrow.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.net.IXProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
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

/**
 * Creates SSL client sockets (direct, through an HTTP proxy or through SOCKS)
 * and SSL server sockets.
 *
 *  note: You need to close the socket in finally
 */
public class JvmSslSocket extends com.ixdaria.afc.net.SSLSocket implements NetDebugFlags 
{
	public static final String VENDOR = System.getProperty("java.vendor");
	public static final boolean IS_SUN_JVM = VENDOR.startsWith("Sun");

	/**
	 * Decides whether a session matches the hostname field; every client path consults it after
	 * its socket is created.
	 */
	private HostnameVerifier hostnameVerifier = new com.ixdaria.fileutil.CertHostnameVerifier2();
	/**
	 * Set only by the overloads that take a hostname and read by every client method, so a call
	 * without one verifies against whatever an earlier call stored, or null.
	 */
	private String hostname;

	private final static TrustManager[] TRUST_MANAGERS = new TrustManager[] { new RelaxedTrustManager() };

	/**
	 * Stays null if the static block fails, in which case every client method fails at its
	 * createSocket call.
	 */
	private static SSLSocketFactory socketFactory;
	
	static {
		try {
			if (IS_SUN_JVM) {
				// Runs only when the vendor string begins with "Sun", registering the legacy
				// provider by reflection before the context is created.
				System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
				Security.addProvider((java.security.Provider) Class.forName("com.sun.net.ssl.internal.ssl.Provider").newInstance());
			}
			
			// With no key managers, this side presents no certificate; trust decisions come from
			// TRUST_MANAGERS alone.
			KeyManager[] km = null;
			SSLContext context = SSLContext.getInstance("SSL");
			context.init(km, TRUST_MANAGERS, new SecureRandom());
			
			socketFactory = context.getSocketFactory();
		}catch (Exception ex) {
			// Errors are only printed, so class loading still succeeds when the factory could not
			// be built.
			ex.printStackTrace();
		}
	}
	
	public JvmSslSocket() {
	}

	public final Socket getSSLSocket(String sHost, int iPort) {
		javax.net.ssl.SSLSocket oSSLSocket = null;
		try {
			// This createSocket overload connects immediately, so the check below handles a socket
			// that came back unconnected.
			oSSLSocket = (javax.net.ssl.SSLSocket) socketFactory.createSocket(sHost, iPort);
			if (!oSSLSocket.isConnected()) {
				if (httpDebug) {
					System.out.println("[SSLSocketJVM14.getSSLSocket] Not connected " +
							"sHost=" + sHost + " iPort=" + iPort);
					System.out.println("[SSLSocketJVM14.getSSLSocket] Closing socket=" + oSSLSocket.toString());
				}
				oSSLSocket.close();
				throw new IOException("[SSLSocketJVM14.getSSLSocket] Cannot get SSL Socket. There is issue in your network connection!");
			}
			if (httpDebug) {
				System.out.println("[SSLSocketJVM14.getSSLSocket] Opened Socket=" + oSSLSocket.toString());
				System.out.println("[SSLSocketJVM14.getSSLSocket] Start Hostname Verify");
			}
			try {
				// getSession starts the handshake if it has not run yet, so handshake failures
				// surface here and are caught below.
				SSLSession session = oSSLSocket.getSession();
				if (!hostnameVerifier.verify(hostname, session)) {
					if (httpDebug) {
						System.out.println("[SSLSocketJVM14.getSSLSocket] Hostname verifying failed. sHost=" + sHost + " Session=" + oSSLSocket.getSession());
						System.out.println("[SSLSocketJVM14.getSSLSocket] Closing socket=" + oSSLSocket.toString());
					}
					oSSLSocket.close();
					throw new IOException("[SSLSocketJVM14.getSSLSocket] Hostname verifying failed!");
				}
				if (httpDebug) {
					System.out.println("[SSLSocketJVM14.getSSLSocket] End Hostname Verify");
					System.out.println("[SSLSocketJVM14.getSSLSocket] Start Handshake");
				}			

			} catch (Throwable thrw) {
				// Any failure in this block, including the hostname IOException just thrown, is
				// printed, closes the socket and is rethrown as a fresh IOException carrying only
				// the message; closing an already closed socket does nothing.
				thrw.printStackTrace();
				try { oSSLSocket.close(); } catch (IOException ignore) { }
				throw new IOException(thrw.getMessage());
			}
		} catch (Throwable e) {
			// This throw never runs, because sneakyThrow throws first; its return type only lets
			// the compiler treat the line as ending the method.
			throw sneakyThrow(e);
		}
		return oSSLSocket;
	}
	

	public final Socket getSSLSocket(String sHost, int iPort, String hostname) {
		this.hostname = hostname;
		return getSSLSocket(sHost, iPort);
	}
	

	public final Socket getSSLSocketThruProxy(String sDestHost, int iDestPort,
		String sProxyHost, int iProxyPort, String sUsername, String sPassword)
	{
		try {
			int iResult = 1;
			Socket oSocket = new Socket(sProxyHost, iProxyPort);
			javax.net.ssl.SSLSocket oSSLSocket;
			try {
				IXProtocol.doProxyHandshake(oSocket, sDestHost, iDestPort, sUsername, sPassword);
				// Layers SSL over the tunnelled socket; the true flag makes closing the SSL socket
				// also close the proxy socket.
				oSSLSocket = (javax.net.ssl.SSLSocket) socketFactory.createSocket(oSocket, sDestHost, iDestPort, true);
			} catch (Throwable t) {
				// The plain socket is closed here only on a failure before layering; once layered,
				// the SSL socket owns it.
				oSocket.close();
				throw t;
			}
			// Verification uses the hostname field, not sDestHost.
			if (!hostnameVerifier.verify(hostname, oSSLSocket.getSession())) {
				oSSLSocket.close();
				throw new IOException("[SSLSocketJVM14.getSSLSocketThruProxy] Hostname verifying failed!");
			}
			return oSSLSocket;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	

	public final Socket getSSLSocketThruProxy(String sDestHost, int iDestPort,
			String sProxyHost, int iProxyPort, String sUsername, String sPassword, String hostname)
	{
		this.hostname = hostname;
		return getSSLSocketThruProxy(sDestHost, iDestPort, sProxyHost, iProxyPort, sUsername, sPassword);
	}	
	

	public final Socket getSSLSocketThruSocks(String sDestHost, int iDestPort,
			String sSocksHost, int iSocksPort, String sUsername, String sPassword)
	{
		try {
			int iResult = 1;
			Socket oSocket = new Socket(sSocksHost, iSocksPort);
			javax.net.ssl.SSLSocket oSSLSocket;
			try {
				// Same sequence as the proxy path, except that the tunnel is negotiated with the
				// SOCKS handshake.
				IXProtocol.doSocksHandshake(oSocket, sDestHost, iDestPort, sUsername, sPassword);
				oSSLSocket = (javax.net.ssl.SSLSocket) socketFactory.createSocket(oSocket, sDestHost, iDestPort, true);
			} catch (Throwable t) {
				oSocket.close();
				throw t;
			}
			if (!hostnameVerifier.verify(hostname, oSSLSocket.getSession())) {
				oSSLSocket.close();
				throw new IOException("[SSLSocketJVM14.getSSLSocketThruSocks] Hostname verifying failed!");
			}
			return oSSLSocket;		
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	 
	public final Socket getSSLSocketThruSocks(String sDestHost, int iDestPort,
			String sSocksHost, int iSocksPort, String sUsername, String sPassword, String hostname)
	{
		this.hostname = hostname;
		return getSSLSocketThruSocks(sDestHost, iDestPort, sSocksHost, iSocksPort, sUsername, sPassword);
	}	
	

	public final ServerSocket getSSLServerSocket(String sHost, int iPort, int iBacklog,
			InputStream iksSslKeyStream, String sSslKeyStorePassword)
				throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException 
	{
		// The same password unlocks both the keystore and its private keys.
		char[] password = sSslKeyStorePassword.toCharArray();
		SSLContext context = SSLContext.getInstance("TLS");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(keyManagerAlgorithm);
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(iksSslKeyStream, password);
		kmf.init(ks, password);
		// Null trust managers make the context use the platform default.
		context.init(kmf.getKeyManagers(), null, new java.security.SecureRandom());
		SSLServerSocketFactory factory = context.getServerSocketFactory();
		SSLServerSocket server = null;
		// A null or empty host binds to all local addresses; otherwise the name is resolved and
		// used as the bind address.
		if ((sHost != null) && !"".equals(sHost)) {
			server = (SSLServerSocket) factory.createServerSocket(iPort, iBacklog, InetAddress.getByName(sHost));
		} else {
			server = (SSLServerSocket) factory.createServerSocket(iPort, iBacklog);
		}
		server.setEnabledCipherSuites(server.getEnabledCipherSuites());
		// Clients are not required to present certificates.
		server.setNeedClientAuth(false);
		return server;
	}

	
	public final ServerSocket getSSLServerSocket(String sHost, int iPort, int iBacklog,
			InputStream iksSslKeyStream, String sSslKeyStorePassword, String hostName)
			throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException 
	{
		// Stores hostName in the shared field read by client verification; the server socket path
		// does not read it.
		this.hostname = hostName;
		return getSSLServerSocket(sHost, iPort, iBacklog, iksSslKeyStream, sSslKeyStorePassword);
	}

	/** Rethrows a checked exception from a method that does not declare it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception escapes unchanged and callers need no
		// throws clause for it.
		throw (T) thrown;
	}
	
}
