/*
 * A parsed Key named "com.ixdaria.obcc.xi" holding server details. init fills its fields from
 * rsv-* values, and equality, ordering and hashing use only the id. locate posts the login name
 * and password to the server's locate page over http or https. It returns the first parsed result
 * with that name, or null if there is none.
 */
package com.ixdaria.backup;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Server information read from the locate reply.
 */
public class ServerInfo2 extends Key implements Comparable
{

	private String id;
	private String version;
	private String hostname;
	private long   port;
	private String protocol;
	private String licensee;
	private String licenseKey;
	private long   licenseType;

	/**
	 * Constructs a new ServerInfo object with the object name "com.ixdaria.obcc.xi"
	 */
	public ServerInfo2()
	{
		this( "com.ixdaria.obcc.xi" );
	}


	protected ServerInfo2( String name )
	{
		super( name );
	}


	public final String getHostname()
	{
		return hostname;
	}


	public final long getPort()
	{
		return port;
	}

	
	public final String getProtocol()
	{
		return protocol;
	}


	protected final void init() throws ValueException
	{
		id          = getStringValue( "rsv-id" );
		version     = getStringValue( "rsv-version" );
		hostname    = getStringValue( "rsv-hostname" );
		port        = getLongValue( "rsv-port" );
		protocol    = getStringValue( "rsv-protocol" );
		licensee    = getStringValue( "rsv-licensee-name" );
		licenseKey  = getStringValue( "rsv-license-key" );
		licenseType = getLongValue( "rsv-license-type" );
	}


	public final boolean equals( Object obj )
	{
		return obj instanceof ServerInfo2 && compareTo( obj ) == 0;
	}


	public final int hashCode()
	{
		return id == null ? -1 : id.hashCode();
	}


	public final int compareTo( Object obj )
	{
		ServerInfo2 other = (ServerInfo2) obj;

		// A null id sorts before any non-null id and two null ids compare equal, which matches
		// hashCode giving -1 for a null id.
		if ( this.id == null ) {
			return other.id == null ? 0 : -1;
		}
		
		if ( other.id == null ) {
			return 1;
		}

		return this.id.compareTo( other.id );
	}


	public static final ServerInfo2 locate( String login, String password, String method, String hostname, int port ) throws IOException
	{
		
		InputStream instream     = null;
		HttpClient httpClient = null;
		
		// Only the exact string "https" selects the secure client, and any other method uses plain
		// HttpClient.
		if ( "https".equals( method ) ) {
			httpClient = new SecureHttpClient();
		}
		else {
			httpClient = new HttpClient();
		}
		
				
		HashMap postFields = new HashMap(2);

		postFields.put( "LoginName", login );
		postFields.put( "Password", password );
		
		XmlReader reader = new XmlReader();

		try
		{
			String strguts =
				new StringBuffer( 256 ).append( method ).append( "://" ).append( hostname ).append( ":" ).append( Integer.toString( port ) ).append(
					"/rdr/obc/locateObsr.obc" )
					.toString();

			String url = new StringBuffer( 256 ).append( strguts ).append( "?u=" ).append( UrlEncoder.encode( login ) ).toString();

			instream = new BufferedInputStream( httpClient.postUrl( url, postFields ), 4096 );

			reader.parse2( instream );

			ArrayList results = new ArrayList( reader.getResults() );

			for ( int i = 0; i < results.size(); i++ ) {
				Key pf = (Key) results.get( i );
				if ( "com.ixdaria.obcc.xi".equals( pf.getName() ) ) {
					// The cast assumes the reader builds a ServerInfo2 for results with this name.
					return (ServerInfo2) pf;
				}
			}
		}
		finally
		{
			// The stream is closed even when posting or parsing throws, and the exception still
			// propagates to the caller.
			if ( instream != null ) {
				instream.close();
			}
		}

		return null;
	}
	
	
}
