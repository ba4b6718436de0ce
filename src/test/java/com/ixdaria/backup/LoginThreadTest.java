/*
 * Tests login, profile download and upload, and server locating against the server run from
 * stubs/StandInBackupServer.java in a child JVM. That server is started once for the class over a
 * temporary profiles folder seeded with the sample demo.xml. Each test builds its own home through
 * context, which points the config file at that server by host and port. startStandIn and portOf
 * are also called by ConfiguratorTest, which starts its own server the same way.
 */
package com.ixdaria.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Login, profile download and upload, and locate, against the stand-in backup server
 * (stubs/StandInBackupServer.java) started on an ephemeral loopback port.
 */
public class LoginThreadTest
{
	private static Process server;

	private static int port;

	private static File profiles;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts the stand-in on a free loopback port, over a copy of the sample profiles in the given folder. */
	static Process startStandIn(File profiles) throws IOException
	{
		// REPLACE_EXISTING lets a reused folder get a fresh copy of the sample profile.
		Files.copy(new File("stubs/profiles/demo.xml").toPath(), new File(profiles, "demo.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the server source file with the java of the running JVM, passing port 0 and the
		// profiles folder. Its stderr goes to this console, while stdout stays piped so that
		// portOf can read it.
		return new ProcessBuilder(java, "stubs/StandInBackupServer.java", "0", profiles.getPath())
			.redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	/** The port the stand-in tells on its first line. */
	static int portOf(Process standIn) throws IOException
	{
		String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		return Integer.parseInt(line.replaceAll(".*://127\\.0\\.0\\.1:(\\d+) .*", "$1"));
	}

	@BeforeClass
	public static void startServer() throws IOException
	{
		// Shared by all tests of the class, so a profile added by one test, such as broken.xml,
		// stays for the others.
		profiles = Files.createTempDirectory("profiles").toFile();
		server = startStandIn(profiles);
		port = portOf(server);
	}

	@AfterClass
	public static void stopServer()
	{
		server.destroy();
	}

	/** A home whose config file points at the stand-in, for a product that runs on any OS. */
	private AppContext context(String host, String login, String password) throws IOException
	{
		File base = tmp.newFolder();
		// The product name obm is one that runs on any OS, which keeps the OS check from stopping
		// the login.
		Files.write(new File(base, "application.properties").toPath(), "app.system.product.name=obm\n".getBytes());
		AppContext ctx = new AppContext(base.getPath(), new File(base, "home").getPath());
		ConfigFile2 cf = ctx.getConfigFile();
		cf.setId(login);
		cf.setPassword(password);
		cf.setProtocol("http");
		// The host is given with the server's port appended.
		cf.setHost(host + ":" + port);
		return ctx;
	}

	@Test
	public void loginDownloadsProfileAndWritesLocalFiles() throws Exception
	{
		AppContext ctx = context("127.0.0.1", "demo", "demo-pass");

		new LoginThread(ctx).login();
		LoginThread.addHome(ctx);

		// The sample profile has two backup sets; the key-value file below maps their IDs to their
		// names.
		assertEquals(2, ctx.getBackupProfile().getEntries().size());
		assertTrue(ctx.getUserConfigFile().length() > 0);
		assertTrue(ctx.getConfigFile().getFile().isFile());
		String keyValues = new String(Files.readAllBytes(ctx.getKeyValueFile().toPath()));
		assertTrue(keyValues, keyValues.contains("1735689600001=Documents") && keyValues.contains("1735689600002=Photos"));
		File configDir = ctx.getConfigFile().getFile().getParentFile();
		assertTrue(new File(configDir, "LogoutBset.ini").isFile());
		assertTrue(new String(Files.readAllBytes(new File(configDir, "OfflineBset.ini").toPath())).contains("Photos"));
		// addHome records this home folder as the first line of home.txt in the base folder.
		assertEquals(ctx.getHomeDir().getPath(), Files.readAllLines(new File(ctx.getBaseDir(), "home.txt").toPath()).get(0));
	}

	@Test
	public void wrongPasswordAndUnknownUserAreToldApart() throws Exception
	{
		try
		{
			// A known user with the wrong password and an unknown user must throw different
			// exception types.
			new LoginThread(context("127.0.0.1", "demo", "wrong")).login();
			fail();
		}
		catch (PasswordIncorrectException expected)
		{
		}
		try
		{
			new LoginThread(context("127.0.0.1", "nobody", "x")).login();
			fail();
		}
		catch (UserNotExistException expected)
		{
		}
	}

	@Test
	public void profileWhoseBackupSetCannotBeReadFailsTheLogin() throws Exception
	{
		String xml = new String(Files.readAllBytes(new File("stubs/profiles/demo.xml").toPath()), "UTF-8");
		// A copy of the sample under another login name, with LOG_RETENTION_DAYS made non-numeric.
		// Reading that backup set fails, and the login must fail with an IOException rather than
		// drop the set.
		xml = xml.replace("LOGIN_NAME=\"demo\"", "LOGIN_NAME=\"broken\"").replaceFirst("LOG_RETENTION_DAYS=\"60\"", "LOG_RETENTION_DAYS=\"sixty\"");
		Files.write(new File(profiles, "broken.xml").toPath(), xml.getBytes("UTF-8"));
		try
		{
			new LoginThread(context("127.0.0.1", "broken", "demo-pass")).login();
			fail("the login passed with the profile's backup sets dropped");
		}
		catch (IOException expected)
		{
		}
	}

	@Test
	public void uploadedProfileIsWhatTheNextLoginDownloads() throws Exception
	{
		AppContext ctx = context("127.0.0.1", "demo", "demo-pass");
		new LoginThread(ctx).login();
		// The alias is changed only in memory and then uploaded. A fresh login in a new home must
		// download the changed value.
		ctx.getBackupProfile().setAlias("Changed Alias");

		new ProfileUpdateTask(ctx, "demo", "demo-pass").sendProfile();

		AppContext next = context("127.0.0.1", "demo", "demo-pass");
		new LoginThread(next).login();
		assertEquals("Changed Alias", next.getBackupProfile().getAlias());
	}

	@Test
	public void uploadWithWrongPasswordReportsTheServersError() throws Exception
	{
		AppContext ctx = context("127.0.0.1", "demo", "demo-pass");
		new LoginThread(ctx).login();
		try
		{
			new ProfileUpdateTask(ctx, "demo", "wrong").sendProfile();
			fail();
		}
		catch (IOException e)
		{
			// The IOException's message is the error code the server sent back.
			assertEquals("PASSWORD_INCORRECT", e.getMessage());
		}
	}

	@Test
	public void locateStoresTheServersOwnAddress() throws Exception
	{
		// The config points at localhost, while the server reports its own address as 127.0.0.1.
		// resolveAndStore must store the reported protocol, host and port.
		AppContext ctx = context("localhost", "demo", "demo-pass");

		ServerAddressResolver.resolveAndStore(ctx, "demo", "demo-pass");

		ServerAddress located = ctx.getServerAddress();
		assertEquals("http", located.getProtocol());
		assertEquals("127.0.0.1", located.getHost());
		assertEquals(Integer.toString(port), located.getPort());
	}
}
