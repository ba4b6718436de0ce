package com.ixdaria.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The six routes that HttpRequestBase.setupSocketFactory picks from the config file, each
 * against an echo server on this machine. The proxies are Debian's tinyproxy (HTTP, CONNECT,
 * Basic auth) and dante-server (SOCKS4, SOCKS5), started here; they connect out from 127.0.0.2,
 * so the server sees which requests came through a proxy. SOCKS5 logs in as the system user
 * ixsocks with password ixsockspw, which .ci/run creates.
 */
public class HttpRoutesTest
{
	static File dir;
	/**
	 * Ports of the plain and TLS echo listeners and of the two proxy processes; all are fixed once
	 * in startServers.
	 */
	static int httpPort, httpsPort, proxyPort, socksPort;
	static Process tinyproxy, danted;
	/**
	 * Written by the echo threads and read by the test thread, hence volatile. lastPeer is the
	 * client address of the last request, and lastCookie is its Cookie header value.
	 */
	static volatile String lastPeer, lastCookie;
	AppContext context;
	/**
	 * Per-test request path and host name. Some tests change them before calling assertRoute;
	 * JUnit makes a new instance for each test, so the changes do not carry over.
	 */
	String path= "/echo", host= "localhost";

	@BeforeClass
	public static void startServers() throws Exception
	{
		dir = Files.createTempDirectory( "routes" ).toFile();
		String keys = new File( dir, "server.jks" ).getPath();
		run( "keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=backup-node", "-ext", "SAN=dns:localhost", "-validity", "2",
			"-storetype", "JKS", "-keystore", keys, "-storepass", "changeit", "-keypass", "changeit" );
		// The same key store serves as the client's trust store, so the self-signed server
		// certificate is trusted.
		System.setProperty( "javax.net.ssl.trustStore", keys );
		KeyStore store= KeyStore.getInstance( "JKS" );
		store.load( new FileInputStream( keys ), "changeit".toCharArray() );
		KeyManagerFactory kmf= KeyManagerFactory.getInstance( "SunX509" );
		kmf.init( store, "changeit".toCharArray() );
		SSLContext ssl= SSLContext.getInstance( "TLS" );
		ssl.init( kmf.getKeyManagers(), null, null );
		InetAddress loopback= InetAddress.getByName( "127.0.0.1" );
		httpPort= serve( new ServerSocket( 0, 50, loopback ) );
		httpsPort= serve( ssl.getServerSocketFactory().createServerSocket( 0, 50, loopback ) );

		proxyPort= freePort();
		tinyproxy= start( "tinyproxy.conf", "Port " + proxyPort + "\nListen 127.0.0.1\nBind 127.0.0.2\nAllow 127.0.0.1\n"
			+ "BasicAuth proxyuser proxypw\nLogLevel Error\n", "tinyproxy", "-d", "-c" );
		socksPort= freePort();
		// danted also binds its outgoing side to 127.0.0.2. It allows SOCKS without login or with
		// a username and password, so the SOCKS4 and SOCKS5 tests share one port.
		danted= start( "danted.conf", "logoutput: stderr\ninternal: 127.0.0.1 port = " + socksPort + "\nexternal: 127.0.0.2\n"
			+ "clientmethod: none\nsocksmethod: username none\nuser.privileged: root\nuser.unprivileged: nobody\n"
			+ "client pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\nsocks pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n", "danted", "-f" );
		// The proxies start asynchronously, so no test may run until both ports accept
		// connections.
		waitFor( proxyPort );
		waitFor( socksPort );
	}

	@AfterClass
	public static void stopProxies()
	{
		tinyproxy.destroy();
		danted.destroy();
		// The chosen socket factory is held beyond a single request, so it is reset after the
		// class and before each test. This keeps one route's setup from leaking into the next.
		HttpRequestBase.resetSocketFactory();
	}

	@Before
	public void newContext()
	{
		HttpRequestBase.resetSocketFactory();
		context= new AppContext( dir.getPath(), dir.getPath() );
	}

	@Test
	public void directHttp() throws Exception
	{
		assertRoute( "http", "127.0.0.1" );
	}

