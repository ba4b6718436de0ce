/*
 * Sends HTTP/1.1 POST requests over raw sockets taken from a shared ConnectionPool and returns a
 * stream positioned at the response body. Callers go from a URL, or a host, port and path, through
 * postForm or postBytes to postBody, which picks an IP address for the host, writes a hand-built
 * header and the body, reads and checks the response header, records cookies and sets up a
 * ChunkedInputStream for chunked, fixed-length or keep-alive reading. Each instance keeps its own
 * cookie list and per-host address aliases. On an I/O error postBody retries on a fresh connection
 * or on the next untried alias address before rethrowing. The static block changes JVM-wide
 * timeout and DNS cache settings when the class is first loaded.
 */
package com.ixdaria.fileutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Helper class that posts HTTP requests over pooled sockets and returns the
 * response body stream.
 */
public class HttpClient implements HttpDebugFlags
{

	/**
	 * Runs once at class initialisation and affects the whole process: a 180000 ms (3 minute)
	 * connect and 900000 ms (15 minute) read default for JDK URL connections, successful DNS
	 * lookups cached for 10800 s (3 hours) and failed ones for 60 s. The sockets opened here get
	 * their own read timeout from configureSocket.
	 */
	static
	{
		System.setProperty("sun.net.client.defaultConnectTimeout", "180000");

		System.setProperty("sun.net.client.defaultReadTimeout", "900000");

		Security.setProperty("sun.net.inetaddr.ttl", "10800");

		Security.setProperty("networkaddress.cache.ttl", "10800");

		Security.setProperty("sun.net.inetaddr.negative.ttl", "60");

		Security.setProperty("networkaddress.cache.negative.ttl", "60");
	}

	/**
	 * Static, so every instance and subclass shares one pool; postBody also hands it to each
	 * ChunkedInputStream.
	 */
	protected static ConnectionPool connectionPool = new ConnectionPool();

	protected String proxyHost;

	protected String proxyPort;

	protected String proxyUser;

	protected String proxyPassword;

	protected String userName;

	protected String password;

	protected boolean useProxy = false;

	/**
	 * Milliseconds; it becomes each socket's SO_TIMEOUT and the limit given to WriteTimer, and
	 * 300000 is five minutes.
	 */
	protected int timeoutMillis = 300000;

	/**
	 * Cleared and refilled by parseCookies on each response, so it holds only the latest
	 * response's cookies; getCookies returns this list itself.
	 */
	private ArrayList cookies = new ArrayList(10);

	/**
	 * HostAlias entries added by addHostAlias; every access synchronizes on the list itself.
	 */
	private ArrayList hostAliases = new ArrayList(10);

	/**
	 * No credentials and a five-minute timeout.
	 */
	public HttpClient()
	{
		this(null, null, 300000);
	}

	/**
	 * Empty proxy host, proxy port "0" and no proxy credentials; a non-blank userName and its
	 * password go out as Basic Authorization.
	 */
	public HttpClient(String userName, String password, int timeoutMillis)
	{
		this("", "0", null, null, timeoutMillis, userName, password);
	}

	protected HttpClient(String proxyHost, String proxyPort, String proxyUser, String proxyPassword, int timeoutMillis, String userName, String password)
	{
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.timeoutMillis = timeoutMillis;
		this.userName = userName;
		this.password = password;
	}

	public List getCookies()
	{
		return cookies;
	}

	public final InputStream getStream(String sURL, HashMap theQueryMap) throws IOException
	{
		return getStreamWithCookies(sURL, theQueryMap, null);
	}

	public final InputStream getStreamWithCookies(String sURL, HashMap theQueryMap, String sCookieList) throws IOException
	{
		URL url = new URL(sURL);

		String sHost = url.getHost();

		int iPort = url.getPort();

		String sPort = iPort == -1 ? getDefaultPort() : Integer.toString(iPort);

		String sPath = url.getPath();

		String sQuery = url.getQuery();

		if (sQuery != null && !"".equals(sQuery))
		{
			sPath += "?" + sQuery;
		}
		return postForm(sHost, sPort, sPath, theQueryMap, sCookieList);
	}

	public final InputStream postForm(String sHost, String sPort, String sPath, HashMap theQueryMap, String sCookieList) throws IOException
	{
		String sQuery = buildQueryString(theQueryMap);

		// The encoded query becomes the body bytes through getBytes, which uses the platform
		// default charset.
		return postBytes(sHost, sPort, sPath, sQuery.getBytes(), sCookieList);
	}

