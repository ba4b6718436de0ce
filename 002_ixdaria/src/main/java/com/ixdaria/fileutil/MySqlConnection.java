/*
 * Opens a JDBC connection to a MySQL server and asks it for its installation directory. The
 * constructor builds the URL from a host read from the backup profile and an optional port, loads
 * the MySQL driver and connects at once. So a constructed object holds an open connection, which
 * getBaseDir then queries.
 */
package com.ixdaria.fileutil;

import com.ixdaria.backup.BackupProfile2;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MySqlConnection  {

  private static final FreeEditionBundle logger = LogFactory.getLogger();

  protected static boolean verbose = false;

  protected Connection connection = null;
  protected String port     = "";
  protected String user     = "";
  protected String password = "";
  protected String database = "";
  protected String host     = "127.0.0.1";

  protected TimedFolderName helper = new TimedFolderName();
  protected long timeout;
  protected BackupProfile2 settings;
  protected ErrorHandler handler;
  private ListenerBase listener = new MySqlConnectionListener(this);

  public MySqlConnection(String port, String user, String password, String database, long timeout, BackupProfile2 settings, ErrorHandler handler) throws Throwable  {
    this.database = database;
    this.timeout  = timeout;
    this.settings = settings;
    this.handler  = handler;

    if (port == null)
      port = "";
    if (!"".equals(port)) {
      Integer.parseInt(port);
      this.port = port;
      port = new StringBuffer().append(":").append(port).toString();
    }

    host = settings.getOracleHost();

    String url = new StringBuffer().append("jdbc:mysql://").append(host).append(port).append("/").toString();

    // Credentials are passed as connection properties so they cannot alter the URL
    Properties properties = new Properties();
    // A password is sent only together with a non-empty user name; if there is no user, neither
    // property is set.
    if (user != null && ! "".equals(user)) {
      this.user = user;
      properties.setProperty("user", user);

      if (password != null && ! "".equals(password)) {
        this.password = password;
        properties.setProperty("password", password);
      }
    }

    try {
      Class.forName("com.mysql.jdbc.Driver").newInstance();
      connection = DriverManager.getConnection(url, properties);
    }
    catch (SQLException e) {
      String message = e.getMessage();
      // Only the first line of the driver's message goes into the localized BS_MYSQL_NOT_STARTED
      // error. Other failures, such as a missing driver class, propagate unwrapped.
      int trim = message.indexOf(System.getProperty("line.separator"));
      if (trim != -1)
        message = message.substring(0, trim);
      throw new Exception(logger.getMessage("BS_MYSQL_NOT_STARTED",message));
    }
  }

  public String getBaseDir() throws Throwable  {
    // The Value column (index 2) of the matching row holds the directory, and having no row raises
    // an exception. The finally block closes the result set and the statement, ignoring any errors
    // from closing.
    PreparedStatement ps = connection.prepareStatement("SHOW VARIABLES LIKE 'basedir'");
    ResultSet rs = null;

    String basedir = "";
    List databases = new ArrayList();
    try  {
      rs = ps.executeQuery();
      if (rs.first()) {
        return rs.getString(2);
      } else {
        throw new Exception(logger.getMessage("BS_MYSQL_BASEDIR_NOT_FOUND"));
      }
    }
    finally  {
      if (rs != null) {
        try { rs.close(); } catch (SQLException e) {}
        rs = null;
      }
      if (ps != null) {
        try { ps.close(); } catch (SQLException e) {}
        ps = null;
      }
    }
  }

}
