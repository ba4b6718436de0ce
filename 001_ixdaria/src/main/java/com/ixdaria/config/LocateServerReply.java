/*
 * Asks a locator service over HTTP or HTTPS where a user's backup server is, and turns the reply
 * into an object holding host, port, protocol and licence details. fetchLocation posts the request
 * and hands the stream to parseReply. parseReply buffers the whole body so it can try two
 * readings: first as an XML record list, then, if that yields nothing, as a one-line status reply
 * that maps to a checked exception. Instances compare, hash and test equality by rsvId alone.
 */
package com.ixdaria.config;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ixdaria.backup.DataElementHandler;
import com.ixdaria.backup.HttpClient;
import com.ixdaria.backup.Key;
import com.ixdaria.backup.SecureHttpClient;
import com.ixdaria.backup.SettingsException;
import com.ixdaria.backup.UrlEncoder;
import com.ixdaria.backup.XmlReader;

public class LocateServerReply extends Key implements Comparable
{
	private String rsvId;
	private String rsvVersion;
	private String protocol;
	private String hostname;
	private long port;
	private long licenseType;
	private String licenseKey;
	private String licenseeName;
	
	/**
	 * The default name matches the record name that parseReply looks for.
	 */
	public LocateServerReply()
	{
		this("com.ixdaria.obx.cxp.RdrObc");
	}
	
	protected LocateServerReply(String name)
	{
		super(name);
	}
	
	public String getHostname()
	{
		return hostname;
	}
	
	public long getPort()
	{
		return port;
	}
	
	public String getProtocol()
	{
		return protocol;
	}
	
	public String getLicenseeName()
	{
		return licenseeName;
	}

	/**
	 * Long.parseLong throws NumberFormatException when rsv-port or rsv-license-type is not a
	 * decimal number; parseReply wraps that failure as an IOException.
	 */
	protected void init() throws SettingsException
	{
		rsvId      = getStringValue("rsv-id");
		rsvVersion = getStringValue("rsv-version");
		hostname   = getStringValue("rsv-hostname");
		port       = Long.parseLong(getStringValue("rsv-port"));
		protocol   = getStringValue("rsv-protocol");
		licenseeName = getStringValue("rsv-licensee-name");
		licenseKey = getStringValue("rsv-license-key");
		licenseType = Long.parseLong(getStringValue("rsv-license-type"));
	}

	public boolean equals(Object obj)
	{
		return obj instanceof LocateServerReply && compareTo(obj) == 0;
	}
	
	public int hashCode()
	{
		return rsvId == null ? -1 : rsvId.hashCode();
	}

	/**
	 * Orders by rsvId, with a null id sorting before any non-null one; two null ids compare equal.
	 */
	public int compareTo(Object obj)
	{
		LocateServerReply other = (LocateServerReply) obj;
	
		if (rsvId == null)
			return other.rsvId == null ? 0 : -1;
		else
			return other.rsvId == null ? 1 : rsvId.compareTo(other.rsvId);
	}
	
	public static LocateServerReply fetchLocation(String userAgent, String protocol,
						      String host, int port,
						      String clientName)
		throws FailedToGetHostException, FreeTrialDisabledException,
		       UserNotFoundException, IOException
	{
		HttpClient   connection    = null;
		InputStream  reply         = null;
		
		// Only the exact string "https" selects the secure client; any other value uses plain
		// HTTP.
		if ("https".equals(protocol))
			connection = new SecureHttpClient();
		else connection = new HttpClient();

		HashMap headerFields = new HashMap(2);
		
		headerFields.put("LoginName", userAgent);
		headerFields.put("BACKUP_CLIENT_TYPE", clientName);
		
		// The login name is URL-encoded into the u query parameter after the locateObsr.obc path.
		String     baseUrl    = new StringBuffer().append(protocol).append("://")
			.append(host).append(":").append(Integer.toString(port))
		        .append("/rdr/obc/locateObsr.obc").toString();
		String     url  = new StringBuffer().append(baseUrl).append("?u=")
			                  .append(UrlEncoder.encode(userAgent))
				              .toString();

		// Open an Input stream to server response via HTTP//HTTPS.
		InputStream input   = null;
		input = connection.postUrl(url, headerFields);
		reply = new BufferedInputStream(input, 4096);
		
		// The finally block closes the buffered stream whether parsing returns or throws.
		try
		{
			return parseReply(reply);
		}
		finally
		{
			reply.close();
		}
	}