	public InputStream postBytes(String sHost, String sPort, String sPath, byte[] theBytes, String sCookieList) throws IOException
	{
		PostBody body = new ByteArrayBody(this, theBytes);

		return postBody(sHost, sPort, sPath, body, sCookieList);
	}

	/**
	 * sPeekIp is the address tried on each pass and ipAliasUsed records every address already
	 * tried, so none is tried twice in one call. The loop ends by break with the body stream on
	 * success or by rethrowing the IOException; if the first address is null the loop never runs
	 * and null is returned.
	 */
	public InputStream postBody(String sHost, String sPort, String sPath, PostBody body, String sCookieList) throws IOException
	{
		if (infoEnabled)
		{
			System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] sHost=" + sHost + " sPort=" + sPort + " sPath=" + sPath + " sCookieMap="
					+ (sCookieList == null ? "null" : "<hidden>"));
		}

		HttpConnection httpConnection = null;

		Socket socket = null;

		InputStream is = null;

		OutputStream os = null;

		HostAlias ipAlias = null;

		String sPeekIp = null;

		ArrayList ipAliasUsed = new ArrayList(8);

		// A dotted IPv4 host is used directly and ipAlias stays null, so a failure on it is never
		// retried on another address.
		if (isIpAddress(sHost))
		{
			sPeekIp = sHost;
		}
		else
		{
			// The first request for a host name on this instance creates its alias entry;
			// addHostAlias declares UnknownHostException, which would propagate before any
			// connection is opened.
			ipAlias = findHostAlias(sHost);

			if (ipAlias == null)
			{
				if (infoEnabled || ipAliasDebugEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Get New IPAlias. HTTP Instance: " + this.hashCode());

				addHostAlias(sHost);

				ipAlias = findHostAlias(sHost);
			}
			sPeekIp = ipAlias.getAddress(false);
		}

		ipAliasUsed.add(sPeekIp);

		while (sPeekIp != null)
		{
			if (ipAliasDebugEnabled || infoEnabled)
				System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[http.doPost][" + body.getName() + "] sIP=" + sPeekIp);

			try
			{
				String sURL = getScheme() + sHost + ":" + sPort + sPath;

				if (sURL.indexOf(" ") != -1)
					throw new IOException("[Http.doPost][" + body.getName() + "] sURL='" + sURL + "' cannot contain space characters.");

				// openConnection also applies the socket timeout and buffer sizes from
				// configureSocket.
				httpConnection = openConnection(sPeekIp, sHost, sPort);

				socket = httpConnection.getSocket();

				if (infoEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[http.doPost][" + body.getName() + "] Connected. Socket Info: " + socket.toString());

				// The 32 KB buffer matches the send buffer set in configureSocket; the flush below
				// pushes the header and body out together.
				os = new BufferedOutputStream(socket.getOutputStream(), 32 * 1024);

				// Create object that will timeout the write
				WriteTimer writeTimer = WriteTimer.create(os, "Http-" + this.hashCode(), timeoutMillis);
				try
				{
					String sHeader = buildRequestHeader(sURL, sHost, sPort, true, body.getContentLength(), sCookieList);

					if (infoEnabled)
						System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Start posting data ...");
					// Send header info and request
					os.write(sHeader.getBytes());
					body.writeTo(os);
					os.flush();
				}
				finally
				{
					// stop runs in finally so the timer ends whether the write succeeds or throws.
					writeTimer.stop();
				}

				if (infoEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Finished posting data ...");

				is = socket.getInputStream();

				is = new BufferedInputStream(is, 32 * 1024);

				is = new ChunkedInputStream(socket, is, os, connectionPool);

				if (infoEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Start reading HTTP header ...");

				// The header is read through the ChunkedInputStream before its chunk settings are
				// made below; null comes back if the stream ends before the blank line.
				String[] responseHeader = readHttpHeader(is);

				if (infoEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Finished reading HTTP header ...");

				// Cookies are taken before the status check, so a non-200 response still replaces
				// the stored cookies.
				parseCookies(responseHeader);

				checkStatus(responseHeader);

				int iContentLength = getContentLength(responseHeader);

				boolean blKeepAlive = isKeepAlive(responseHeader);

				boolean blChunked = isChunked(responseHeader);

				// A Content-Length takes priority over Transfer-Encoding: "Content-Length: 512"
				// sets the stream unchunked with length 512, while a missing length (-1) makes it
				// chunked only if the header says chunked.
				if (iContentLength < 0)
					((ChunkedInputStream) is).setChunked(blChunked);
				else
					((ChunkedInputStream) is).setChunked(false);

				if (infoEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] KeepAlive: " + blKeepAlive + " Chunked: " + blChunked
							+ " ContentLength: " + iContentLength);

				((ChunkedInputStream) is).setChunkLength(iContentLength);

				((ChunkedInputStream) is).setKeepAlive(blKeepAlive);

				// With Connection: close or Proxy-Connection: close the socket is returned to the
				// pool with false right away, before the caller reads the body.
				if (!blKeepAlive)
				{
					connectionPool.release(socket, false);
				}

				if (infoEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Return InputStream to calling program. SocketLength: "
							+ ((ChunkedInputStream) is).getChunkLength());
				break;
			}
			catch (IOException ioe)
			{
				if (infoEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[http.dopost][" + body.getName() + "][IOException] " + ioe.getMessage());

				// Both streams are closed quietly so a close failure cannot replace the original
				// exception; socket may still be null if openConnection failed.
				if (os != null)
				{
					try
					{
						os.close();
					}
					catch (Exception e2)
					{
					}
				}

				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception e2)
					{
					}
				}

				connectionPool.release(socket, true);

				// A connection reported as not valid is dropped and the same sPeekIp is tried
				// again on a new one, without using up an alias address.
				if (httpConnection != null && !httpConnection.isValid())
				{
					httpConnection = null;

					if (infoEnabled)
						System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Try again using new socket. Error=" + ioe.getMessage());
					continue;
				}
				if (ipAlias != null)
				{
					// Chooses the next address: getAddress(true) if it differs from the one that
					// just failed, otherwise nextAddress(), skipping any already in ipAliasUsed;
					// null means none are left. Example: with aliases A and B, A fails, so B is
					// chosen and recorded; if B fails and nothing new is offered, sPeekIp ends as
					// null.
					do
					{
						String sCurIp = ipAlias.getAddress(true);

						// If you called this last, then move to next IP Alias in list
						if (!sPeekIp.equals(sCurIp))
							sPeekIp = sCurIp;
						else
							sPeekIp = ipAlias.nextAddress();
					}
					while (sPeekIp != null && ipAliasUsed.contains(sPeekIp));
					if (sPeekIp != null)
					{
						ipAliasUsed.add(sPeekIp);

						if (ipAliasDebugEnabled || infoEnabled)
							System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Try again with another IP " + sPeekIp + " because of "
									+ ioe.getMessage());
						continue;
					}

					// Once every alias address has been tried the alias is reset and the last
					// IOException is rethrown to the caller.
					ipAlias.reset();
				}

				String sMsg = LogPrefix.get() + Thread.currentThread().getName() + "[Http.doPost][" + body.getName() + "] Error='" + ioe.getMessage() + "'";

				if (infoEnabled)
					System.out.println(sMsg);

				throw ioe;
			}
		}

		return is;
	}

	public InputStream postSource(String sHost, String sPort, String sPath, ByteSource theSource, String sCookieList) throws IOException
	{
		PostBody postBody = new ContentEntity(this, theSource);

		return postBody(sHost, sPort, sPath, postBody, sCookieList);
	}

	protected String getScheme()
	{
		return "http://";
	}

	protected String getDefaultPort()
	{
		return "80";
	}

	/**
	 * Synchronized on this client, so its threads take pool connections one at a time.
	 */
	protected synchronized HttpConnection openConnection(String sIP, String sHost, String sPort) throws SocketException
	{
		HttpConnection hc = connectionPool.getConnection(sIP, sHost, sPort, "", "", "", "", "N");
		configureSocket(hc.getSocket());

		return hc;
	}

	/**
	 * SO_TIMEOUT makes a blocked read throw SocketTimeoutException, an IOException, after
	 * timeoutMillis, which postBody handles like any other network error.
	 */
	protected void configureSocket(Socket socket) throws SocketException
	{
		socket.setSoTimeout(timeoutMillis);

		socket.setReceiveBufferSize(32 * 1024);

		socket.setSendBufferSize(32 * 1024);
	}

	/**
	 * postBody passes the full URL as sPath and the host name as sIP, so the request line carries
	 * the absolute URL and Host reads "name:port", e.g. "Host: example.com:80". Credentials become
	 * Basic values, the Base64 of "user:password" in the default charset; a null or blank user
	 * sends no Authorization, and Proxy-Authorization is added only when useProxy is true and a
	 * proxy user is set. The final empty line ends the header.
	 */
	protected String buildRequestHeader(String sPath, String sIP, String sPort, boolean blIsPost, int iLength, String sCookieList)
	{
		String sResult;

		boolean bProxyNoUser = (proxyUser == null) || ("".equals(proxyUser.trim()));

		boolean bNoUser = (userName == null) || ("".equals(userName.trim()));

		String sProxyAuthorization = null;

		String sAuthorization = null;

		if (!bProxyNoUser)
		{
			String sAuthString = proxyUser + ":" + proxyPassword;

			sProxyAuthorization = "Basic " + Base64Encoder.encode(sAuthString.getBytes());
		}

		if (!bNoUser)
		{
			String sAuthString = userName + ":" + password;

			sAuthorization = "Basic " + Base64Encoder.encode(sAuthString.getBytes());
		}

		if (blIsPost)
		{
			sResult = "POST " + sPath + " " + "HTTP/1.1" + "\r\n";

			if (useProxy)
			{
				sResult += "User-Agent: " + userAgent + "\r\n";
				sResult += bProxyNoUser ? "" : "Proxy-Authorization: " + sProxyAuthorization + "\r\n";
				sResult += "Pragma: no-cache\r\n";
			}
			else
			{
				sResult += "User-Agent: " + userAgent + "\r\n";
			}

			// iLength comes from the caller and must equal the bytes body.writeTo writes, or the
			// server will misread where the request ends.
			sResult += "Content-type: application/x-www-form-urlencoded; charset=" + "UTF8" + "\r\n";
			sResult += "Content-length: " + Integer.toString(iLength) + "\r\n";
			sResult += bNoUser ? "" : "Authorization: " + sAuthorization + "\r\n";
			sResult += "Accept: */*\r\n";
			sResult += "Accept-Language: en-us\r\n";
			sResult += "Connection: Keep-Alive" + "\r\n";
			sResult += "Proxy-Connection: Keep-Alive" + "\r\n";
			sResult += "Host: " + sIP + ":" + sPort + "\r\n";
		}
		else
		{
			sResult = "GET " + sPath + " " + "HTTP/1.1" + "\r\n";

			if (useProxy)
			{
				sResult += "User-Agent: " + userAgent + "\r\n";
				sResult += bProxyNoUser ? "" : "Proxy-Authorization: " + sProxyAuthorization + "\r\n";
				sResult += "Pragma: no-cache\r\n";
			}
			else
			{
				sResult += "User-Agent: " + userAgent + "\r\n";
			}

			sResult += "Content-type: application/x-www-form-urlencoded; charset=" + "UTF8" + "\r\n";
			// A GET always declares a zero-length body.
			sResult += "Content-Length: 0\r\n";
			sResult += "Accept: */*\r\n";
			sResult += bNoUser ? "" : "Authorization: " + sAuthorization + "\r\n";
			sResult += "Accept-Language: en-us\r\n";
			sResult += "Host: " + sIP + ":" + sPort + "\r\n";
			sResult += "Connection: Keep-Alive" + "\r\n";
			sResult += "Proxy-Connection: Keep-Alive" + "\r\n";
		}

		if (sCookieList != null && !"".equals(sCookieList))
			sResult += "Cookie: " + sCookieList + "\r\n";

		sResult += "\r\n";

		return sResult;
	}

	/**
	 * Keeps the last four characters read and stops at the first CR LF CR LF, then splits
	 * everything read, status line included, on CR LF. Each byte becomes one char with the same
	 * value, so header bytes are not decoded from any charset. Returns null if the stream ends
	 * first; the finally block only logs.
	 */
	private static String[] readHttpHeader(InputStream inStream) throws IOException
	{
		StringBuffer sbBuffer = new StringBuffer(1024);
		char cLast1 = 0;
		char cLast2 = 0;
		char cLast3 = 0;
		char currentChar = 0; // cLast4
		int readInt = 0;

		try
		{
			// the header ends with an empty line (CR LF CR LF)
			while ((readInt = inStream.read()) != -1)
			{
				currentChar = (char) readInt;

				sbBuffer.append(currentChar);

				if (cLast1 == '\r' && cLast2 == '\n' && cLast3 == '\r' && currentChar == '\n')
				{
					return StringUtil.split(sbBuffer.toString(), "\r\n");
				}

				cLast1 = cLast2;

				cLast2 = cLast3;

				cLast3 = currentChar;
			}
		}
		finally
		{
			if (debugEnabled)
			{
				System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[readHttpHeader] End Read Header");
			}
		}

		return null;
	}

	/**
	 * A null or empty map gives "". Otherwise each key and value is URL-encoded with UrlEncoder
	 * and joined as name=value pairs with "&" in HashMap iteration order, not insertion order, so
	 * {a=1, b=2} yields "a=1&b=2" or "b=2&a=1". A null value throws NullPointerException at
	 * toString.
	 */
	protected static String buildQueryString(HashMap theMap)
	{
		StringBuffer sbQueryBuffer = new StringBuffer(256);

		if (theMap == null)
			return "";

		if (theMap.isEmpty())
			return "";

		Iterator itrQueryParamName = theMap.keySet().iterator();

		Object objName = null;

		Object objValue = null;

		boolean blIsNotFirst = false;

		while (itrQueryParamName.hasNext())
		{
			if (blIsNotFirst)
				sbQueryBuffer.append("&");

			objName = itrQueryParamName.next();

			objValue = theMap.get(objName);

			sbQueryBuffer.append(UrlEncoder.encode(objName.toString()));

			sbQueryBuffer.append("=");

			sbQueryBuffer.append(UrlEncoder.encode(objValue.toString()));

			blIsNotFirst = true;
		}

		return sbQueryBuffer.toString();
	}

	// Check for Connection: close, Proxy-Connection: close
	private static boolean isKeepAlive(String asHeader[])
	{
		// Compares whole lines, ignoring case: "Connection: close" matches, but "Connection:close"
		// or a line with extra tokens does not and leaves the connection counted as keep-alive.
		// With no such line the result is true; asHeader is not null here because checkStatus has
		// already run.
		for (int i = 0; i < asHeader.length; i++)
		{
			if (debugEnabled)
				System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[isKeepAlive]: " + asHeader[i]);
			if ("Connection: close".equalsIgnoreCase(asHeader[i]) || "Proxy-Connection: close".equalsIgnoreCase(asHeader[i]))
			{
				if (debugEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[isKeepAlive]: Die");
				return false;
			}
		}

		return true;
	}

	private static boolean isChunked(String asHeader[])
	{
		// Uses the same whole-line rule: only "Transfer-Encoding: chunked", in any letter case,
		// counts.
		for (int i = 0; asHeader != null && i < asHeader.length; i++)
		{
			if ("Transfer-Encoding: chunked".equalsIgnoreCase(asHeader[i]))
			{
				return true;
			}
		}

		return false;
	}

	private static void checkStatus(String asHeader[]) throws HttpHeaderException
	{
		if (asHeader == null)
		{
			throw (new HttpHeaderException(Thread.currentThread().getName() + "[Err] The HTTP header is null."));
		}

		// Only these two exact status lines pass, ignoring case; "HTTP/1.1 200 Success" or
		// "HTTP/1.1 204 No Content" throws, with every header line copied into the message.
		if ((!"HTTP/1.1 200 OK".equalsIgnoreCase(asHeader[0])) && (!"HTTP/1.0 200 OK".equalsIgnoreCase(asHeader[0])))
		{
			StringBuffer sbErrBuf = new StringBuffer(256);
			sbErrBuf.append(Thread.currentThread().getName()).append("[Err] HTTP headers returned are '").append(asHeader[0]).append("'");
			for (int j = 1; j < asHeader.length; j++)
			{
				sbErrBuf.append(", '").append(asHeader[j]).append("'");
			}
			throw (new HttpHeaderException(sbErrBuf.toString()));
		}
	}

	private static int getContentLength(String asHeader[])
	{
		for (int i = 0; asHeader != null && i < asHeader.length; i++)
		{
			// Looks for "content-length: " anywhere in the lowercased line and parses what
			// follows; the first matching line wins. "Content-Length: 1024" gives index 0 and the
			// text from position 16, so 1024. A non-numeric value throws NumberFormatException,
			// and no match returns -1.
			int idx1 = asHeader[i].toLowerCase(Locale.US).indexOf("content-length: ");
			if (idx1 >= 0)
			{
				String sLen = asHeader[i].substring(idx1 + "Content-Length: ".length(), asHeader[i].length());

				return Integer.parseInt(sLen.trim());
			}
		}

		return -1;
	}

	/**
	 * Synchronized so that concurrent responses on one instance do not interleave clearing and
	 * adding on the shared list. loweredVal keeps the line's original case; only the prefix test
	 * lowercases it. The text after "set-cookie" and one more character is split on ";": the first
	 * part is kept as name=value and the rest is scanned for Secure, Expires, Domain and Path,
	 * while other attributes are dropped. Example: "Set-Cookie: id=7; Path=/; Secure" gives the
	 * id=7 part, path "/" and secure true.
	 */
	private synchronized void parseCookies(String asHeader[])
	{
		String sCookieHeader = "set-cookie";
		int iHeaderLen = sCookieHeader.length();

		String loweredVal;
		cookies.clear();

		for (int i = 0; asHeader != null && i < asHeader.length; ++i)
		{
			loweredVal = asHeader[i];

			if (loweredVal.toLowerCase(Locale.US).startsWith(sCookieHeader))
			{
				if (debugEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.parseCookie] Found '" + sCookieHeader + "'");

				String parts[] = StringUtil.split(loweredVal.substring(iHeaderLen + 1), ";");

				String nameVal = parts[0];
				String expires = "";
				String path = "";
				String domain = "";
				boolean isSecure = false;

				for (int j = 1; j < parts.length; ++j)
				{
					if ("secure".equalsIgnoreCase(parts[j].toLowerCase(Locale.US)))
					{
						isSecure = true;
					}
					else if (parts[j].indexOf('=') > 0)
					{
						// Only tokens[1] is kept, so a value containing "=" is cut at its first
						// "=", and attribute values are not trimmed.
						String tokens[] = StringUtil.split(parts[j], "=");

						if ("expires".equalsIgnoreCase(tokens[0].toLowerCase(Locale.US).trim()))
						{
							expires = tokens[1];
						}
						else if ("domain".equalsIgnoreCase(tokens[0].toLowerCase(Locale.US).trim()))
						{
							domain = tokens[1];
						}
						else if ("path".equalsIgnoreCase(tokens[0].toLowerCase(Locale.US).trim()))
						{
							path = tokens[1];
						}
					}
				}

				if (debugEnabled)
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "[Http.parseCookie] Map='<hidden>'");

				ParsedEntry entry = new ParsedEntry(nameVal, expires, path, domain, isSecure);

				cookies.add(entry);
			}
		}
	}

	/**
	 * Check if the string represents an IP address.
	 */
	public static boolean isIpAddress(String subject)
	{
		if (subject == null)
			return false;
		String[] octets = StringUtil.split(subject, ".");
		if (octets == null)
			return false;
		if (octets.length != 4)
			return false;
		for (int i = 0; i < octets.length; i++)
			try
			{
				int value = Integer.parseInt(octets[i]);
				if (value < 0 || value > 255)
					return false;
			}
			catch (NumberFormatException nfe)
			{
				return false;
			}
		return true;
	}

	public HostAlias findHostAlias(String sHostname)
	{
		HostAlias ipa = null;

		if (sHostname == null)
		{
			System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "Hostname is null");
			return null;
		}

		// Linear search by exact, case-sensitive name under the list's lock; the first matching
		// entry is returned.
		synchronized (hostAliases)
		{
			Iterator itAlias = hostAliases.iterator();

			while (itAlias.hasNext())
			{
				ipa = (HostAlias) itAlias.next();

				if (ipAliasDebugEnabled || debugEnabled)
				{
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "sHostname: " + sHostname);
					System.out.println(LogPrefix.get() + Thread.currentThread().getName() + "ipa.getHostname(): " + ipa.getHostname());
				}

				if (sHostname.equals(ipa.getHostname()))
				{
					return ipa;
				}
			}
		}
		return null;
	}

	public void addHostAlias(String sHostname) throws UnknownHostException
	{
		// A null name is ignored, and no duplicate check is made, so callers look the name up
		// first as postBody does.
		if (sHostname == null)
			return;
		HostAlias ipa = new HostAlias(sHostname);
		synchronized (hostAliases)
		{
			hostAliases.add(ipa);
		}
	}

	/**
	 * Calls initCause on orig through reflection with newExc as the cause and swallows any
	 * failure, including the IllegalStateException wrapped in InvocationTargetException when orig
	 * already has a cause.
	 */
	static void initCauseSafely(Exception orig, Exception newExc)
	{
		Class[] params = { Throwable.class };
		try
		{
			orig.getClass().getMethod("initCause", params).invoke(orig, newExc);
		}
		catch (Throwable t)
		{
		}
	}
}
