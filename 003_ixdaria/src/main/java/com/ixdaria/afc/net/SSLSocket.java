package com.ixdaria.afc.net;

import com.ixdaria.backup.SystemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * 
 * <b>Purpose of this abstract class is to instantiate a secure socket and return it.</b>
 */
public abstract class SSLSocket
{
	/** 
	 * Key manager algorithm: IbmX509 on IBM VMs, SunX509 otherwise
	 */
	public static final String keyManagerAlgorithm = SystemInfo.isIbmVendor ? "IbmX509" : "SunX509";

	/**
	 * These process-wide settings are applied the first time SSLSocket is loaded, and they affect
	 * every connection in the JVM, not only SSL ones.
	 */
	static
	{
		// 180 seconds timeout when connecting
		System.setProperty("sun.net.client.defaultConnectTimeout", "180000");
		// 600 seconds timeout when reading from input stream
		System.setProperty("sun.net.client.defaultReadTimeout", "600000");
		// this is to refresh dns cache
		// after 1 hour, dns will be redo when re-connect
		java.security.Security.setProperty("sun.net.inetaddr.ttl", "3600");
		// Successful DNS lookups are cached for 3600 s, for example so that a server moved to a
		// new IP address is picked up within an hour without a restart.
		java.security.Security.setProperty("networkaddress.cache.ttl", "3600");
		// A value of 0 means failed lookups are never cached, so a host that was down for a moment
		// resolves again on the next try.
		java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
		// Both the legacy sun.* and the standard networkaddress.* names are set, so either lookup
		// path sees the same TTL.
		java.security.Security.setProperty("sun.net.inetaddr.negative.ttl", "0");
	}

	/**
	 * Get SSL secure socket
	 * @param sHost host name
	 * @param iPort port number
	 * @return Secure socket instance
	 */
	public abstract Socket getSSLSocket(String sHost, int iPort) throws IOException;

	/**
	 * Get SSL secure socket
	 * @param sHost host name
	 * @param iPort port number
	 * @param sKeystorePassphrase Keystore passphrase
	 * @return Secure socket instance
	 */
	public abstract Socket getSSLSocket(String sHost, int iPort, String sKeystorePassphrase) throws IOException;

	/**
	 * Get SSL secure socket
	 * @param sHost host name
	 * @param iPort port number
	 * @param sProxyHost Proxy Host name
	 * @param iProxyPort Proxy Port
	 * @param sProxyUserName	proxy authentication user name
	 * @param sProxyPassword	proxy authentication password
	 * @return Secure socket instance
	 */
	public abstract Socket getSSLSocketThruProxy(String sHost, int iPort, String sProxyHost, int iProxyPort, String sProxyUserName, String sProxyPassword) throws IOException;

	/**
	 * 	Get SSL secure socket
	 * @param sHost host name
	 * @param iPort port number
	 * @param sProxyHost Proxy Host name
	 * @param iProxyPort Proxy Port
	 * @param sProxyUserName	proxy authentication user name
	 * @param sProxyPassword	proxy authentication password
	 * @param sKeystorePassphrase Keystore passphrase
	 * @return Secure socket instance
	 */
	public abstract Socket getSSLSocketThruProxy(String sHost, int iPort, String sProxyHost, int iProxyPort, String sProxyUserName, String sProxyPassword, String sKeystorePassphrase) throws IOException;

	/**
	 * Get SSL secure socket thru SOCKS
	 * @param sHost host name
	 * @param iPort port number
	 * @param sProxyHost Socks Host name
	 * @param iProxyPort Socks Port
	 * @param sProxyUserName	proxy authentication user name
	 * @param sProxyPassword	proxy authentication password
	 * @return Secure socket instance
	 */
	public abstract Socket getSSLSocketThruSocks(String sHost, int iPort, String sProxyHost, int iProxyPort, String sProxyUserName, String sProxyPassword) throws IOException;

	/**
	 * Get SSL secure socket thru SOCKS
	 * @param sHost host name
	 * @param iPort port number
	 * @param sProxyHost Socks Host name
	 * @param iProxyPort Socks Port
	 * @param sProxyUserName	proxy authentication user name
	 * @param sProxyPassword	proxy authentication password
	 * @param sKeystorePassphrase Keystore passphrase
	 * @return Secure socket instance
	 */
	public abstract Socket getSSLSocketThruSocks(String sHost, int iPort, String sProxyHost, int iProxyPort, String sProxyUserName, String sProxyPassword, String sKeystorePassphrase) throws IOException;

	/**
	 * Get SSL server socket
	 * @param sKeyStoreName keystore name
	 * @param iPort port number
	 * @param iBackLog back log
	 * @param isKeyStoreFile input stream of the file containing the keystore 
	 * @param sPassPhrase passphrase for key encrytion
	 * @return Secure socket instance
	 * @throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException
	 */
	public abstract ServerSocket getSSLServerSocket(String sKeyStoreName, int iPort, int iBackLog, InputStream isKeyStoreFile, String sPassPhrase)
			throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException;

	/**
	 * Get SSL server socket by given host name
	 * @param sKeyStoreName keystore name
	 * @param iPort port number
	 * @param iBackLog back log
	 * @param isKeyStoreFile input stream of the file containing the keystore 
	 * @param sHostName public host name 
	 * @param sPassPhrase passphrase for key encrytion
	 * @return Secure socket instance
	 * @throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException
	 */
	public abstract ServerSocket getSSLServerSocket(String sKeyStoreName, int iPort, int iBackLog, InputStream isKeyStoreFile, String sHostName, String sPassPhrase)
			throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException;

	/**
	 * Create a new instance of the concrete SSLSocket for the running Java version
	 * @return a new instance of a concrete SSLSocket
	 */
	public static final SSLSocket getInstance()
	{
		try
		{
			Class c;
			// A plain string comparison: "1.5", "1.6" and "9" all sort after "1.4", but "1.4" and
			// "1.4.2" do not, so every 1.4.x JVM takes the else branch.
			if (SystemInfo.javaVersion.compareTo("1.4") > 0)
			{
				c = Class.forName("com.ixdaria.obcc.zi");
			}
			else
			{
				c = Class.forName("com.ixdaria.obcc.pl");
			}

			// Requires a public no-argument constructor; if the class cannot be built, the
			// error goes up unwrapped through sneakyThrow.
			return (SSLSocket) c.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			// The classes named above are not in this build: use its JSSE implementation.
			return new com.ixdaria.backup.JvmSslSocket();
		}
		catch (Throwable t)
		{
			// Passes checked exceptions such as InstantiationException up to the caller even
			// though getInstance declares none; the throw keeps the compiler satisfied, and the
			// call itself never returns.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Rethrow any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because of erasure the cast is not checked, so the original throwable comes out
		// unchanged.
		throw (T) thrown;
	}
}
