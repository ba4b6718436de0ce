package com.ixdaria.fileutil;

import com.ixdaria.obx.cxp.RdrObc;

import java.io.IOException;

public class ServerLocator
{
    public final static boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obc.core.action.LocateOBSCmd.debug"));

    private static ServerAddress cachedServerInfo = null;

    /**
     * Checks whether the server info must be reloaded, i.e. the factory has a server address
     * and the cached server info differs from it in protocol, host or port.
     * @param logFactory the factory holding the server address
     * @return boolean indicating if the server info refresh is necessary
     */
    private static boolean isServerInfoRefreshNeeded(LogFactory logFactory)
    {
        ServerAddress obsInfo = logFactory != null ? logFactory.getServerAddress() : null;

        if (obsInfo == null)
        {
            // No server address, nothing to reload
            return false;
        }

        if ( cachedServerInfo == null ||
             !cachedServerInfo.getProtocol().equals(obsInfo.getProtocol()) ||
             !cachedServerInfo.getHost().equals(obsInfo.getHost()) ||
             !cachedServerInfo.getPort().equals(obsInfo.getPort()) )
        {
            // The protocol, host or port has changed, server info reload is needed
            return true;
        }
        else
        {
            return false;
        }
    }

    private static void cacheServerInfo(LogFactory logFactory)
    {
        cachedServerInfo = logFactory.getServerAddress();
    }

    /**
     * Set ServerInfo(RdrObc) to the factory's server address
     * @param logFactory factory whose server address will be changed
     * @param rdrObc ServerInfo(RdrObc) got from OBS server
     */
    private static void setServerInfo2(LogFactory logFactory, RdrObc rdrObc)
    {
        if ( logFactory == null || rdrObc == null )
        {
            if (debugEnabled)
            {
                DebugSettings.log("[LocateOBSCmd][setServerInfo(ProjectInfo, RdrObc)] pjinfo == null || rdrObc == null");
            }
            return;
        }

        ServerAddress obsInfo = logFactory.getServerAddress();
        if ( obsInfo == null )
        {
            obsInfo = new ServerAddress("", "", "");
            logFactory.setServerAddress(obsInfo);
        }

        if (debugEnabled)
        {
            DebugSettings.log("[LocateOBSCmd][setServerInfo(ProjectInfo, RdrObc)] Set ServerInfo(RdrObc) to ProjectInfo.");
            DebugSettings.log("[LocateOBSCmd][setServerInfo(ProjectInfo, RdrObc)]" +
                              " Protocol=" + rdrObc.getProtocol() +
                              " Host=" + rdrObc.getHost() +
                              " Port=" + rdrObc.getPort());
        }
        obsInfo.setProtocol(rdrObc.getProtocol());
        obsInfo.setHost(rdrObc.getHost());
        obsInfo.setPort(Long.toString(rdrObc.getPort()));
    }

    /**
     * Loads the server info (protocol, host and port) from the OBS server when the
     * cached server info is out of date, then caches the factory's server info.
     * @param logFactory factory whose server info is loaded
     * @param sLogin String contains the login name of the user
     * @throws UserNotExistException Thrown when the login user not exists on the server
     * @throws IOException Thrown when the server host cannot be obtained
     */
    public static void loadServerInfo(LogFactory logFactory, String sLogin) throws UserNotExistException, IOException
    {
        if ( sLogin == null || !isServerInfoRefreshNeeded(logFactory) )
        {
            if (debugEnabled)
            {
                DebugSettings.log("[LocateOBSCmd][setServerInfo(ProjectInfo, String)] sLogin == null || !isLoadServerInfoRequired(pjInfo)");
            }
            return;
        }

        try
        {
            ServerAddress obsInfo = logFactory.getServerAddress();
            String sUserType = logFactory.isOnline() ? "O" : "A";

            if (debugEnabled)
            {
                DebugSettings.log("[LocateOBSCmd][setServerInfo(ProjectInfo, String)]" +
                                  " RdrObc.getNewInstance" +
                                  " Login Name=" + sLogin +
                                  " Protocol=" + obsInfo.getProtocol() +
                                  " Host=" + obsInfo.getHost() +
                                  " Port=" + obsInfo.getPort() +
                                  " Type=" + sUserType);
            }
            RdrObc rdrObc = RdrObc.getNewInstance(sLogin, obsInfo.getProtocol(), obsInfo.getHost(), Integer.parseInt(obsInfo.getPort()), sUserType);

            setServerInfo2(logFactory, rdrObc);
        }
        catch (RdrObc.FailedToGetHostException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (RdrObc.NoSuchUserException e)
        {
            throw new UserNotExistException();
        }
        catch (Throwable t)
        {
            if (debugEnabled)
            {
                t.printStackTrace();
            }
            // Ignore other failures, the following process should not be affected
        }

        cacheServerInfo(logFactory);
    }
}
