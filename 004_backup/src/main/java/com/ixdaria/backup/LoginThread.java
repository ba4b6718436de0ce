package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LoginThread extends BsetFileWriter
{
	private static final String PROFILE_PATH = "config" + File.separator + "Profile.sys";	
			   
	private AppContext appContext;
	
	public LoginThread(AppContext cfSeed)
	{
		super();
		
		this.appContext = cfSeed;
	}
		
	public final synchronized void login() throws 	LoginException,
													ConfigException,
													IOException
	{
		// Unless any OS is allowed, only Windows and Mac are supported
		if (!appContext.isAnyOsAllowed())
		{
			if (!SystemInfo2.isWindows2 && !SystemInfo2.isMac)
			{
				throw new UnsupportedOsException();
			}
		}
		
		// let's get what are the login info from the config file
		
		ConfigFile2 cfSeed = appContext.getConfigFile();
		
		String id = cfSeed.getId();
		
		String pw = cfSeed.getPassword(); 
		
		if (!appContext.isServerMode())					
		{
			ServerAddressResolver.resolveAndStore(appContext, id, pw);
		} 
		
		ProfileRequest request = new ProfileRequest(appContext, id, pw);
		
		DebugLog.debugLog("com.ixdaria.obcc.eb", "Login: " + id);
		
		InputStream is = null;
		
		try
		{
			is = request.open();

			UserBackupConfigXml c = new UserBackupConfigXml(appContext, is);
			
			appContext.setUserConfig(c);
			
			if (c.getName().equals("USER-REMOVED"))
			{
				/*
				 * The user account is removed
				 */
				
				return;
			}
			
			// since the login is successful, let's record the new password
				
			if (!appContext.isServerMode())
			{
				if (!pw.equals(c.getPassword())) 
				{
					cfSeed.setPassword(c.getPassword());
					
					cfSeed.save();
				}
				else if(!cfSeed.getFile().exists())
				{
					cfSeed.save();
				}
				
				File f = appContext.getUserConfigFile();
				
				File fp = f.getParentFile();
				
				if (fp != null && !fp.exists())
				{
					FileUtil.mkdirs(fp, true);
				}
				
				c.saveToFile(f);	
				
				writeKeyValues(appContext);

				writeLogoutFile(appContext);

				writeOfflineFile(appContext);
			}
		}
		catch (ConfigException ce)
		{
			throw ce;
		}
		catch (IOException ioe)
		{			
			throw ioe;
		}
		catch (LoginException le)
		{
			throw le;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			
			IOException ioe = new IOException(String.valueOf(t));
			
			ioe.initCause(t);
			
			throw ioe;
		}
		finally
		{	
			if (is != null)
			{
				is.close();
			}
		}
	}
	
	public final void run()
	{
		try
		{
			login();
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Read the list of homes recorded in home.txt
	 * @param baseDir
	 * @return the list of homes
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	
	public static final ArrayList readHomeList(File baseDir) throws IOException, ParserConfigurationException, SAXException
	{
		File f = new File(baseDir, "home.txt");
		
		ArrayList list = new ArrayList();		
		
		if (!f.exists())
		{
			f.createNewFile();
			
			return list;
		}
		
		BufferedReader r = null;
		
		String s;
				
		r = new BufferedReader(new FileReader(f.getAbsolutePath()));
		
		try 
		{
			while ((s = r.readLine()) != null) 
			{
				list.add(new AppContext(baseDir.getAbsolutePath(), s));
			}
		}
		finally 
		{
			r.close();
		}
		
		return list;
	}
	
	/**
	 * Write homeList into "<i>baseDir</i>/home.txt". 
	 * This resets the file to contain only the homes in the list. 
	 * 
	 * @param homeList the homes to be written, cannot be null
	 * @param baseDir the base directory that contains the <i>home.txt</i>, cannot be null
	 * @throws FileNotFoundException 
	 */
		
	public static final void writeHomeList(ArrayList homeList, File baseDir) throws FileNotFoundException
	{
		StringBuffer sb = new StringBuffer(200);
		
		File f = new File(baseDir, "home.txt");
		
		for (int i = 0; i < homeList.size(); i++)
		{
			AppContext acSeed = (AppContext) homeList.get(i);
			sb.append(acSeed.getHomeDir() + ProductInfo.lineSeparator);
		}
		
		FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
		
		PrintStream ps = new PrintStream(fos);
		
		try
		{
			ps.print(sb);
		}
		finally 
		{
			ps.close();					
		}
	}
		
	/**
	 * Add home to the home list.
	 * 
	 * @param acSeed
	 */
	
	public static final void addHome(AppContext acSeed)
	{
		File baseDir = acSeed.getBaseDir();
		
		try
		{
			ArrayList list = readHomeList(baseDir);
			
			if (list == null)
			{
				list = new ArrayList();
			}
			else if (list.size() > 0)
			{
				// add the new home and remove the home if it already exists
				
				String sPath = acSeed.getHomeDir().getCanonicalPath();
				
				for (int i = 0; i < list.size();)
				{
					try 
					{
						AppContext acSeedTemp = (AppContext) list.get(i);
						
						String sPathTemp = acSeedTemp.getHomeDir().getCanonicalPath();
						
						if (SystemInfo2.isWindows2)
						{
							sPath = sPath.toLowerCase();
							sPathTemp = sPathTemp.toLowerCase();
						}
					
						if (sPath.equals(sPathTemp))
						{
							list.remove(i);										
						}
						else 
						{
							i++;
						}
					} 
					catch (Exception e) 
					{
						list.remove(i);
					}
				}
			}
			
			list.add(acSeed);
			
			writeHomeList(list, baseDir);
		}
		catch (Exception e)
		{
			System.out.println("Cannot update \"home.txt\" at " + baseDir);
		}
	}
	
}
