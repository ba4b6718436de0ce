package com.ixdaria.afc.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Base64;

/**
 * Client side of the tunnels to the backup server: the HTTP CONNECT handshake with an HTTP proxy
 * (Basic proxy authorisation when a user name is given) and the SOCKS handshakes. SOCKS callers
 * pass no user name for SOCKS4 and the proxy's user name and password for SOCKS5.
 */
public final class IXProtocol
{
	private IXProtocol()
	{
	}

	/**
	 * Asks the HTTP proxy connected to by the socket for a tunnel to sHost:iPort.
	 * @throws IOException if the proxy refuses the tunnel
	 */
	public static void doProxyHandshake(Socket socket, String sHost, int iPort, String sUser, String sPassword) throws IOException
	{
		String target = (sHost.indexOf(':') >= 0 ? "[" + sHost + "]" : sHost) + ":" + iPort;
		String request = "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n";
		if (sUser != null && sUser.length() > 0)
		{
			String credentials = sUser + ":" + (sPassword == null ? "" : sPassword);
			request += "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")) + "\r\n";
		}
		OutputStream out = socket.getOutputStream();
		out.write((request + "\r\n").getBytes("ISO-8859-1"));
		out.flush();

		// Read the reply header byte by byte: what follows it belongs to the tunnel.
		InputStream in = socket.getInputStream();
		StringBuffer header = new StringBuffer();
		while (header.length() < 4 || !header.toString().endsWith("\r\n\r\n"))
		{
			int b = in.read();
			if (b == -1)
				throw new IOException("[IXProtocol.doProxyHandshake] The proxy closed the connection to " + target);
			header.append((char) b);
		}
		String status = header.substring(0, header.indexOf("\r\n"));
		String[] parts = status.split(" ");
		if (parts.length < 2 || !parts[0].startsWith("HTTP/") || !"200".equals(parts[1]))
			throw new IOException("[IXProtocol.doProxyHandshake] The proxy refused the tunnel to " + target + ": " + status);
	}

	/**
	 * Asks the SOCKS server connected to by the socket for a connection to sHost:iPort:
	 * SOCKS4 without a user name, SOCKS5 with user name and password otherwise.
	 * @throws IOException if the SOCKS server refuses the connection
	 */
	public static void doSocksHandshake(Socket socket, String sHost, int iPort, String sUser, String sPassword) throws IOException
	{
		byte[] address = InetAddress.getByName(sHost).getAddress();
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		if (sUser == null || sUser.length() == 0)
		{
			if (address.length != 4)
				throw new IOException("[IXProtocol.doSocksHandshake] SOCKS4 needs an IPv4 address: " + sHost);
			out.write(new byte[] { 4, 1, (byte) (iPort >> 8), (byte) iPort, address[0], address[1], address[2], address[3], 0 });
			out.flush();
			byte[] reply = readFully(in, 8);
			if (reply[1] != 90)
				throw new IOException("[IXProtocol.doSocksHandshake] SOCKS4 request to " + sHost + ":" + iPort + " refused, code " + (reply[1] & 0xff));
			return;
		}

		out.write(new byte[] { 5, 2, 0, 2 });
		out.flush();
		byte[] choice = readFully(in, 2);
		if (choice[0] != 5 || (choice[1] != 0 && choice[1] != 2))
			throw new IOException("[IXProtocol.doSocksHandshake] The SOCKS5 server accepts no offered authentication method");
		if (choice[1] == 2)
		{
			byte[] user = sUser.getBytes("UTF-8");
			byte[] password = (sPassword == null ? "" : sPassword).getBytes("UTF-8");
			out.write(1);
			out.write(user.length);
			out.write(user);
			out.write(password.length);
			out.write(password);
			out.flush();
			if (readFully(in, 2)[1] != 0)
				throw new IOException("[IXProtocol.doSocksHandshake] SOCKS5 authentication failed for user " + sUser);
		}

		out.write(new byte[] { 5, 1, 0, (byte) (address.length == 4 ? 1 : 4) });
		out.write(address);
		out.write(new byte[] { (byte) (iPort >> 8), (byte) iPort });
		out.flush();
		byte[] reply = readFully(in, 4);
		if (reply[1] != 0)
			throw new IOException("[IXProtocol.doSocksHandshake] SOCKS5 request to " + sHost + ":" + iPort + " refused, code " + (reply[1] & 0xff));
		// Skip the bound address and port.
		int length = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : readFully(in, 1)[0] & 0xff;
		readFully(in, length + 2);
	}

	/**
	 * Opens a socket to the SOCKS server and through it a connection to sHost:iPort.
	 */
	public static Socket getSocketThruSocks(String sHost, int iPort, String sSocksHost, int iSocksPort, String sUser, String sPassword) throws IOException
	{
		Socket socket = new Socket(sSocksHost, iSocksPort);
		try
		{
			doSocksHandshake(socket, sHost, iPort, sUser, sPassword);
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
		return socket;
	}

	private static byte[] readFully(InputStream in, int length) throws IOException
	{
		byte[] buffer = new byte[length];
		for (int read = 0; read < length;)
		{
			int n = in.read(buffer, read, length - read);
			if (n == -1)
				throw new IOException("[IXProtocol] The SOCKS server closed the connection");
			read += n;
		}
		return buffer;
	}
}
