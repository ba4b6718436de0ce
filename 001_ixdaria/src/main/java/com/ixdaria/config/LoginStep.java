/*
 * Prompts for credentials, logs in to the backup server and saves the refreshed profile, returning
 * a success or failure outcome for the workflow. run calls promptLogin, verifyAccount and
 * reportProfileUpdated in order, and subclasses can override all three. Any throwable stops the
 * sequence and its message is printed. loginAndSync turns each known login exception into a
 * user-facing message so run can print it directly, and the prompt helpers loop until they get
 * acceptable input.
 */
package com.ixdaria.config;

import java.io.FileNotFoundException;
import java.io.IOException;

class LoginStep extends PromptStep
{
    public static final String lineSeparator;
    
    protected BackupContext context;

    public LoginStep(BackupContext context)
    {
	this.context = context;
    }

    public ExportResult run()
    {
	ProfileConfig profile = context.getProfile();

	try
	{
	    promptLogin(profile);
	    verifyAccount();
	    reportProfileUpdated(profile);
	}
	catch (Throwable th)
	{
	    System.out.println(new StringBuffer()
			       .append(lineSeparator)
			       .append(th.getMessage())
			       .toString());
	    System.out.println(new StringBuffer()
			       .append(lineSeparator)
			       .append("Exit Configurator Utility")
			       .toString());
	    return failureOutcome;
	}
	return successOutcome;
    }

    protected void reportProfileUpdated(ProfileConfig profile)
    {
	System.out.println("Your profile has been downloaded and updated.");
    }

    protected void verifyAccount() throws Exception
    {
	ProfileConfig profile = context.getProfile();

	System.out.println(new StringBuffer()
			   .append(lineSeparator)
			   .append(lineSeparator)
			   .append("Please wait while verifying user account with server...")
			   .toString());
	
	// When the check is enabled, a login against the fixed host is tried first. If it succeeds and
	// the user answers Y, the method returns there; otherwise any error is ignored, the original
	// host is restored and a second login is made.
	if (ServerCheck.isEnabled())
	{
            // First try logging in against the built-in server.
	    String originalHost = profile.getHost();
	    String currentHost = "backup.nimbus.example";
	    profile.setHost(currentHost);
	    try
	    {
		loginAndSync();
		
		if (promptYesNo("Upgrade to Paid Nimbus(TM) Online Backup ? (Y)es or (N)o : "))
		    return;
	    }
	    catch (Throwable th) {}
	    
	    // Roll back and issue a login against original host name configured.
	    profile.setHost(originalHost);
	}

	loginAndSync();
    }

    /**
     * Requires the profile's login name to be set, since it is compared against the name the
     * server returns.
     */
    private void loginAndSync() throws Exception
    {
	ProfileConfig profile = context.getProfile();
	try
	{
	    new ServerLogin(context, "USER_LOGIN").execute();
	    
	    BaseUserProfile userProfile = context.getUserProfile();
	    if (userProfile == null)
		throw new Exception("Error updating system data.");
	    
	    String expected = profile.getLoginName();
	    // Fails when the server returns another login name, or when both the name and the user id
	    // are USER-REMOVED.
	    if (!expected.equals(userProfile.getLoginName()) ||
		("USER-REMOVED".equals(userProfile.getLoginName()) &&
		 "USER-REMOVED".equals(userProfile.getUserId())))
	    {
		throw new Exception(new StringBuffer()
				    .append("Your account (")
				    .append(expected)
				    .append(") has been removed from server (")
				    .append(profile.getHost())
				    .append(").")
				    .append(lineSeparator)
				    .append("Please contact the customer support of your service provider.")
				    .toString());
	    }
	    
	    // The profile is saved only after the account checks pass; the server is updated after
	    // that.
	    profile.save();

	    ServerLogin.updateServer(context);
	}
	catch (WrongClientTypeException wrongType)
	{
	    throw new Exception("The backup client is of wrong type.");
        }
	catch (PasswordWarningException passwordWarning)
	{
	    throw new Exception("Password incorrect! Account will be locked after 3 consecutive incorrect login attempts.");
	}
	catch (IncorrectPasswordException incorrectPassword)
	{
	    throw new Exception("The password is incorrect.");
	}
	catch (AccountNotFoundException accountNotFound)
	{
	    throw new Exception("The specified account does not exist.");
	}
	catch (AccountSuspendedException accountSuspended)
	{
	    throw new Exception("Account suspended.");
	}
	catch (AccountLockedException accountLocked)
	{
	    throw new Exception("Account locked. Please contact your backup service provider.");
	}
	catch (ServerStoppedException serverStopped)
	{
	    throw new Exception("Backup server is stopped.");
	}
	catch (UnsupportedPlatformException unsupportedPlatform)
	{
	    throw new Exception("This client only run on Windows or Mac OS X.");
	}
	catch (FileNotFoundException fileNotFound)
	{
	    // This catch must precede the IOException one, since FileNotFoundException is its subclass
	    // and the clause would otherwise be unreachable.
	    throw new Exception(new StringBuffer()
				.append("Failed to updated local profile files.")
				.append(lineSeparator)
				.append("Please grant write permission to files in directory: ")
				.append(profile.getProfileFile().getParent())
				.toString());
	}
	catch (IOException ioException)
	{
	    throw new Exception("Can't connect to Backup Server!");
	}
	catch (Throwable th)
	{
	    // Any other throwable is wrapped with its message so run can print a reason.
	    throw new Exception(new StringBuffer()
				.append("Exception raised during login,")
				.append(lineSeparator)
				.append("reason: ")
				.append(th.getMessage())
				.toString());
	}
    }

    protected void promptLogin(ProfileConfig profile) throws IOException
    {
	promptCredentials(profile);
    }

    protected void promptCredentials(ProfileConfig profile) throws IOException
    {
	profile.setLoginName(promptNonEmpty("Login Name"));
	// Prompt for Password - with trim() to eliminate trailing newline.
	profile.setPassword(new SecretPrompt("Password: ").read().trim());
    }

    // Prompt for yes or no, returns true for yes; false for no
    protected static boolean promptYesNo(String prompt) throws IOException
    {
	while (true)
	{
	    // Case is folded before comparing, so y and n are accepted; any other answer repeats the
	    // prompt.
	    String ans = new LinePrompt(prompt).read().toUpperCase().trim();
	    if ("Y".equals(ans))
		return true;
	    else if ("N".equals(ans))
		return false;
	    else
		System.err.println("[ERROR] Please enter either 'Y' or 'N'");
	}
    }

    protected static String promptNonEmpty(String prompt) throws IOException
    {
	while (true)
	{
	    // Input is trimmed, so a reply of only spaces counts as empty and repeats the prompt.
	    String ans = new LinePrompt(new StringBuffer().append(prompt).append(" : ").toString()).read().trim();
	    if (!"".equals(ans))
		return ans;
	    System.out.println(new StringBuffer()
			       .append(prompt)
			       .append(" cannot be empty.").toString());
	}
    }
    
    /**
     * Distinct outcome objects let the workflow map each result to its own next step.
     */
    public final ExportResult successOutcome = new ExportResult(this);
    public final ExportResult failureOutcome = new ExportResult(this);

    static
    {
	// Assigned once when the class loads; used to put blank lines before messages.
	lineSeparator = System.getProperty("line.separator");
    }
}