	@Test
	public void directHttps() throws Exception
	{
		assertRoute( "https", "127.0.0.1" );
		// The certificate names only localhost, so requesting the same server by IP address must
		// make open throw an IOException.
		host= "127.0.0.1"; // a name that the certificate does not hold
		try
		{
			assertRoute( "https", "127.0.0.1" );
			fail( "host name not on the certificate was accepted" );
		}
		catch( java.io.IOException refused )
		{
		}
	}

	@Test
	public void builtInCaCertificateOnlyForItsOwnHost() throws Exception
	{
		// Builds a CA key pair and a node key pair with CN backup-node, then has the CA sign the
		// node's request to give a single-certificate chain.
		String ca= new File( dir, "ca.jks" ).getPath(), node= new File( dir, "node.jks" ).getPath();
		String csr= new File( dir, "node.csr" ).getPath(), crt= new File( dir, "node.crt" ).getPath();
		run( "keytool", "-genkeypair", "-alias", "ca", "-keyalg", "EC", "-ext", "bc:c", "-keystore", ca, "-storepass", "changeit",
			"-dname", "EMAILADDRESS=ca@vendor-a.example, CN=Vendor A CA, OU=Certificate Authority, O=Vendor A, L=Hong Kong, ST=Hong Kong SAR, C=CN" );
		run( "keytool", "-genkeypair", "-alias", "node", "-keyalg", "EC", "-dname", "CN=backup-node", "-keystore", node, "-storepass", "changeit" );
		run( "keytool", "-certreq", "-alias", "node", "-keystore", node, "-storepass", "changeit", "-file", csr );
		run( "keytool", "-gencert", "-alias", "ca", "-keystore", ca, "-storepass", "changeit", "-infile", csr, "-outfile", crt );
		Certificate[] chain= { CertificateFactory.getInstance( "X.509" ).generateCertificate( new FileInputStream( crt ) ) };
		// A dynamic SSLSession that answers only getPeerCertificates with that chain and returns
		// null for every other method. This lets the verifier be called without a real handshake.
		SSLSession session= (SSLSession) Proxy.newProxyInstance( getClass().getClassLoader(), new Class[] { SSLSession.class },
			( proxy, method, args ) -> "getPeerCertificates".equals( method.getName() ) ? chain : null );
		HostnameVerifier verifier= new com.ixdaria.fileutil.CertHostnameVerifier2();
		// The verifier accepts the CA-signed certificate for backup-node but refuses it for
		// localhost.
		assertTrue( verifier.verify( "backup-node", session ) );
		assertFalse( "a certificate of the built-in CA was accepted for another host", verifier.verify( "localhost", session ) );
	}

	@Test
	public void httpProxy() throws Exception
	{
		// Config keys come in name and value pairs. The proxy host and port keys select the HTTP
		// proxy route, and the PROXY_ keys give its Basic login.
		assertRoute( "http", "127.0.0.2", "http.proxyHost", "localhost", "http.proxyPort", "" + proxyPort,
			"PROXY_USERNAME", "proxyuser", "PROXY_PASSWORD", "proxypw" );
	}

	@Test
	public void httpsThroughHttpProxy() throws Exception
	{
		assertRoute( "https", "127.0.0.2", "https.proxyHost", "localhost", "https.proxyPort", "" + proxyPort,
			"PROXY_USERNAME", "proxyuser", "PROXY_PASSWORD", "proxypw" );
	}

	@Test
	public void socks4() throws Exception
	{
		// The same SOCKS4 settings must work for both the plain and the TLS listener.
		assertRoute( "http", "127.0.0.2", "SOCK4_HOST", "localhost", "SOCK4_PORT", "" + socksPort );
		assertRoute( "https", "127.0.0.2", "SOCK4_HOST", "localhost", "SOCK4_PORT", "" + socksPort );
	}

	@Test
	public void socks5() throws Exception
	{
		assertRoute( "http", "127.0.0.2", "SOCK5_HOST", "localhost", "SOCK5_PORT", "" + socksPort,
			"PROXY_USERNAME", "ixsocks", "PROXY_PASSWORD", "ixsockspw" );
		assertRoute( "https", "127.0.0.2", "SOCK5_HOST", "localhost", "SOCK5_PORT", "" + socksPort,
			"PROXY_USERNAME", "ixsocks", "PROXY_PASSWORD", "ixsockspw" );
	}

