/*
 * Login variant for first-time setup: besides credentials it asks for the server host, protocol
 * and proxy details, then reports where the account was found. It reuses LoginStep's run,
 * verification and prompt helpers, and overrides only the prompting and the final report.
 */
package com.ixdaria.config;

import java.io.IOException;

class ProtocolSetupStep extends LoginStep
{
    public ProtocolSetupStep(BackupContext context)
    {
        super(context);
    }

    protected void reportProfileUpdated(ProfileConfig profile)
    {
	String to = new StringBuffer().append(profile.getProtocol())
	    .append("://")
	    .append(profile.getHost())
	    .toString();
	System.out.println(new StringBuffer()
			   .append(lineSeparator)
			   .append("Your account (")
			   .append(profile.getLoginName())
			   .append(") is found on server (")
			   .append(to)
			   .append(").")
			   .toString());

	// The file message is printed only when the profile file path has a parent directory.
	if (profile.getProfileFile().getParent() != null)
	{
	    System.out.println("New configuration file has been created");
	}
    }

    protected void promptLogin(ProfileConfig profile) throws IOException
    {
	promptCredentials(profile);
	profile.setHost(promptNonEmpty(new StringBuffer()
				 .append(lineSeparator)
				 .append("Backup Server URL")
				 .toString()));
	// Answer 1 stores http and answer 2 stores https.
	profile.setProtocol((promptChoice("Which Protocol ? (1) Http (2) Https : ") == 1 ? "http" : "https"));

	if (promptYesNo("Use proxy ? (Y)es or (N)o : "))
	{
	    if (promptChoice("Proxy Type ? (1) Http/Https Proxy (2) SOCKS4/SOCK5 : ") == 1)
	    {
		// The proxy host and port are read as raw strings with no checks.
		String httpHost = new LinePrompt("Enter proxy server : ").read();
		String httpPort = new LinePrompt("Enter proxy port : ").read();

		if (promptYesNo("Setup Proxy User Details ? (Y)es or (N)o : "))
		{
		    String u = new LinePrompt("Enter proxy username (optional) : ").read();
		    String p = new SecretPrompt("Enter proxy password (optional) : ").read().trim();
		    profile.setProxyUsername(u);
		    profile.setProxyPassword(p);
		}

		// The HTTP proxy is saved in the slot for the protocol chosen above, so the protocol must
		// be set first.
		if ("http".equals(profile.getProtocol()))
		{
		    profile.setHttpProxyHost(httpHost);
		    profile.setHttpProxyPort(httpPort);
		}
		else
		{
		    profile.setHttpsProxyHost(httpHost);
		    profile.setHttpsProxyPort(httpPort);
		}
	    }
	    else
	    {
		int socksType = promptChoice("SOCKS Type ? (1) SOCKS4 (2) SOCK5 : ");

		String host = new LinePrompt("Enter SOCKS server : ").read();
		String port = new LinePrompt("Enter SOCKS port : ").read();
		// SOCKS4 takes only a host and port; the other choice stores a SOCKS5 host and port plus a
		// username and password.
		if (socksType == 1)
		{
		    profile.setSocks4Host(host);
		    profile.setSocks4Port(port);
		}
		else
		{
		    String u = new LinePrompt("Enter SOCKS username : ").read();
		    String p = new SecretPrompt("Enter SOCKS password : ").read().trim();
		    profile.setSocks5Host(host);
		    profile.setSocks5Port(port);
		    profile.setProxyUsername(u);
		    profile.setProxyPassword(p);
		}
	    }
	}
	else
	{
	    // Declining a proxy clears every proxy host, port and credential, so no earlier setting
	    // survives.
	    profile.setHttpProxyHost(null);
	    profile.setHttpProxyPort(null);
	    profile.setHttpsProxyHost(null);
	    profile.setHttpsProxyPort(null);
	    profile.setSocks4Host(null);
	    profile.setSocks4Port(null);
	    profile.setSocks5Host(null);
	    profile.setSocks5Port(null);
	    profile.setProxyUsername(null);
	    profile.setProxyPassword(null);
	}
    }
    
    // Prompt for selection: 1 or 2 only
    protected static int promptChoice(String prompt) throws IOException
    {
	// Only exactly 1 or 2 after trimming is accepted; anything else prints an error and asks
	// again.
	while (true)
	{
	    String ans = new LinePrompt(prompt).read().toLowerCase().trim();
	    if ("1".equals(ans))
		return 1;
	    else if ("2".equals(ans))
		return 2;
	    else
		System.err.println("[ERROR] Please enter either 1 or 2 ");
	}
    }
}
