/*
 * Reads an HTTP response body from a pooled socket in one of three modes, set before the first
 * read. In chunked coding, readChunkSize parses each hex size line and read serves at most that
 * many bytes. With a known length on a keep-alive connection, the count is kept in remaining.
 * Otherwise it reads until the socket stream ends. close returns the socket to the SocketPool only
 * if keep-alive is on and the body was read to its end; otherwise it closes the socket and removes
 * it from the pool.
 */
package com.ixdaria.backup;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ChunkedSocketInputStream
	extends FilterInputStream
{
	private Socket socket;

	private OutputStream outStream = null;

	private InputStream inStream;

	/**
	 * -1 means no length is known; otherwise it counts the bytes left in the current chunk
	 * (chunked mode) or in the body (keep-alive length mode).
	 */
	private int remaining = -1;

	private boolean keepAlive = false;

	private boolean chunked = false;

	/**
	 * Set after a size line is parsed, so the next readChunkSize call first consumes the CRLF that
	 * ends that chunk's data.
	 */
	private boolean awaitingCrlf = false;

	/**
	 * Set by the final zero chunk, by a length count reaching zero or by the socket stream ending;
	 * close uses it to decide whether the socket can be reused.
	 */
	private boolean eof = false;

	private boolean closed = false;

	private int maxChunkSize = -1;

	private SocketPool connectionManager;

	public ChunkedSocketInputStream(Socket sock, InputStream is, OutputStream os,
			SocketPool connectionManager)
	{
		super(is);
		socket = sock;
		outStream = os;
		inStream = is;
		this.connectionManager = connectionManager;
		closed = false;
	}

	public final void setChunked(boolean flag)
	{
		chunked = flag;
	}

	public final void setKeepAlive(boolean b)
	{
		keepAlive = b;
	}

	public final void setRemaining(int i)
	{
		remaining = i;
	}

	public final int getRemaining()
	{
		return remaining;
	}

	/**
	 * Return either the chunk size or -1 if EOF.
	 * @return chunk size or -1
	 */
	protected final int readChunkSize()
		throws IOException
	{
		// Return -1 if eof
		if (eof)
			return -1;

		StringBuffer chunkSize;
		char ch;
		char next;
		int oldLength;
		int chSize = 0;
		int idChar;

		int read;
		boolean finished;

		finished = true;
		chunkSize = new StringBuffer(1000);

		try
		{
			// Reads one byte at a time until a size line is complete. For example "1a\r\n" returns
			// 26 and sets awaitingCrlf, while "0\r\n" keeps reading until "\r\n\r\n" closes the
			// trailer, then sets eof and returns 0. If the stream ends first, the loop stops and
			// chSize is returned as it stands.
			while (finished)
			{
				if (awaitingCrlf)
				{
					if ((read = super.read()) == -1)
						break;

					ch = (char) read;

					next = (char) super.read();

					if (ch == '\r' && next == '\n')
						awaitingCrlf = false;
				}
				else
				{
					read = super.read();

					if (read == -1)
					{
						break;
					}

					chunkSize.append((char) read);

					String sizeStr = chunkSize.toString();

					if ("0".equals(sizeStr))
					{
						idChar = chSize = 0;
					}

					if ((idChar = sizeStr.indexOf("\r\n")) >= 0)
					{
						chSize = 0;
						StringBuffer chKeep;
						chKeep = new StringBuffer(100);

						final String crlfcrlf = "\r\n\r\n";
						int crlfcrlfIndex = sizeStr.indexOf(crlfcrlf);
						if (sizeStr.indexOf("0") == 0 && crlfcrlfIndex > 0)
							awaitingCrlf = false;

						chKeep.append(chunkSize.substring(chSize, idChar));
						// Only the trimmed text before the CRLF is parsed as hex; anything else
						// there makes parseInt fail, which the handler below rethrows as an
						// IOException with that failure as cause.
						chSize = Integer.parseInt(chKeep.toString().trim(), 16);

						if (chSize > maxChunkSize)
							maxChunkSize = chSize;

						// A zero size marks the last chunk; it is returned only after the blank
						// line ending any trailer has been read, so nothing of this response is
						// left on the socket.
						if (sizeStr.indexOf("0") == 0 && crlfcrlfIndex < 0)
							continue;
						else if (sizeStr.indexOf("0") == 0 && crlfcrlfIndex >= 0)
						{
							eof = true;
							maxChunkSize = -2;
							break;
						}
						awaitingCrlf = true;
						break;
					}
				}
			}
		}
		catch (Throwable e)
		{
			if (NetDebugFlags.httpDebug)
				System.out.print("Chunked Size=" + chSize);

			if (e instanceof IOException)
				throw (IOException) e;
			IOException ioe = new IOException("Unable to read chunk size");
			ioe.initCause(e);
			throw ioe;
		}

		if (NetDebugFlags.httpDebug)
			System.out.print("Chunked Size=" + chSize);

		return chSize;
	}

	public final void close()
	{
		if (NetDebugFlags.httpInfo)
			System.out.println(CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[SocketInputStream.close] close");

		try
		{
			if (closed)
				return;

			if (!keepAlive)
			{
				if (NetDebugFlags.httpDebug)
					System.out.println(Thread.currentThread().getName() +
							"[SocketInputStream.Close] Do not keep alive. Closing socket: " + socket);

				closeStreams();
				SocketPool.removeSocketFrom(connectionManager, socket, false);
			}
			else if (!eof)
			{
				if (NetDebugFlags.httpDebug)
					System.out.println(Thread.currentThread().getName() + "[SocketInputStream.Close] InputStream has not been fully read. Closing socket: " + socket);

				closeStreams();
				SocketPool.removeSocketFrom(connectionManager, socket, false);
			}
			else
			{
				SocketPool.updateSocketFrom(connectionManager, socket, true);
			}
		}
		catch (Exception ioe)
		{
			if (NetDebugFlags.httpInfo)
			{
				System.out.println(CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[Err][SocketInputStream.close] Exception='" + ioe.getMessage() + "'");
				ioe.printStackTrace(System.out);
			}
			SocketPool.removeSocketFrom(connectionManager, socket, true);
		}
		finally
		{
			closed = true;

			if (NetDebugFlags.httpDebug)
				System.out.println(CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[SocketInputStream.close] End");
		}
	}

	public final int read()
		throws IOException
	{
		int l;
		final byte a[] = new byte[1];
		if ((l = read(a, 0, 1)) == -1)
			return -1;
		return a[0] & 0xff;
	}

	public final int read(byte[] ca)
		throws IOException
	{
		return read(ca, 0, ca.length);
	}

	public final int read(byte[] ca, int off, int len)
		throws IOException
	{
		if (NetDebugFlags.httpDebug)
			System.out.println(CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[SocketInputStream.read] Start");

		try
		{
			if (eof)
			{
				return -1;
			}
			int i;

			if (chunked)
			{
				// remaining starts at -1, so the first chunked read fetches a size; 0 or less
				// afterwards means the final chunk was read or the stream ended.
				if (remaining <= 0)
				{
					remaining = readChunkSize();
				}
				if (remaining <= 0)
				{
					// no more chunks.
					return -1;
				}
				// Never reads past the current chunk, so its trailing CRLF and the next size line
				// stay in the stream for readChunkSize.
				i = super.read(ca, off, Math.min(len, remaining));
				if (i == -1)
					throw new EOFException("Unexpected end of chunked stream");
				remaining -= i;
				if (NetDebugFlags.httpDebug && true)
				{
					System.out.println(CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "iLength=" + remaining);
				}
				return i;
			}

			if (keepAlive && remaining != -1)
			{
				// When the counted length is used up, eof is set so close can return the socket to
				// the pool.
				if (remaining == 0)
				{
					eof = true;
					return -1;
				}
				i = super.read(ca, off, Math.min(len, remaining));
				remaining -= i;
				return i;
			}

			i = super.read(ca, off, len);

			if (i == -1)
			{
				eof = true;
			}
			return i;
		}
		finally
		{
			if (NetDebugFlags.httpDebug)
				System.out.println(CalendarUtil.getTimestamp() + Thread.currentThread().getName() + "[SocketInputStream.read] End");
		}
	}

	public final String toString()
	{
		String result = super.toString() + " ";
		result += socket == null ? "sock=null " : socket.toString() + " ";
		result += inStream == null ? "is=null " : inStream.toString() + " ";
		result += outStream == null ? "os=null " : outStream.toString() + " ";
		return result;
	}

	private final void closeStreams()
	{
		if (NetDebugFlags.httpDebug) System.out.println(Thread.currentThread().getName() +
				"[SocketInputStream.closeStreams]Input stream closed: " + socket);

		// Socket, output stream and this stream are closed in turn, each in its own try so one
		// failure does not stop the rest.
		try
		{
			if (socket != null)
			{
				socket.close();
			}
			if (NetDebugFlags.httpDebug) System.out.println(Thread.currentThread().getName() + "[SocketInputStream.closeStreams]Die");
		}
		catch (Exception e)
		{
			if (NetDebugFlags.httpInfo)
			{
				System.out.println(Thread.currentThread().getName() + "[Err][SocketInputStream.closeStreams] " +
					"Unable to close socket. Socket=" + socket);
				e.printStackTrace();
			}
		}

		try
		{
			if (outStream != null)
				outStream.close();
		}
		catch (Exception e)
		{
			if (NetDebugFlags.httpDebug)
			{
				System.out.println(Thread.currentThread().getName() + "[Err][SocketInputStream.closeStreams] " +
					"Unable to close OutputStream. os=" + outStream);
				e.printStackTrace();
			}
		}

		try
		{
			super.close();
		}
		catch (Exception e)
		{
			if (NetDebugFlags.httpDebug)
			{
				System.out.println(Thread.currentThread().getName() + "[Err][SocketInputStream.closeStreams] " +
					"Unable to close superClass");
				e.printStackTrace();
			}
		}
	}
}
