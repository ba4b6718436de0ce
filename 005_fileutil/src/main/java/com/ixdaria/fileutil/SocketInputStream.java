package com.ixdaria.fileutil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 
 * <p>
 * This wrapper for the SocketInputStream detects when the end of the http stream has been reached in order to appropriately disposed of the socket so it can be reused.
 * <p>
 * The SocketInputStream also decodes the http chunking encoding so that applications can process the stream without having to be aware of the chunking encoding.
 * </p>
 * 
 * 
 */
public class SocketInputStream extends FilterInputStream
{
	// OutputStream associated with sSocket
	private OutputStream outputStream = null;

	// InputStream associated with sSocket
	private InputStream inputStream = null;

	private Socket socket = null;

	// Current size of the chunked encoding chunk
	private int chunkSize = -1;

	private boolean keepAlive = false;

	private boolean chunked = false;

	// check for end of stream
	private boolean endOfStream = false;

	// true the socket associated with this InputStream has been closed
	private boolean closed = false;

	// SocketPool instance
	private SocketPool connectionList;

	private boolean reserved = false;

	public SocketInputStream( Socket socket, InputStream inputStream, OutputStream outputStream, SocketPool connectionList )
	{
		super( inputStream );

		this.socket = socket;
		this.outputStream = outputStream;
		this.inputStream = inputStream;

		this.connectionList = connectionList;

		closed = false;
	}

	/**
	 * Set whether data in this stream will be chunked or not.
	 * 
	 */
	public void setChunked( boolean isChunked )
	{
		this.chunked = isChunked;
	}

	/**
	 * Set whether the stream should prepare itself to have the socket kept alive. This is only useful when there is a definite end to the stream.
	 * 
	 */
	public void setKeepAlive( boolean keepAlive )
	{
		this.keepAlive = keepAlive;
	}

	public void setChunkSize( int iNewChunkSize )
	{
		chunkSize = iNewChunkSize;
	}

	/**
	 * Returns the current chunk size.
	 * 
	 */
	public int getChunkSize()
	{
		return chunkSize;
	}


	/**
	 * Read the chunk size for this chunk of data and store the value in chunkSize field.
	 * 
	 */
	protected int readChunkSize() throws IOException
	{
		if ( endOfStream )
		{ // return -1 if the end of the chunked encoding stream has already reached.
			return -1;
		}

		if ( DebugFlags.enabled )
		{
			System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.getSize] Start" );
		}

		String line;
		int chunked = -1;