	@Test
	public void chunkedReply() throws Exception
	{
		// On /chunked the server splits the echoed body into two chunks, which the client must
		// join back into the full body.
		path= "/chunked";
		assertRoute( "http", "127.0.0.1" );
	}

	@Test( expected= java.io.IOException.class )
	public void chunkCutShortIsAnError() throws Exception
	{
		// The server announces one chunk of the full length, sends half, then closes. The short
		// read must surface as an IOException.
		path= "/chunked/cut";
		assertRoute( "http", "127.0.0.1" );
	}

	@Test( timeout= 20000 )
	public void keptAliveReplyWithLowerCaseHeaders() throws Exception
	{
		// /kept leaves the connection open and uses a lower-case content-length header, so the
		// second request can go over the same socket. The timeout catches a reader that waits for
		// end of stream instead of counting the length.
		path= "/kept";
		assertRoute( "http", "127.0.0.1" );
		assertRoute( "http", "127.0.0.1" );
	}

	@Test
	public void keptSocketClosedByServerIsRetried() throws Exception
	{
		// /once replies on a kept connection and then closes it. The second request finds the
		// socket closed and must be retried on a new one.
		path= "/once";
		assertRoute( "http", "127.0.0.1" );
		assertRoute( "http", "127.0.0.1" );
	}

	@Test
	public void sessionCookieIsSentBack() throws Exception
	{
		// Each reply sets SID=route. The second request must carry that cookie, and lastCookie
		// holds what the last request sent.
		assertRoute( "http", "127.0.0.1" );
		assertRoute( "http", "127.0.0.1" );
		assertEquals( "SID=route", lastCookie );
	}

	@Test( expected= java.io.IOException.class )
	public void refusedProxyLogin() throws Exception
	{
		// danted refuses the wrong SOCKS5 password, so the request is expected to fail with an
		// IOException.
		assertRoute( "http", "127.0.0.2", "SOCK5_HOST", "localhost", "SOCK5_PORT", "" + socksPort,
			"PROXY_USERNAME", "ixsocks", "PROXY_PASSWORD", "wrong" );
	}

	/** Posts a request by the given protocol and config keys; the server echoes its body back. */
	void assertRoute( String protocol, String peer, String... keys ) throws Exception
	{
		// Resets the factory so that the keys set below decide the route for this request.
		HttpRequestBase.resetSocketFactory();
		for( int i= 0; i < keys.length; i+= 2 )
			context.getConfigFile().setValue( keys[i], keys[i + 1] );
		// Points the request at the TLS listener for https and at the plain one otherwise, using
		// the current host field.
		context.setServerAddress( new ServerAddress( protocol, host, "" + ( "https".equals( protocol ) ? httpsPort : httpPort ) ) );
		// An anonymous subclass whose getPath returns the test's current path field, which selects
		// the server's behaviour.
		HttpRequestBase request= new HttpRequestBase( "alice", "secret", context )
		{
			public String getPath()
			{
				return path;
			}
		};
		// Cleared first so that a value left by an earlier request cannot pass the peer check.
		lastPeer= null;
		InputStream in= request.open();
		ByteArrayOutputStream reply= new ByteArrayOutputStream();
		for( int b; ( b= in.read() ) != -1; )
			reply.write( b );
		in.close();
		// The server echoes the body back, so the bytes read must equal what the request
		// serialises.
		assertArrayEquals( request.toByteArray(), reply.toByteArray() );
		assertEquals( peer, lastPeer );
	}

	static int serve( final ServerSocket server )
	{
		// Accepts connections until the socket fails, giving each one its own echo thread. It is a
		// daemon thread, so it does not keep the JVM alive after the tests.
		Thread accept= new Thread( () -> {
			try
			{
				while( true )
				{
					Socket socket= server.accept();
					new Thread( () -> echo( socket ) ).start();
				}
			}
			catch( Exception e )
			{
			}
		} );
		accept.setDaemon( true );
		accept.start();
		return server.getLocalPort();
	}

