package com.ixdaria.backup;

import java.io.InputStream;

/**
 * An object that represents the responses of the server.
 */
public abstract class ServerReply
{

	/**
	 * Parses a stream for the server's reply.
	 * 
	 * @param str
	 *            an InputStream for the reply
	 * 
	 * @return a SettingsHolder if the reply is OK, a TextValue otherwise
	 */
	public static final ServerReply parse( InputStream str )
	{
		XmlDecoder decoder = new XmlDecoder();

		try
		{
			HeaderSource src = XmlDecoder.getFirstChild( decoder.parseStream( str ) );

			XmlDecoder.checkTagName( src, "Reply" );

			src = XmlDecoder.getFirstChild( src );

			if ( "OK".equals( XmlDecoder.getTagName( src ) ) )
			{
				return new SettingsHolder();
			}
			else if ( "Err".equals( XmlDecoder.getTagName( src ) ) )
			{
				src = XmlDecoder.getFirstChild( src );
				return new TextValue( src.getPath() );
			}
		}
		catch ( Exception e )
		{
			System.out.println( e.getMessage() );
			return new TextValue( "[Reply.parse] " + e );
		}

		return new TextValue( "[Reply.parse] Unknown error" );
	}
}
