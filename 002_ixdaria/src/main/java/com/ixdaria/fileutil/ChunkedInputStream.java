/*
 * Reads an HTTP response body from a socket stream in one of three ways: it decodes chunked
 * transfer encoding (a hex size line, the data, and so on until a zero-size chunk and its trailer
 * lines), it caps reads at a known length on a keep-alive connection, or it reads until end of
 * stream. Callers set chunked, keepAlive and chunkLength before reading. read(byte[],int,int)
 * drives readChunkSize and readLine, and sets eof once the body ends. close passes the socket to
 * pool.release only when keep-alive is on and eof was reached; otherwise it closes the socket and
 * streams and calls pool.discard.
 */
package com.ixdaria.fileutil;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ChunkedInputStream extends FilterInputStream
{
	private InputStream inputStream = null;
	/**
	 * -1 means no length is known. In chunked mode it holds the bytes left in the current chunk;
	 * in keep-alive plain mode it holds the bytes left in the body.
	 */
	private int chunkLength = -1;
	private OutputStream outputStream = null;

	private Socket socket = null;
	private boolean keepAlive = false;
	private boolean chunked = false;
	private boolean unusedFlag = false;
	/**
	 * Set by a zero-size chunk, by end of stream, or when the length runs out. After that, reads
	 * return -1 and close may reuse the socket.
	 */
	private boolean eof = false;
	/**
	 * Lets close act only once; later calls return at once.
	 */
	private boolean closed = false;
	private ConnectionPool pool;

	public ChunkedInputStream(Socket socket, InputStream in, OutputStream os, ConnectionPool pool)
	{
		super(in);
		this.socket = socket;
		outputStream = os;
		inputStream = in;
		this.pool = pool;
		closed = false;
	}

	public void setChunked(boolean chunked)
	{
		this.chunked = chunked;
	}

	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	public void setChunkLength(int length)
	{
		chunkLength = length;
	}

	public int getChunkLength()
	{
		return chunkLength;
	}

	/**
	 * Blank lines are skipped, such as the CRLF that ends the previous chunk's data. End of stream
	 * before a size line is an EOFException.
	 */
	protected int readChunkSize() throws IOException
	{
		if (eof)
			return -1;

		int indexCR = -1;
		int chunkSize = -1;
		String line = "";

		try {
			// Read until non-empty line is found
			while ("".equals(line)) {
				line = readLine();
				if (line == null)
					throw new EOFException("Unexpected end of chunked stream");
			}

			// Chunk extensions after ';' are dropped, so "1a;x=y" parses "1a" as 26. A malformed
			// hex value makes Integer.parseInt throw NumberFormatException.
			indexCR = line.indexOf(";");
			if (indexCR < 0)
				indexCR = line.length();

			chunkSize = Integer.parseInt(line.substring(0, indexCR), 16);

			// On the last chunk, trailer header lines are read and thrown away up to the blank
			// line or end of stream, so the next response on the socket starts clean.
			if (chunkSize == 0) {
				eof = true;

				// Read whatever is left until blank line. The
				// blank line signifies the end of this request
				// response in a keep alive connection.
				line = readLine();
				while (line != null && !"".equals(line)) {
					line = readLine();
				}
			}
		} finally {
			if (HttpDebugFlags.debugEnabled)
				System.out.println(LogPrefix.prefix()
						+ Thread.currentThread().getName()
						+ "[SocketInputStream.getSize] Chunked Size="
						+ chunkSize);
		}

		return chunkSize;
	}

	/**
	 * Reads one byte at a time through super.read(), which goes straight to the wrapped stream and
	 * skips this class's decoding.
	 */
	private String readLine() throws IOException
	{
		StringBuffer sbLine = new StringBuffer(64);
		int i = -1;
		int prev = 0;
		while ((i = super.read()) != -1) {
			// Look for the \r\n sequence
			if (prev == 13 && i == 10) {
				// Removes the CR that was appended on the previous pass.
				sbLine.setLength(sbLine.length() - 1);
				break;
			}

			// Each byte is cast to a char, so multi-byte characters are not decoded.
			sbLine.append((char) i);
			prev = i;
		}

		if (HttpDebugFlags.debugEnabled) {
			System.out.println(
					LogPrefix.prefix() + Thread.currentThread().getName() + "[SocketInputStream.getLine] sbLine=" + sbLine.toString());
		}
		// null only when the stream ended before any byte; a last line with no CRLF is still
		// returned.
		if (i == -1 && sbLine.length() == 0)
			return null;
		return sbLine.toString();
	}

	/**
	 * Close up everything related to the socket input stream.
	 */
	public void close()
	{
		if (HttpDebugFlags.debugEnabled) {
			System.out.println(LogPrefix.prefix()
					+ Thread.currentThread().getName()
					+ "[SocketInputStream.close] Start");
		}

		try {
			if (closed) {
				return;
			}

			if (!keepAlive) {
				if (HttpDebugFlags.debugEnabled) {
					System.out.println(Thread.currentThread().getName()
							+ "[SocketInputStream.Close] Do not keep alive. Closing socket: "
							+ socket);
				}
				closeStreams();
				pool.discard(socket, false);
				return;
			}

			if (!eof) // Discard, even if keepalive. We cant use it
			{
				if (HttpDebugFlags.debugEnabled) {
					System.out.println(Thread.currentThread().getName()
							+ "[SocketInputStream.Close] InputStream has not been fully read. Closing socket: "
							+ socket);
				}
				closeStreams();
				pool.discard(socket, false);
				return;
			}

			pool.release(socket, true);
		} catch (Exception ex) {
			if (HttpDebugFlags.infoEnabled) {
				System.out.println(LogPrefix.prefix() + Thread.currentThread().getName()
						+ "[Err][SocketInputStream.close] Exception='" + ex.getMessage() + "'");
				ex.printStackTrace(System.out);
			}
			pool.discard(socket, true);
		} finally {
			// Runs even on the early returns, so a second close does nothing.
			closed = true;
			if (HttpDebugFlags.debugEnabled) {
				System.out.println(LogPrefix.prefix()
						+ Thread.currentThread().getName()
						+ "[SocketInputStream.close] End");
			}
		}
	}

	public int read() throws IOException
	{
		byte[] buffer = new byte[1];
		int n;
		if ((n = read(buffer, 0, 1)) == -1)
			return -1;

		// The mask turns byte -1 into 255 so it can't be mistaken for end of stream.
		n = buffer[0] & 0xff;
		return n;
	}

	public int read(byte[] buffer) throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		if (HttpDebugFlags.debugEnabled) {
			System.out.println(LogPrefix.prefix()
					+ Thread.currentThread().getName()
					+ "[SocketInputStream.read] Start");
		}
		try {
			if (eof) {
				return -1;
			}

			if (chunked) {
				int iLength = -1;
				// Reads a size line when no bytes of a chunk are pending.
				if (chunkLength <= 0) {
					chunkLength = readChunkSize();
				}

				// Zero (last chunk) or -1 (eof already set) ends the body.
				if (chunkLength <= 0) {
					return -1;
				}

				// The read is capped at what is left of the chunk, so the next size line isn't
				// returned as data. For example, chunkLength 10 with length 4096 reads at most 10
				// bytes.
				iLength = super.read(buffer, offset, Math.min(length, chunkLength));
				if (iLength == -1)
					throw new EOFException("Unexpected end of chunked stream");

				chunkLength -= iLength;
				if (HttpDebugFlags.debugEnabled) {
					System.out.println(LogPrefix.prefix()
							+ Thread.currentThread().getName()
							+ "iLength="
							+ chunkLength);
				}

				// Reading the next size right away sets eof as soon as the zero chunk follows, so
				// close can reuse the socket without another read call.
				if (chunkLength == 0) {
					chunkLength = readChunkSize();
				}

				return iLength;
			} else {
				// With no keep-alive or no known length, the body runs to end of stream.
				if (!keepAlive || chunkLength == -1) {
					int iLength = super.read(buffer, offset, length);
					if (iLength == -1) {
						eof = true;
					}

					return iLength;
				}

				if (chunkLength == 0) {
					eof = true;
					return -1;
				}

				// Capped by the remaining body length, in the same way as the chunked branch.
				int iLength = super.read(buffer, offset, Math.min(length, chunkLength));
				chunkLength -= iLength;
				return iLength;
			}

		} finally {
			if (HttpDebugFlags.debugEnabled) {
				System.out.println(LogPrefix.prefix()
						+ Thread.currentThread().getName()
						+ "[SocketInputStream.read] End");
			}
		}
	}

	public String toString()
	{
		return super.toString() + " "
				+ (socket == null ? "sock=null " : socket.toString() + " ")
				+ (inputStream == null ? "is=null " : inputStream.toString() + " ")
				+ (outputStream == null ? "os=null " : outputStream.toString() + " ");
	}

	/**
	 * The socket, the output stream and the wrapped input stream are each closed in their own try,
	 * so one failure doesn't stop the others.
	 */
	private void closeStreams()
	{
		if (HttpDebugFlags.debugEnabled) {
			System.out.println(Thread.currentThread().getName()
					+ "[SocketInputStream.closeStreams]Input stream closed: "
					+ socket);
		}

		try {
			if (socket != null) {
				socket.close();
			}

			if (HttpDebugFlags.debugEnabled) {
				System.out
						.println(Thread.currentThread().getName() + "[SocketInputStream.closeStreams]Die");
			}
		} catch (Exception ex) {
			if (HttpDebugFlags.infoEnabled) {
				System.out
						.println(Thread.currentThread().getName() + "[Err][SocketInputStream.closeStreams] Unable to close socket. Socket="
								+ socket);
				ex.printStackTrace();
			}
		}

		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (Exception ex) {
			if (HttpDebugFlags.debugEnabled) {
				System.out.println(Thread.currentThread().getName()
						+ "[Err][SocketInputStream.closeStreams] Unable to close OutputStream. os=" + outputStream);
				ex.printStackTrace();
			}
		}

		try {
			super.close();
		} catch (Exception ex) {
			if (HttpDebugFlags.debugEnabled) {
				System.out
						.println(Thread.currentThread().getName() + "[Err][SocketInputStream.closeStreams] Unable to close superClass");
				ex.printStackTrace();
			}
		}
	}
}
