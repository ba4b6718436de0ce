/*
 * Builds a POST request whose first fields are the login name, password and sequence number, sends
 * it to the backup server and returns the response stream. open() either sends through one shared
 * plain client to defaultHost on port 80, or works out protocol, host and port from the instance
 * fields and the application's server address and sends through a shared connector that
 * setupSocketFactory picks from the proxy settings. Subclasses supply the URL path through
 * getPath(). Both send paths take a host from the response cookies once and pass it on every later
 * request.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import com.ixdaria.fileutil.ParsedEntry;
import com.ixdaria.fileutil.S4Connection;
import com.ixdaria.fileutil.SecureSocks4Connector;

/**
 * generic binary HTTP post request
 */
public abstract class HttpRequestBase extends RecordBlock
{

	/**
	 * Shared across all requests; numbers the debug dump files debug/block0, debug/block1 and so
	 * on, one per request sent while debugging is on.
	 */
	private static int debugBlockCount= 0;

	/**
	 * Shared by every request and both send paths; it stays null until the first response whose
	 * cookie list has an entry with a host, and from then on that host is passed to every later
	 * post.
	 */
	private static String activeHost= null;

	public AppContext settings= null;

	private String protocol= null;

	/**
	 * May carry a port after a colon, which open() splits off and uses in place of any configured
	 * port.
	 */
	public String host= null;

	/**
	* A custom port number that, when set, replaces the port
	* of the configured server address.
	*/
	private String port= null;

	/**
	 * Built on first use and then reused by every instance, so a change of protocol or proxy
	 * settings takes effect only after resetSocketFactory().
	 */
	private static HttpClient socketFactory= null;

	/**
	 * When true, open() ignores settings and the host, protocol and port fields and posts to
	 * defaultHost on port 80.
	 */
	public boolean useCachedFactory= false;

	/**
	 * Separate from socketFactory and not cleared by resetSocketFactory().
	 */
	private static HttpClient cachedFactory= null;

	public static String defaultHost= "server.example";

	/**
	* @return the path to use after the host name
	* when sending the HTTP POST request
	*/
	public abstract String getPath();

	public HttpRequestBase( String loginName, String password, AppContext settings )
	{
		this( loginName, password, 0, settings );
	}

	/**
	 * Adds the login name, password and sequence number as the first three fields; the shorter
	 * constructor passes sequence 0.
	 */
	public HttpRequestBase( String loginName, String password, int sequence, AppContext settings )
	{
		this.settings= settings;
		addField( "LOGIN_NAME", loginName );
		addField( "PASSWORD", password );
		addField( "SEQ", Integer.toString( sequence ) );
	}

	public final InputStream open()
		throws IOException
	{
		InputStream in= null;

		if( useCachedFactory )
		{
			if( cachedFactory == null )
				cachedFactory= new HttpClient();

			String path= getPath();
			in= cachedFactory.doPostContent( defaultHost, "80", path, this, activeHost );
			// Only the first cookie with a non-null host is taken; the labeled break leaves the
			// block as soon as one is found.
			checkCookies:
			if( activeHost == null )
			{
				Iterator it= cachedFactory.getCookies().listIterator();
				for(;it.hasNext();)
				{
					ParsedEntry cookie=
						(ParsedEntry) it.next();
					String cookieString= cookie.getHost();
					if( cookieString != null)
					{
						activeHost= cookieString;
						System.out.println( "" + Thread.currentThread() + " " + activeHost );
						break checkCookies;
					}
				}
			}
			return in;
		}
		else
		{
			String protocol= null;
			String host= null;
			String port= null;
			if( settings != null )
			{
				ServerAddress sAddress= settings.getServerAddress();
				// A null or empty override falls back to the configured server address, e.g. host
				// "" with a configured host of files.example sends to files.example.
				protocol= ( "".equals( this.protocol ) || this.protocol == null ) ? sAddress.getProtocol() : this.protocol;
				host= ( "".equals( this.host ) || this.host == null ) ? sAddress.getHost() : this.host;
				port= ( "".equals( this.port ) || this.port == null ) ? sAddress.getPort() : this.port;
			}
			else
			{
				protocol= this.protocol;
				host= this.host;
				// Without settings the port follows only the protocol: "https" gives 443, anything
				// else, including null, gives 80.
				port= "https".equals( protocol ) ? "443" : "80";
			}
			if( socketFactory == null )
				setupSocketFactory( protocol );
			String path= getPath();
			// E.g. host "files.example:8443" becomes host "files.example" and port "8443",
			// replacing the port chosen above.
			int colonIndex= host.indexOf( ":" );
			if( colonIndex != -1 )
			{
				port= host.substring( colonIndex + 1 );
				host= host.substring( 0, colonIndex );
			}
			if( SystemInfo2.afcDebugEnabled )
			{
				// Writes the exact request body to a numbered file before sending, creating the
				// debug directory first if it is missing.
				File debugBlock= new File( "debug" + File.separator + "block" + ( debugBlockCount++ ) );
				File parentDir= debugBlock.getParentFile();
				if( parentDir != null && !parentDir.exists() )
					FileUtil.mkdirs( parentDir, true );
				System.out.println( debugBlock.getPath() + " header-size=" + Integer.toString( getLength() ) );
				OutputStream debugOut= new FileOutputStream( debugBlock );
				try { writeTo( debugOut ); }
				finally { debugOut.close(); }
			}
			in= socketFactory.doPostContent( host, port, path, this, activeHost );
			checkSockFactoryCookies:
			if( activeHost == null )
			{
				Iterator it= socketFactory.getCookies().listIterator();
				for(;it.hasNext();)
				{
					ParsedEntry cookie=
						(ParsedEntry) it.next();
					String cookieString= cookie.getHost();
					if( cookieString != null)
					{
						activeHost= cookieString;
						System.out.println( "" + Thread.currentThread() + " " + activeHost );
						break checkSockFactoryCookies;
					}
				}
			}
			return in;
		}
	}

