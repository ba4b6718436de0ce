/*
 * Downloads the user's profile from the server and stores it locally, and keeps the "home.txt"
 * list of profile homes in a backup directory. fetchProfile checks the login state and reads the
 * stored credentials. It refreshes the server location unless running locally, then opens a
 * GetProfile request and builds a BackupUser from the reply stream. Outside local mode it then
 * syncs the stored password and writes the profile file before running the three refresh steps.
 * The static home-list methods read, rewrite and reorder the lines of "home.txt", one home file
 * path per line.
 */
package com.ixdaria.fileutil;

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

public class ProfileGetter extends ProfileTask
{
    private static final String PROFILE_PATH = "config" + File.separator + "Profile.sys";

    /**
     * Passed on as the ACTION_TYPE request parameter; null sends none.
     */
    private String actionType = null;

    public ProfileGetter(LogFactory logFactory)
    {
        this(logFactory, null);
    }

    public ProfileGetter(LogFactory logFactory, String sActionType)
    {
        super(logFactory);
        actionType = sActionType;
    }

    /**
     * Synchronized, so calls on the same instance run one at a time and do not interleave their
     * store, profile and refresh writes.
     */
    public synchronized void fetchProfile() throws NotLoggedInException, IOException, UnspecifiedVmException,
                                                   UserQuotaExceededException, AddOnModulesQuotaExceededException,
                                                   ClientTypeIncorrectException, PasswordIncorrectException,
                                                   UserSuspendedException, ServerStoppedException, UserLockedException,
                                                   UserNotExistException
    {
        InputStream in = null;
        try
        {
            // Continues only when the factory is local or online, or the platform flag for Windows
            // or Mac is set.
            if ( !( logFactory.isLocal() || logFactory.isOnline() || Globals.windows || Globals.mac ) )
            {
                throw new NotLoggedInException();
            }

            CryptoStore currentStore = logFactory.getStore();
            String loginName = currentStore.getLogin();
            String pwd = currentStore.getPassword();
            if ( !logFactory.isLocal() )
            {
                // Reload the server info only when it is needed
                ServerLocator.loadServerInfo(logFactory, loginName);
            }
            GetProfileCommand cmd = new GetProfileCommand(logFactory, loginName, pwd, actionType);
            DebugSettings.log("GetProfile", "Login: " + loginName);
            in = cmd.openStream();

            // The user is built from the server reply, installed in the factory and saved before
            // any check on its content.
            BackupUser newUser = new BackupUser(logFactory, in);
            logFactory.setUser(newUser);
            logFactory.saveUser(newUser);

            // A removed account ends the method here, with no password sync, profile file or
            // refresh; the finally block still closes the stream.
            if ( newUser.getLoginName().equals("USER-REMOVED") )
            {
                return;
            }

            // Local factories skip the rest: they neither update credentials nor write the profile
            // file.
            if ( !logFactory.isLocal() )
            {
                // When the server returns a different password, the store takes it and is saved.
                // Otherwise the store is saved only if its file does not exist yet.
                if ( !pwd.equals(newUser.getPassword()) )
                {
                    currentStore.setPassword(newUser.getPassword());
                    currentStore.save();
                }
                else if ( !currentStore.getFile().exists() )
                {
                    currentStore.save();
                }

                File profileFile = logFactory.getProfileFile();
                File parentDir = profileFile.getParentFile();
                // Creates the profile's parent directory first, so saving the profile cannot fail
                // because the folder is absent.
                if ( parentDir != null && !parentDir.exists() )
                {
                    FileUtil.mkdirs(parentDir, true);
                }

                // The refreshes below run only after the profile file is written.
                newUser.save(profileFile);

                refreshServerInfo(logFactory);
                refreshCache(logFactory);
                refreshLocal(logFactory);
            }
        }
        catch (UnspecifiedVmException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (ServerErrorException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            // Any other failure in the try block reaches the caller as an IOException carrying the
            // formatted throwable. UnspecifiedVmException, IOException and ServerErrorException
            // pass through unchanged.
            throw new IOException(ObccException.formatThrowable(e));
        }
        finally
        {
            // The stream is null if the failure came before the request was opened.
            if ( in != null )
            {
                in.close();
            }
        }

    }

    @Override
    public void run()
    {
        try
        {
            // Errors are printed to standard error and do not propagate out of the task.
            fetchProfile();
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
        }
    }

    // Reads the home entries listed in "home.txt" of the backup directory
    public static ArrayList loadHomeList(File vBackupDir, File vDefaultHomeFile)
                                                                                throws IOException,
                                                                                ParserConfigurationException,
                                                                                SAXException
    {
        File homeFile = new File(vBackupDir, "home.txt");
        ArrayList homeList = new ArrayList();
        // A missing "home.txt" is created empty and an empty list is returned, even when a default
        // home file is given.
        if ( !homeFile.exists() )
        {
            homeFile.createNewFile();
            return homeList;
        }

        // An existing default home file takes precedence over the list in "home.txt"; the result
        // then holds just that one factory.
        if ( vDefaultHomeFile != null && vDefaultHomeFile.exists() )
        {
            homeList.add(new LogFactory(vBackupDir.getAbsolutePath(), vDefaultHomeFile.getCanonicalPath()));
            return homeList;
        }
        BufferedReader in = new BufferedReader(new FileReader(homeFile.getAbsolutePath()));
        try
        {
            String hfilePath = null;
            // Each line, blank ones included, becomes one LogFactory rooted at the backup
            // directory.
            while ((hfilePath = in.readLine()) != null)
            {
                LogFactory lf = new LogFactory(vBackupDir.getAbsolutePath(), hfilePath);
                homeList.add(lf);
            }
        }
        finally
        {
            in.close();
        }
        return homeList;
    }

    // Writes the home file of each factory, one per line, to "home.txt"
    public static void saveHomeList(ArrayList vFactories, File vBackupHome)
                                                                            throws FileNotFoundException
    {
        StringBuffer buff = new StringBuffer(200);
        File homeFile = new File(vBackupHome, "home.txt");

        // An empty list produces an empty "home.txt".
        for (int i = 0; i < vFactories.size(); i++)
        {
            LogFactory lf = (LogFactory)vFactories.get(i);
            buff.append(lf.getHomeFile() + LineUtil.LINE_SEPARATOR);
        }

        // Overwrites any existing "home.txt"; closing the PrintStream in the finally block also
        // closes the file stream.
        FileOutputStream out = new FileOutputStream(homeFile.getAbsolutePath());
        PrintStream ps = new PrintStream(out);

        try
        {
            ps.print(buff);
        }
        finally
        {
            ps.close();
        }
    }

    // Moves the given factory's home entry to the end of "home.txt", dropping duplicates
    public static void addHomeEntry(LogFactory vFactory)
    {
        File vBackupDir = vFactory.getHomeDir();
        try
        {
            // Passing null as the default home forces the entries to be read from "home.txt"
            // itself.
            ArrayList homeList = loadHomeList(vBackupDir, null);

            if (homeList != null && homeList.size() > 0)
            {
                String homeFile = vFactory.getHomeFile().getCanonicalPath();

                // The index advances only when nothing is removed, so the element that shifts into
                // slot i is checked next.
                for (int i = 0; i < homeList.size();)
                {
                    try
                    {
                        String home = ( (LogFactory)homeList.get(i) ).getHomeFile().getCanonicalPath();

                        // On Windows, paths compare without regard to case.
                        if (Globals.windows)
                        {
                            homeFile = homeFile.toLowerCase();
                            home = home.toLowerCase();
                        }

                        if ( homeFile.equals(home) )
                        {
                            // Every entry with the same canonical path is removed. For example,
                            // entries A, B, A become B before A is appended again.
                            homeList.remove(i);
                        }
                        else
                        {
                            i++;
                        }

                    }
                    catch (Exception e)
                    {
                        // An entry whose canonical path cannot be resolved is dropped as well.
                        homeList.remove(i);
                    }
                }
            }
            else
            {
                homeList = new ArrayList();
            }

            // The given factory always ends up last, which marks it as the most recent home.
            homeList.add(vFactory);
            saveHomeList(homeList, vBackupDir);
        }
        catch (Exception e)
        {
            // Failures are reported on standard output and not rethrown, so callers continue.
            System.out.println("Cannot update \"home.txt\" at " + vBackupDir);
        }
    }
}
