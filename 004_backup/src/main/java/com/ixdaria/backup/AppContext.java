package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;

/**
 * The configurator's context for one home folder: the user config file, the downloaded
 * profile, the folders and files kept under the home, and the backup server's address.
 * The last context made is the shared instance.
 */
public class AppContext
{
	private static AppContext instance = null;

	private static ConfigurationException messages = new ConfigurationException();

	private File baseDir;

	private File homeDir;

	private ConfigFile2 configFile;

	private ConfigFile properties;

	private UserBackupConfigXml profile = null;

	private ServerAddress serverAddress = null;

	public AppContext(String baseDir, String homeDir)
	{
		this.baseDir = new File(baseDir);
		this.homeDir = new File(homeDir);
		this.configFile = new ConfigFile2(new File(this.homeDir, ProductInfo.configFilePath));
		this.properties = new ConfigFile(new File(this.baseDir, "application.properties"));

		try
		{
			if (this.properties.file.exists()) this.properties.load();
		}
		catch (IOException e)
		{
		}

		instance = this;
	}

	public static final AppContext getInstance()
	{
		return instance;
	}

	public static final ConfigurationException getMessageResources()
	{
		return messages;
	}

	public final ConfigFile2 getConfigFile()
	{
		return this.configFile;
	}

	public final UserBackupConfigXml getBackupProfile()
	{
		return this.profile;
	}

	public final void setUserConfig(UserBackupConfigXml profile)
	{
		this.profile = profile;
	}

	public final File getBaseDir()
	{
		return this.baseDir;
	}

	public final File getHomeDir()
	{
		return this.homeDir;
	}

	public final File getDefaultDirectory()
	{
		return this.homeDir;
	}

	public final File getUserConfigFile()
	{
		return new File(this.homeDir, "config" + File.separator + "Profile.sys");
	}

	public final File getKeyValueFile()
	{
		return new File(this.configFile.getFile().getParentFile(), "BsetName.ini");
	}

	/**
	 * The "acb" product runs on Windows and Mac only; the online backup client on any OS.
	 */
	public final boolean isAnyOsAllowed()
	{
		return isServerMode() || !"acb".equals(this.properties.getProductName());
	}

	/**
	 * Whether the configurator works on the server's side, where the server address is not
	 * located and no local profile files are written; no setting of this program turns it on.
	 */
	public final boolean isServerMode()
	{
		return false;
	}

	public final boolean isLocalBackupAllowed()
	{
		return !isServerMode();
	}

	/**
	 * @return the path put before the server's page names ("GetProfile.", "SetProfile.")
	 */
	public final String getServerUrl()
	{
		return "/obs/" + ProductInfo.productName + "/";
	}

	/**
	 * @return the located server, or else the server named in the config file
	 */
	public final ServerAddress getServerAddress()
	{
		if (this.serverAddress != null) return this.serverAddress;

		String protocol = this.configFile.getProtocol();
		String host = this.configFile.getHost();
		int colon = host == null ? -1 : host.indexOf(':');

		if (colon != -1) return new ServerAddress(protocol, host.substring(0, colon), host.substring(colon + 1));

		return new ServerAddress(protocol, host, "https".equals(protocol) ? "443" : "80");
	}

	public final void setServerAddress(ServerAddress serverAddress)
	{
		this.serverAddress = serverAddress;
	}
}
