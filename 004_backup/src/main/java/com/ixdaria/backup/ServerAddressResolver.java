package com.ixdaria.backup;

import java.io.IOException;

import com.ixdaria.config.FailedToGetHostException;
import com.ixdaria.config.LocateServerReply;
import com.ixdaria.config.UserNotFoundException;

/**
 * Asks the redirector of the configured server which backup server holds the user,
 * and stores that server's protocol, host and port in the context.
 */
public class ServerAddressResolver
{
	public static final void resolveAndStore(AppContext appContext, String login, String password) throws UserNotExistException, IOException
	{
		if (login == null)
		{
			return;
		}

		try
		{
			ServerAddress address = appContext.getServerAddress();

			LocateServerReply reply = LocateServerReply.fetchLocation(login, address.getProtocol(), address.getHost(),
				Integer.parseInt(address.getPort()), appContext.isAnyOsAllowed() ? "O" : "A");

			if (reply != null)
			{
				appContext.setServerAddress(new ServerAddress(reply.getProtocol(), reply.getHostname(), Long.toString(reply.getPort())));
			}
		}
		catch (FailedToGetHostException e)
		{
			throw new IOException(e.getMessage());
		}
		catch (UserNotFoundException e)
		{
			throw new UserNotExistException();
		}
		catch (Throwable t)
		{
			// other failures leave the configured server in use
		}
	}
}