	@SuppressWarnings( "deprecation" )
	static void echo( Socket socket )
	{
		try( Socket s= socket )
		{
			DataInputStream in= new DataInputStream( s.getInputStream() );
			for( String request; ( request= in.readLine() ) != null; ) // /kept and /once keep the connection alive, /once closes it after all
			{
				int length= 0;
				boolean chunked= request.contains( "/chunked" ), cut= request.contains( "/cut" ), kept= request.contains( "/kept" ) || request.contains( "/once" );
				lastCookie= null;
				// Reads headers up to the blank line. Content-Length is matched in any letter
				// case; 15 is the length of the prefix "content-length:" and 8 that of "Cookie: ".
				for( String line; ( line= in.readLine() ) != null && !line.isEmpty(); )
					if( line.toLowerCase().startsWith( "content-length:" ) )
						length= Integer.parseInt( line.substring( 15 ).trim() );
					else if( line.startsWith( "Cookie: " ) )
						lastCookie= line.substring( 8 );
				// The length stays 0 when no Content-Length header came, so an empty body is read.
				byte[] body= new byte[length];
				in.readFully( body );
				lastPeer= s.getInetAddress().getHostAddress();
				OutputStream out= s.getOutputStream();
				// Only /kept and /once leave out Connection: close, which keeps the client reading
				// further replies on this socket.
				String header= "HTTP/1.1 200 OK\r\nSet-Cookie: SID=route; path=/\r\n" + ( kept ? "" : "Connection: close\r\n" );
				if( chunked )
				{
					// For example, a 10-byte body gives half 5: the first chunk declares 5 and the
					// second declares 5, followed by the zero terminator. When the reply is cut,
					// the first chunk declares 10 ("a" in hex) but only 5 bytes follow.
					int half= length / 2;
					out.write( ( header + "Transfer-Encoding: chunked\r\n\r\n" + Integer.toHexString( cut ? length : half ) + "\r\n" ).getBytes( "ISO-8859-1" ) );
					out.write( body, 0, half );
					if( cut )
						return; // the connection drops inside the chunk
					out.write( ( "\r\n" + Integer.toHexString( length - half ) + "\r\n" ).getBytes( "ISO-8859-1" ) );
					out.write( body, half, length - half );
					out.write( "\r\n0\r\n\r\n".getBytes( "ISO-8859-1" ) );
				}
				else
				{
					out.write( ( header + ( kept ? "content-length: " : "Content-Length: " ) + length + "\r\n\r\n" ).getBytes( "ISO-8859-1" ) );
					out.write( body );
				}
				out.flush();
				// A plain request ends the connection after one reply, and so does /once after its
				// first reply. Only /kept loops for the next request line.
				if( !kept || request.contains( "/once" ) )
					return;
			}
		}
		catch( Exception e )
		{
		}
	}

	static Process start( String name, String config, String... command ) throws Exception
	{
		File file= new File( dir, name );
		try( FileWriter w= new FileWriter( file ) )
		{
			w.write( config );
		}
		// The config file's path becomes the last argument, right after the option that takes it,
		// such as -c for tinyproxy or -f for danted.
		String[] line= java.util.Arrays.copyOf( command, command.length + 1 );
		line[command.length]= file.getPath();
		return new ProcessBuilder( line ).redirectErrorStream( true ).redirectOutput( new File( dir, name + ".log" ) ).start();
	}

	static void run( String... command ) throws Exception
	{
		// Requires exit code 0. Output of each run overwrites keytool.log.
		assertEquals( 0, new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( new File( dir, "keytool.log" ) ).start().waitFor() );
	}

	static int freePort() throws Exception
	{
		try( ServerSocket s= new ServerSocket( 0 ) )
		{
			return s.getLocalPort();
		}
	}

	static void waitFor( int port ) throws Exception
	{
		// Tries to connect every 100 ms. After 102 failed attempts, about 10 seconds, it rethrows
		// the last error.
		for( int i= 0; ; i++ )
		{
			try( Socket s= new Socket( "127.0.0.1", port ) )
			{
				return;
			}
			catch( Exception e )
			{
				if( i > 100 )
					throw e;
				Thread.sleep( 100 );
			}
		}
	}
}
