package com.ixdaria.fileutil;

import java.io.IOException;

/**
 * 
 * <p>
 * Description: Exception that is thrown when the connector was unable to connect.
 * </p>
 * 
 * 
 */
public class UnableToConnectException extends IOException
{
	public UnableToConnectException()
	{
		this( "Unknown exception" );
	}

	public UnableToConnectException( String msg )
	{
		super( "[Http.UnableToConnectExpt] " + msg );
	}

	public UnableToConnectException( String msg, Exception e )
	{
		super( "[Http.UnableToConnectExpt] " + msg );

		ConnectorBase.attachCause( this, e );
	}
}
