/*
 * Sets up a socket connection that the base class holds as persistent, with a default timeout of
 * five minutes. Each call to openConnection asks the connection manager for a connection and
 * records that connection's session id on this object.
 */
package com.ixdaria.obcc;

import java.net.SocketException;

public class DefaultTimeoutConnection extends BaseSocketConnection
{
   public DefaultTimeoutConnection(String server, String username, String domainname, String password)
   {
      // 5 * 60 * 1000 = 300000 ms, five minutes; no proxy and no proxy user.
      this(server, username, domainname, password, 5 * 60 * 1000, null, null);
   }

   public DefaultTimeoutConnection(String server, String username, String domainname, String password, int iTimeoutMillis, String proxy, String proxyUser)
   {
      super(server, username, domainname, password, iTimeoutMillis, proxy, proxyUser);
      persistent = true;
   }

   /**
    * Synchronized so that concurrent opens on one object do not interleave their session id
    * updates.
    */
   protected final synchronized Connection openConnection(String server, String menuAction, String domainname) throws SocketException
   {
      Connection connection = connectionManager.createConnection(
         server,
         menuAction,
         domainname,
         username,
         password,
         autoConnectInterval,
         autoConnectMaxTry,
         "P");

      // Keeps the id of the newest connection, replacing any id stored before.
      setSessionId(connection.getSessionId());

      return connection;
   }
}
