package com.ixdaria.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configurator from its start, as a user runs it, against the stand-in backup server
 * (stubs/StandInBackupServer.java) on a loopback port.
 */
public class ConfiguratorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process server;

	private InputStream stdin = System.in;

	private PrintStream stdout = System.out;

	@After
	public void stop()
	{
		System.setIn(stdin);
		System.setOut(stdout);
		if (server != null) server.destroy();
	}

	/** Runs the configurator's main on a home folder with the given console answers; returns what it printed. */
	private String run(File home, String answers)
	{
		System.setIn(new ByteArrayInputStream(answers.getBytes()) {
			public synchronized int available() { return 0; }
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		Configurator.main(new String[] { home.getPath() });
		System.setOut(stdout);
		return out.toString();
	}

	@Test(timeout = 60000)
	public void firstSetupThenLoginChangePasswordAndQuit() throws Exception
	{
		File profiles = tmp.newFolder("profiles");
		server = LoginThreadTest.startStandIn(profiles);
		int port = LoginThreadTest.portOf(server);
		File home = tmp.newFolder("home");
		Files.write(new File(home, "application.properties").toPath(), "app.system.product.name=obc\n".getBytes());

		// first start: no config file, so the first-time setup; then the two new backup sets and quit
		String out = run(home, "demo\ndemo-pass\n127.0.0.1:" + port + "\n1\nN\n"
			+ "2\n2\n2\nkey-one\nkey-one\nY\n"
			+ "4\n"
			+ "9\n1\n5\n1\n7\n");
		assertTrue(out, out.contains("New configuration file has been created"));
		int masked = out.indexOf("Password: *********"), plain = out.indexOf("Password: demo-pass", masked);
		assertTrue(out, out.contains("Invalid Choice") && masked > 0 && out.indexOf("will NOT be masked", masked) < plain);
		String config = new String(Files.readAllBytes(new File(home, "config/config.sys").toPath()));
		assertTrue(config, config.contains("ID=demo") && config.contains("HOST=127.0.0.1:" + port));
		assertTrue(config, config.contains("BSET-1735689600001=PKCS7Padding,AES-256,CBC,key-one"));
		assertTrue(config, config.contains("RUN-SCHEDULE-1735689600001=Y"));

		// second start: log in with the config file, change the password (uploaded), quit
		out = run(home, "demo\ndemo-pass\n2\ndemo-pass\nnew-pass\nnew-pass\n7\n");
		assertTrue(out, out.contains("Your password is updated"));
		assertTrue(new String(Files.readAllBytes(new File(profiles, "demo.xml").toPath())).contains("PASSWORD=\"new-pass\""));
		assertEquals(1, LoginThread.readHomeList(home).size());
	}

	@Test(timeout = 60000)
	public void loginIsRefusedOnThisOsForTheProductThatRunsOnWindowsAndMacOnly() throws Exception
	{
		File home = tmp.newFolder("home");
		final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final boolean[] asked = { false };
		Thread acceptor = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket s = listener.accept();
					asked[0] = true;
					s.close();
				}
			}
			catch (IOException closed)
			{
			}
		});
		acceptor.start();
		String out = run(home, "demo\ndemo-pass\n127.0.0.1:" + listener.getLocalPort() + "\n1\nN\n");
		listener.close();
		acceptor.join();
		assertTrue(out, out.contains("Failed to load your user profile from server"));
		assertTrue(!new File(home, "config/config.sys").exists());
		// the OS check stops the login before anything is asked of the server
		assertFalse("the server was asked", asked[0]);
	}
}