		try
		{
			do
			{ // get the size of the next chunk (in bytes)
				line = readLine();

				if ( line == null )
				{
					endOfStream = true;
					throw new IOException( "[SocketInputStream.getSize] Unable to get chunk size from the stream" );
				}
			}
			while ( "".equals( line ) );

			// Removing any extensions from the current line.
			int pos = line.indexOf( ";" );
			if ( pos < 0 )
			{
				pos = line.length();
			}

			// Getting the file size of current chunk.
			try
			{
				chunked = Integer.parseInt( line.substring( 0, pos ), 16 );
			}
			catch ( NumberFormatException nfe )
			{
				throw new IOException( "[Http.SocketInputStream.getSize] Invalid chunk size. Error='" + nfe.getMessage() + "'" );
			}

			if ( chunked == 0 )
			{ // make sure we have read the whole stream before returning -1
				endOfStream = true;
				while ( line != null && !"".equals( line ) )
				{
					line = readLine();
				}
			}

			return chunked;
		}
		finally
		{
			if ( DebugFlags.enabled )
			{
				System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.getSize] Chunked Size=" + chunked );
			}
		}
	}

	/**
	 * Read the next CR/LF terminated (line of text)
	 * 
	 */
	private String readLine() throws IOException
	{
		final StringBuffer sbLine = new StringBuffer( 64 );

		int iPrevChar = 0;
		int iCurrChar = 0;

		while ( true )
		{
			iCurrChar = super.read();
			if ( iCurrChar == -1 )
			{
				if ( sbLine.length() == 0 )
				{
					if ( DebugFlags.enabled )
					{
						System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.getLine] return null" );
					}

					return null;
				}
				else
				{
					break;
				}
			}

			if ( ( iPrevChar == '\r' ) && ( iCurrChar == '\n' ) )
			{
				// Remove extra bytes from line
				sbLine.setLength( sbLine.length() - 1 );
				break;
			}

			sbLine.append( (char) iCurrChar );

			iPrevChar = iCurrChar;
		}

		if ( DebugFlags.enabled )
		{
			System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.getLine] sbLine=" + sbLine.toString() );
		}

		return sbLine.toString();
	}

	/**
	 * Closes the stream and if keepAlive is set to true, release the socket to the system for reuse.
	 */
	@Override
	public void close()
	{
		if ( DebugFlags.enabled )
		{
			System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.close] Start" );
		}

		try
		{
			// check whether the stream has been closed already
			if ( closed )
			{
				return;
			}

			if ( !keepAlive )
			{
				if ( DebugFlags.enabled )
				{
					System.out.println( ConnectorBase.timestamp() + "[SocketInputStream.Close] Do not keep alive. Closing socket: " + socket );
				}

				closeResources();

				connectionList.removeSocket( socket, false );

				return;
			}

			if ( !endOfStream )
			{
				if ( DebugFlags.enabled )
				{
					System.out.println( ConnectorBase.timestamp() + "[SocketInputStream.Close] InputStream has not been fully read. Closing socket: " + socket );
				}

				closeResources();

				connectionList.removeSocket( socket, false );

				return;
			}

			connectionList.updateSocketAvailability( socket, true );
		}
		catch ( Exception e )
		{
			if ( DebugFlags.errorsEnabled )
			{
				System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[Err][SocketInputStream.close] Exception='" + e.getMessage() + "'" );
				e.printStackTrace( System.out );
			}

			connectionList.removeSocket( socket, true );
		}
		finally
		{
			closed = true;

			if ( DebugFlags.enabled )
			{
				System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.close] End" );
			}
		}
	}

	/**
	 * Reads the next byte of data from the input stream.
	 */
	@Override
	public int read() throws IOException
	{
		byte[] b = new byte[1];

		if ( read( b, 0, 1 ) == -1 )
		{
			return -1;
		}

		return b[0] & 0xff;
	}

	/**
	 * Reads some number of bytes from the input stream and stores them into the buffer array abData. The number of bytes actually read is returned as an integer.
	 */
	@Override
	public int read( byte[] abData ) throws IOException
	{
		return read( abData, 0, abData.length );
	}

	/**
	 * Reads up to len bytes of data from the input stream into an array of bytes.
	 * 
	 */
	@Override
	public int read( byte abData[], int off, int len ) throws IOException
	{
		if ( DebugFlags.enabled )
		{
			System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.read] Start (abData.length=" + abData.length + ", off=" + off + ", len=" + len + ", iLength="
					+ chunkSize + ")" );
		}

		try
		{
			int bytesRead = 0;

			// return -1 if the current stream has been fully consumed.
			if ( endOfStream )
			{
				return -1;
			}

			if ( chunked )
			{ // reading chunked encoded data.
				if ( chunkSize <= 0 )
				{
					chunkSize = readChunkSize();
				}

				if ( chunkSize <= 0 )
				{
					return -1;
				}

				// never read past the end of the current chunk
				int doRead = Math.min( len, chunkSize );

				bytesRead = super.read( abData, off, doRead );

				if ( bytesRead == -1 )
				{
					throw new IOException( "[SocketInputStream.read] Unexpected end of chunked stream" );
				}

				if ( DebugFlags.enabled )
				{
					if ( bytesRead > 0 )
					{
						System.out.println( new String( abData, off, bytesRead ) );
					}
				}

				chunkSize -= bytesRead;

				if ( DebugFlags.enabled )
				{
					System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "iLength=" + chunkSize );
				}

				if ( chunkSize == 0 )
				{
					// no more data to be read on the current chunk, let's look for the next chunk
					chunkSize = readChunkSize();
				}

				return bytesRead;
			}
			else if ( !keepAlive || chunkSize == -1 )
			{ // reading data with no content encoding, just pass through to the harness socket handler
				bytesRead = super.read( abData, off, len );

				if ( DebugFlags.enabled )
				{
					if ( bytesRead > 0 )
					{
						System.out.println( new String( abData, off, bytesRead ) );
					}
				}

				if ( bytesRead == -1 )
				{ // check if this resulted to completion to end of stream
					endOfStream = true;
				}
				return bytesRead;
			}

			// reading data with content-length encoding.
			if ( chunkSize == 0 )
			{
				endOfStream = true;

				return -1;
			}

			int doRead = Math.min( len, chunkSize );
			bytesRead = super.read( abData, off, doRead );

			if ( DebugFlags.enabled )
			{
				if ( bytesRead > 0 )
				{
					System.out.println( new String( abData, off, bytesRead ) );
				}
			}

			chunkSize -= bytesRead;

			return bytesRead;
		}
		finally
		{
			if ( DebugFlags.enabled )
			{
				System.out.println( LogPrefix.get() + ConnectorBase.timestamp() + "[SocketInputStream.read] End" );
			}
		}
	}

	@Override
	public String toString()
	{
		return super.toString() + ' '
				+ ( socket == null ? "sock=null " : ( socket.toString() + ' ' ) )
				+ ( inputStream == null ? "is=null " : ( inputStream.toString() + ' ' ) )
				+ ( outputStream == null ? "os=null " : ( outputStream.toString() + ' ' ) );
	}

	/**
	 * Closes the socket, then the output stream, then the input stream, ignoring failures.
	 */
	public static void closeStreams( Socket sock, InputStream is, OutputStream os )
	{
		if ( DebugFlags.enabled )
		{
			System.out.println( ConnectorBase.timestamp() + "[SocketInputStream.closeStreams] Input stream closed: " + sock );
		}

		try
		{
			if ( sock != null )
			{
				sock.close();
			}

			if ( DebugFlags.enabled )
			{
				System.out.println( ConnectorBase.timestamp() + "[SocketInputStream.closeStreams]Die" );
			}
		}
		catch ( Exception e )
		{
			if ( DebugFlags.errorsEnabled )
			{
				System.out.println( ConnectorBase.timestamp() + "[Err][SocketInputStream.closeStreams] Unable to close socket. Socket=" + sock );
				e.printStackTrace();
			}
		}

		try
		{
			if ( os != null )
			{
				os.close();
			}
		}
		catch ( Exception e )
		{
			if ( DebugFlags.enabled )
			{
				System.out.println( ConnectorBase.timestamp() + "[Err][SocketInputStream.closeStreams] Unable to close OutputStream. os=" + os );
				e.printStackTrace();
			}
		}

		try
		{
			if ( is != null )
			{
				is.close();
			}
		}
		catch ( Exception e )
		{
			if ( DebugFlags.enabled )
			{
				System.out.println( ConnectorBase.timestamp() + "[Err][SocketInputStream.closeStreams] Unable to close InputStream. is=" + is );
				e.printStackTrace();
			}
		}
	}

	final void closeResources()
	{
		closeStreams( this.socket, this.inputStream, this.outputStream );
	}

}
