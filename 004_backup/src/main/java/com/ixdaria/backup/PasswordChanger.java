/*
 * Asks on the console for the old password and checks it against the stored one. It then reads the
 * new password twice and, if both match, pushes it to the profile and saves the local config.
 */
package com.ixdaria.backup;

import java.io.IOException;

class PasswordChanger extends BindingTable
{
	public final MenuAction successAction = new MenuAction(this);
	public final MenuAction failureAction = new MenuAction(this);
	
	private AppContext cfSeed;
	
	public PasswordChanger(AppContext cfSeed)
    {
    	this.cfSeed = cfSeed;
    }
	
	/**
	 * Any exception from loading the config or changing the password is printed and yields
	 * failureAction instead of propagating.
	 */
	public final MenuAction getKeyType()
	{
		try
		{
			ConfigFile2 cf = cfSeed.getConfigFile();
			
			return changePassword(cf);
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			
			e.printStackTrace();
		}

		return this.failureAction;
	}
	
	private final MenuAction changePassword(ConfigFile2 cf) throws IOException
	{
		ConsoleInput ci = new ConsoleInput("Enter Old Password: ");
		
		String oldPW = ci.readLine();
		
		String pw = cf.getPassword();
		
		if (!oldPW.equals(pw))
		{
			System.out.println("");
			
			System.out.println("Old password is incorrect !");
			
			System.out.println("");
			
			return this.failureAction;
		}
		
		ConsoleInput ci0 = new ConsoleInput("Enter New Password: ");
		
		String newPW = ci0.readLine();
				
		ConsoleInput ci1 = new ConsoleInput("Re-Enter New Password: ");
		
		String newPW1 = ci1.readLine();
		
		if (!newPW.equals(newPW1))
		{
			System.out.println("");
			
			System.out.println("Both passwords do not match !");
			
			System.out.println("");
			
			return this.failureAction;
		}
		
		// The task is built with the old password, and the new one is set on the backup profile
		// before execute. The local file is saved only after execute returns, so a throwing task
		// leaves the saved password unchanged.
		ProfileUpdateTask task = new ProfileUpdateTask(cfSeed, cf.getId(), oldPW);
		
		cfSeed.getBackupProfile().setPassword(newPW);
		
		task.execute();
				
		cf.setPassword(newPW);
		
		cf.save();
		
		System.out.println("");
		
		System.out.println("Your password is updated !");
		
		return this.successAction;
	}
}
