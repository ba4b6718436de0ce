/*
 * STAND-IN: a small backup server for trying and testing the configurator on this machine.
 * It is not the product's server. It answers the three pages the configurator calls:
 *   .../GetProfile.<ext>       the user's profile XML, or <ROOT><USER ERROR="..."/></ROOT>
 *   .../SetProfile.<ext>       stores the uploaded profile (field OTHERS); <Reply><OK/></Reply> or <Reply><Err>..</Err></Reply>
 *   /rdr/obc/locateObsr.obc    this server's own protocol, host and port for a known user, else <Reply><NO_SUCH_USER/></Reply>
 * Each user is one file <profile-dir>/<login>.xml holding the profile XML (ROOT/USER with LOGIN_NAME, PASSWORD;
 * DISABLED="Y" makes the user suspended). Requests carry the client's record body ('P', length, name, length, value, 'P').
 * Listens on 127.0.0.1 only. Run:
 *   java stubs/StandInBackupServer.java <http-port> <profile-dir> [<https-port>]
 * With an https port it makes its key pair on first start (JDK keytool) in <profile-dir>/standin-keystore.p12 and
 * writes the certificate to <profile-dir>/standin-truststore.jks for the client's -Djavax.net.ssl.trustStore.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class StandInBackupServer
{
	private static final String STORE_PASSWORD = "changeit";

	private final File profileDir;

	private final ServerSocket socket;

	private final String protocol;

	public StandInBackupServer(ServerSocket socket, String protocol, File profileDir)
	{
		this.socket = socket;
		this.protocol = protocol;
		this.profileDir = profileDir;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: java stubs/StandInBackupServer.java <http-port> <profile-dir> [<https-port>]");
			System.exit(2);
		}
		File dir = new File(args[1]);
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		start(new StandInBackupServer(new ServerSocket(Integer.parseInt(args[0]), 50, loopback), "http", dir));
		if (args.length > 2)
		{
			ServerSocket tls = sslContext(dir).getServerSocketFactory().createServerSocket(Integer.parseInt(args[2]), 50, loopback);
			start(new StandInBackupServer(tls, "https", dir));
		}
	}

	/** Starts the accept loop on its own thread, which keeps the program running; returns the server. */
	public static StandInBackupServer start(StandInBackupServer server)
	{
		Thread t = new Thread(server::acceptLoop, "stand-in " + server.protocol);
		t.setDaemon(false);
		t.start();
		System.out.println("stand-in backup server: " + server.protocol + "://127.0.0.1:" + server.socket.getLocalPort() + " profiles in " + server.profileDir);
		return server;
	}

	public void close() throws IOException
	{
		socket.close();
	}

	private void acceptLoop()
	{
		while (!socket.isClosed())
		{
			try
			{
				Socket s = socket.accept();
				Thread t = new Thread(() -> serve(s));
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				if (!socket.isClosed()) e.printStackTrace();
			}
		}
	}

	/** One keep-alive connection: requests are read until the client closes it. */
	private void serve(Socket s)
	{
		try (Socket conn = s)
		{
			InputStream in = new BufferedInputStream(conn.getInputStream());
			OutputStream out = conn.getOutputStream();
			String requestLine;
			while ((requestLine = readLine(in)) != null && !requestLine.isEmpty())
			{
				int length = 0;
				for (String h; (h = readLine(in)) != null && !h.isEmpty();)
				{
					if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
				}
				byte[] body = in.readNBytes(length);
				String[] parts = requestLine.split(" ");
				String path = parts.length > 1 ? parts[1] : "/";
				if (path.indexOf("://") >= 0) path = path.substring(path.indexOf('/', path.indexOf("://") + 3)); // absolute-form target
				if (path.indexOf('?') >= 0) path = path.substring(0, path.indexOf('?'));
				byte[] reply = handle(path, body, conn.getLocalPort());
				String status = reply == null ? "404 Not Found" : "200 OK";
				if (reply == null) reply = "Not Found".getBytes(StandardCharsets.UTF_8);
				out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + reply.length
					+ "\r\nConnection: Keep-Alive\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(reply);
				out.flush();
			}
		}
		catch (Exception e)
		{
			if (!socket.isClosed()) System.err.println("stand-in: " + e);
		}
	}

	/** @return the reply body, or null for an unknown page */
	synchronized byte[] handle(String path, byte[] body, int port) throws Exception
	{
		String page = path.substring(path.lastIndexOf('/') + 1);
		if (path.equals("/rdr/obc/locateObsr.obc"))
		{
			String login = readForm(body).get("LoginName");
			if (login == null || !profileFile(login).isFile()) return utf8("<Reply><NO_SUCH_USER/></Reply>");
			StringBuilder sb = new StringBuilder("<RDR><RECORD name=\"com.ixdaria.obx.cxp.RdrObc\">");
			String[][] values = { { "rsv-id", "stand-in-" + port }, { "rsv-version", "1" }, { "rsv-hostname", "127.0.0.1" },
				{ "rsv-port", Integer.toString(port) }, { "rsv-protocol", protocol }, { "rsv-licensee-name", "stand-in" },
				{ "rsv-license-key", "" }, { "rsv-license-type", "0" } };
			for (String[] v : values) sb.append("<VALUE name=\"").append(v[0]).append("\" data=\"").append(v[1]).append("\"/>");
			return utf8(sb.append("</RECORD></RDR>").toString());
		}
		if (page.startsWith("GetProfile."))
		{
			Map<String, byte[]> fields = readRecords(body);
			String error = checkLogin(text(fields.get("LOGIN_NAME")), text(fields.get("PASSWORD")));
			if (error != null) return utf8("<ROOT><USER ERROR=\"" + error + "\"/></ROOT>");
			return Files.readAllBytes(profileFile(text(fields.get("LOGIN_NAME"))).toPath());
		}
		if (page.startsWith("SetProfile."))
		{
			Map<String, byte[]> fields = readRecords(body);
			String login = text(fields.get("LOGIN_NAME"));
			String error = checkLogin(login, text(fields.get("PASSWORD")));
			if (error != null) return utf8("<Reply><Err>" + error + "</Err></Reply>");
			byte[] profile = fields.get("OTHERS");
			Element user = profile == null ? null : user(profile);
			if (user == null || !login.equals(user.getAttribute("LOGIN_NAME"))) return utf8("<Reply><Err>PROFILE_INVALID</Err></Reply>");
			Files.write(profileFile(login).toPath(), profile);
			return utf8("<Reply><OK/></Reply>");
		}
		return null;
	}

	/** @return null if the login may go on, else the error code the client maps */
	private String checkLogin(String login, String password) throws Exception
	{
		File f = login == null ? null : profileFile(login);
		if (f == null || !f.isFile()) return "USER_NOT_EXIST";
		Element user = user(Files.readAllBytes(f.toPath()));
		if (user == null || !user.getAttribute("PASSWORD").equals(password)) return "PASSWORD_INCORRECT";
		if ("Y".equals(user.getAttribute("DISABLED"))) return "USER_SUSPENDED";
		return null;
	}

	private File profileFile(String login) throws IOException
	{
		if (login.isEmpty() || login.contains("/") || login.contains("\\") || login.startsWith(".")) throw new IOException("bad login name");
		return new File(profileDir, login + ".xml");
	}

	/** @return the USER element of a ROOT profile document, or null if it is not one */
	private static Element user(byte[] xml)
	{
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
			Element user = (Element) root.getElementsByTagName("USER").item(0);
			return "ROOT".equals(root.getTagName()) ? user : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Reads the client's record body: 'P', 4-byte length, name, 4-byte length, value, 'P', repeated. */
	static Map<String, byte[]> readRecords(byte[] b) throws IOException
	{
		Map<String, byte[]> fields = new HashMap<>();
		for (int i = 0; i < b.length;)
		{
			if (b[i] != 'P' || i + 9 > b.length) throw new IOException("bad record at " + i);
			int nameLength = readInt(b, i + 1);
			String name = new String(b, i + 5, nameLength, StandardCharsets.UTF_8);
			int valueLength = readInt(b, i + 5 + nameLength);
			int start = i + 9 + nameLength;
			if (start + valueLength >= b.length || b[start + valueLength] != 'P') throw new IOException("bad record " + name);
			byte[] value = new byte[valueLength];
			System.arraycopy(b, start, value, 0, valueLength);
			fields.put(name, value);
			i = start + valueLength + 1;
		}
		return fields;
	}

	private static int readInt(byte[] b, int i)
	{
		return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
	}

	private static Map<String, String> readForm(byte[] body) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';)
		{
			if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static String text(byte[] b)
	{
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	private static byte[] utf8(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** The TLS context of the https listener; the key pair is made on first start. */
	private static SSLContext sslContext(File dir) throws Exception
	{
		File keystore = new File(dir, "standin-keystore.p12");
		if (!keystore.exists())
		{
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD).inheritIO().start();
			if (p.waitFor() != 0) throw new IOException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore))
		{
			ks.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(null, null);
		trust.setCertificateEntry("standin", ks.getCertificate("standin"));
		try (OutputStream out = new FileOutputStream(new File(dir, "standin-truststore.jks")))
		{
			trust.store(out, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
