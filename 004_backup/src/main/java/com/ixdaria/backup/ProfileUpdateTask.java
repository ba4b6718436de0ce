/*
 * Uploads the context's profile as UTF-8 XML through SetProfileRequest, and a TextValue reply
 * turns into an IOException. For a product limited to some systems, the profile is then read back
 * from the server into the same object. Last, the local profile and the key value, logout and
 * offline files are written.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads the user's profile to the backup server (SetProfile), then keeps
 * the local profile file and backup set list files up to date.
 */
public class ProfileUpdateTask extends BsetFileWriter
{
	private AppContext appContext;
	
	private String login;
	
	private String password;
	
	public ProfileUpdateTask(AppContext appContext, String login, String password)
	{
		super();
		
		this.appContext = appContext;
		this.login = login;
		this.password = password;
	}
	
	public final void sendProfile() throws IOException
	{
		if (appContext.isServerMode())
		{
			return;
		}
		
		// setUserConfig must have stored a profile before this call, because toXmlString is called
		// on it.
		UserBackupConfigXml c = appContext.getBackupProfile();
		
		SetProfileRequest request = new SetProfileRequest(appContext, login, password, c.toXmlString().getBytes("UTF8"), true);
		
		DebugLog.debugLog("SetProfile", "Login: " + login);
		
		InputStream is = request.open();
		
		try
		{
			ServerReply reply = ServerReply.parse(is);
			
			// A TextValue reply carries the server's error text. Throwing here means no local file
			// is written.
			if (reply instanceof TextValue)
			{
				throw new IOException(reply.toString());
			}
		}
		finally
		{
			is.close();
		}
		
		if (!appContext.isAnyOsAllowed())
		{
			// take the profile as the server now holds it
			is = null;
			
			try
			{
				is = new ProfileRequest(appContext, login, password).open();
				
				// Any failure here is ignored: c keeps what was uploaded, and the local writes
				// still happen.
				c.loadFromStream(is);
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (is != null)
				{
					is.close();
				}
			}
		}
		
		c.saveToFile(appContext.getUserConfigFile());
		
		writeKeyValues(appContext);
		
		writeLogoutFile(appContext);
		
		writeOfflineFile(appContext);
	}
	
	/**
	 * Reports failures only as a stack trace; execute() passes them to its caller.
	 */
	public final void run()
	{
		try
		{
			sendProfile();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void execute() throws IOException
	{
		sendProfile();
	}
}
