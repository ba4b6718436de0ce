/*
 * Uploads the factory's current user profile to the server as UTF-8 XML, then saves and refreshes
 * local state. The upload's reply is parsed, and an error reply aborts with an IOException before
 * anything is saved. For factories that are neither local nor online, the profile is read back
 * from the server before it is written to the profile file. Backup sets with their own policy get
 * their crypto options copied from their crypto config, and the user is then saved through the
 * factory.
 */
package com.ixdaria.fileutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ProfileSetter extends ProfileTask
{
    private String login;

    private String password;

    /**
     * Passed to the SetProfile request; the three-argument constructor sets it to true.
     */
    private boolean sendReport;

    public ProfileSetter(LogFactory logFactory, String sLogin, String pwd)
    {
        this(logFactory, sLogin, pwd, true);
    }

    public ProfileSetter(LogFactory logFactory, String sLogin, String pwd, boolean sendLog)
    {
        super(logFactory);
        this.login = sLogin;
        this.password = pwd;
        this.sendReport = sendLog;
    }

    public void sendProfile() throws IOException
    {
        // Local factories have nothing to upload.
        if ( logFactory.isLocal() )
        {
            return;
        }

        BackupUser user = logFactory.getUser();
        // The profile is sent as the UTF-8 bytes of the user's XML form.
        byte[] instream = user.toXmlString().getBytes("UTF8");
        SetProfileRequest cmd = new SetProfileRequest(logFactory, login, password, instream, sendReport);
        DebugSettings.log("SetProfile", "Login: " + login + ", SendReport: " + sendReport);

        InputStream in = cmd.openStream();
        try
        {
            // The error reply's message becomes the IOException text, so the server's reason
            // reaches the caller.
            Reply r = Reply.parseReply(in);
            if (r instanceof ErrorReply)
            {
                throw new IOException(r.toString());
            }
        }
        finally
        {
            in.close();
        }

        File profileFile = logFactory.getProfileFile();
        // Any failure while reading the profile back is ignored, and the in-memory user is saved
        // as it is.
        if ( !logFactory.isOnline() )
        {
            try
            {
                GetProfileCommand getProfileCmd = new GetProfileCommand(logFactory, login, password);
                DebugSettings.log("GetProfile", "Login: " + login);
                in = getProfileCmd.openStream();
                user.loadFromResponse(in);
            }
            catch (Exception e)
            {
                // Ignore any exception when loading the profile from the server
            }
            finally
            {
                in.close();
            }
        }
        // The profile file is written and refreshed whether or not the read-back ran.
        user.save(profileFile);
        refreshServerInfo(logFactory);
        refreshCache(logFactory);
        refreshLocal(logFactory);

        // A null backup-set list skips the crypto copy.
        ArrayList bsList = user.getBackupSets();
        if (bsList != null)
        {
            for (int i = 0; i < bsList.size(); i++)
            {
                BackupSet bs = (BackupSet)bsList.get(i);
                CryptoConfig getConfig = bs.getCrypto();
                if ( !bs.usesDefaultPolicy() )
                {
                    // Copy the crypto settings into the backup set's own options
                    CryptoOptions crypto = bs.getCryptoOptions();
                    crypto.setAlgorithm(getConfig.getAlgorithm());
                    crypto.setMode(getConfig.getMode());
                    crypto.setKey(getConfig.getKey());
                    crypto.setKeySize(getConfig.getKeySize());
                }
            }
        }

        // The user is saved only after the crypto options have been updated.
        logFactory.saveUser(user);
    }

    public void run()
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

}