	public static LocateServerReply parseReply(InputStream xmlContent)
		throws FailedToGetHostException,
		       FreeTrialDisabledException,
		       UserNotFoundException,
		       IOException
	{
		// The whole body is buffered because it is read twice, once per reply form; an empty body
		// returns null.
		byte[]        content = readAll(xmlContent);
	
		if (content == null)
			return null;
	
		InputStream   input = new ByteArrayInputStream(content);
		Exception     initError = null;
		
		try
		{
			XmlReader            reader   = new XmlReader();
			ArrayList            records  = null;
			
			reader.parse2(input);
			
			// each element comes as its attributes; a record's values end before the record
			LocateServerReply list = new LocateServerReply();
			records = new ArrayList(reader.getResults());
			for (int i = 0;
			     i < records.size();
			     i ++)
			{
				// Each result's first element is a map with name and data. Records before the one
				// named like this class become values, and reaching that record triggers init and
				// returns.
				Map namedRec = (Map) ((List) records.get(i)).get(0);
				String className = (String) namedRec.get("name");
				if (("com.ixdaria.obx.cxp.RdrObc").equals(className))
				{
					try
					{
						list.init();
					}
					catch (Exception e)
					{
						// Recording the error lets the outer catch tell a bad location record
						// apart from a body that is not a record list.
						initError = e;
						throw e;
					}
					return list;
				}
				list.addValue(new DataElementHandler(list, className, (String) namedRec.get("data")));
			}
		}
		catch (Throwable th)
		{
			// Any other parse failure is swallowed so the body can be rechecked as a status line.
			if (initError != null)
			{
				IOException ioe = new IOException("Invalid server location record");
				ioe.initCause(initError);
				throw ioe;
			}
			// Not a record list; check for a plain reply below.
		}
		finally
		{
			input.close();
		}

		input = new ByteArrayInputStream(content);
		
		try
		{
			BufferedReader reader  = new BufferedReader(new InputStreamReader(input));
			// Only the first line is compared, and only exact matches of the three status replies
			// throw; anything else ends with null.
			String         message = reader.readLine();
			
			if ("<Reply><FAILED_TO_GET_HOST/></Reply>".equals(message))
				throw new FailedToGetHostException();
			else if ("<Reply><NO_SUCH_USER/></Reply>".equals(message))
				throw new UserNotFoundException();
			else if ("<Reply><DISABLED/></Reply>".equals(message))
				throw new FreeTrialDisabledException();
		}
		finally
		{
			input.close();
		}

		return null;
	}	
	/**
	 *  Utility method to read the whole content of an input stream.
	 */
	private static byte[] readAll(InputStream strm)
		throws IOException
	{
		if (strm == null)
			throw new InvalidParameterException("[RdrObc][getByteArray] Error: null InputStream");

		// Each chunk is appended into a new array of the combined size, so the result is
		// reallocated on every read.
		final int CHUNK_SIZE = 1024;
		byte[] chunkBuf = null;
		byte[] resultBuf = null;
		int chunkLen;
		for (chunkBuf = new byte[CHUNK_SIZE];
		     (chunkLen = strm.read(chunkBuf)) != -1;
		     resultBuf = appendBytes(resultBuf, chunkBuf, chunkLen));

		return resultBuf; // null if nothing was read
	}

	/**
	 *  appendBytes
	 *
	 *  Returns a byte array consisting of all bytes of buf1 followed by
	 *  the first "len2" bytes of buf2.
	 *
	 *  Returns null if there is nothing to copy, including if input
	 *  arguments are themselves null.
	 */
	private static byte[] appendBytes(byte[] buf1, byte[] buf2, int len2)
	{
		final int len1 = (buf1 != null) ? buf1.length : 0;
		final int size = len1 + ((buf2 != null && len2 > 0) ? len2 : 0);

		// Special test for nothing to append...
		if (size == 0)
			return null;

		// Return buffer with copied contents from buf1 and buf2
		byte[] result = new byte[size];
		if (len1 > 0)
			System.arraycopy(buf1, 0, result, 0, len1);
		if (buf2 != null && len2 > 0)
			System.arraycopy(buf2, 0, result, len1, len2);

		return result;
	}	
}