	public final String getUserAgent()
	{
		return SystemInfo2.getLocalIpAddress();
	}

	/**
	 * Picks the shared connector in a fixed priority: a SOCKS5 host if configured, else a SOCKS4
	 * host, else the HTTP or HTTPS proxy for the protocol, else a direct client; the https branch
	 * takes the secure form of each. Without settings, the instance's protocol field decides
	 * instead of the argument.
	 */
	public final void setupSocketFactory( String protocol )
	{
		if( settings != null )
		{
			ConfigFile2 config= settings.getConfigFile();
			if( "https".equals( protocol ) )
			{
				if( config.getSock5Host() != null )
				{
					String sock5Host= config.getSock5Host();
					String sock5Port= config.getSock5Port();
					String proxyUser= config.getProxyUsername();
					String proxyPass= config.getProxyPassword();
					socketFactory= new SecureAuthConnector( sock5Host, sock5Port, proxyUser, proxyPass );
				}
				else if( config.getSock4Host() != null )
				{
					String sock4Host= config.getSock4Host();
					String sock4Port= config.getSock4Port();
					socketFactory= new SecureSocks4Connector( sock4Host, sock4Port, 300000, null, null );
				}
				else if( config.getHttpsProxyHost() != null )
				{
					String proxyHost= config.getHttpsProxyHost();
					String proxyPort= config.getHttpsProxyPort();
					String proxyUser= config.getProxyUsername();
					String proxyPass= config.getProxyPassword();
					socketFactory= new HttpsConnection( proxyHost, proxyPort, proxyUser, proxyPass );
				}
				else
					socketFactory= new SecureHttpClient();
			}
			else
			{
				if( config.getSock5Host() != null )
				{
					String sock5Host= config.getSock5Host();
					String sock5Port= config.getSock5Port();
					String proxyUser= config.getProxyUsername();
					String proxyPass= config.getProxyPassword();
					socketFactory= new Socks5Client( sock5Host, sock5Port, proxyUser, proxyPass );
				}
				else if( config.getSock4Host() != null )
				{
					String sock4Host= config.getSock4Host();
					String sock4Port= config.getSock4Port();
					socketFactory= new S4Connection( sock4Host, sock4Port, 300000, null, null );
				}
				else if( config.getHttpProxyHost() != null )
				{
					String proxyHost= config.getHttpProxyHost();
					String proxyPort= config.getHttpProxyPort();
					String proxyUser= config.getProxyUsername();
					String proxyPass= config.getProxyPassword();
					socketFactory= new PersistentConnection( proxyHost, proxyPort, proxyUser, proxyPass );
				}
				else
					socketFactory= new HttpClient();
			}
		}
		else
		{
			if( "https".equals( this.protocol ) )
				socketFactory= new SecureHttpClient();
			else
				socketFactory= new HttpClient();
		}
	}

	/**
	 * The next open() that does not use the cached client rebuilds the connector from the current
	 * settings.
	 */
	public final static void resetSocketFactory()
	{
		socketFactory= null;
	}

}
