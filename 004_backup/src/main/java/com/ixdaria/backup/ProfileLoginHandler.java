/*
 * Runs the console login of the Configurator utility. It reloads the config file and calls
 * promptLogin, which loops until a server login confirms the typed credentials or the user enters
 * an empty name. After that it logs in again and checks the backup profile held by the context.
 * Both methods work on the same config object, since getKeyType passes context.getConfigFile().
 * Every outcome is one of two MenuAction instances, and callers tell them apart by identity.
 */
package com.ixdaria.backup;

import java.io.FileNotFoundException;
import java.io.IOException;

class ProfileLoginHandler extends BindingTable
{
  /**
   * Sentinels compared with ==, so they must stay single final instances.
   */
  public final MenuAction successResult = new MenuAction(this), failureResult = new MenuAction(this);
  private AppContext context;

  public ProfileLoginHandler(AppContext context)
  {
    this.context = context;
  }

  public final MenuAction getKeyType()
  {
    try
    {
      ConfigFile2 config = context.getConfigFile();
      
      // A null config is passed on to promptLogin, whose getFile call throws, and the last catch
      // then reports Login Error 003.
      if (config != null) config.reload(); 
      MenuAction result = promptLogin(config);
      
      // The only failure promptLogin returns is the empty login name.
      if (result == failureResult)
        return result;
      // Read back after promptLogin, which leaves the confirmed credentials in config.
      String userid = config.getId();
      String password = config.getPassword();

      LoginThread loginThread = new LoginThread(context);
      System.out.println("");
      System.out.println("Please wait while verifying user account with server");
      System.out.println("");
      loginThread.login();
      LoginThread.addHome(context);
      BackupProfile profile = context.getBackupProfile();
      
      if (profile != null)
      {
        // The config is saved only when both the name and the password equal the server-side
        // profile.
        if (userid.equals(profile.getName()) && password.equals(profile.getPassword()))
        {
          config.save();
          return successResult;
        }
        else if ("USER-REMOVED".equals(profile.getName()))
        {
          System.out.println("");
          System.out.println("Your account (" + config.getId() + ") has been removed from server");
          System.out.println("Please contact the customer support of your service provider (" + config.getHost() + ")");
          System.out.println("Exit Configurator Utility");
          return failureResult;
        }
        else 
        {
          System.out.println("Your local password does not match server's password");
          return failureResult;
        }
      }
      else
      {
        System.err.println("Login Error 002: error updating system data");
        System.out.println("Please restart Configurator");
        System.out.println("Exit Configurator Utility");
        return failureResult;
      }
    }
    catch (UnspecifiedException e)
    {
      // The advice to delete the local profile file applies because stale stored credentials can
      // make each later login fail.
      System.out.println("");
      System.out.println("Incorrect login/password, your account might be reseted by server");
      System.out.println("Please reset local profile by deleting " + context.getConfigFile().getFile().getAbsolutePath());
      System.out.println("Or reset your password at server through web interface");
      System.out.println("");
      return failureResult;
    }
    catch (IOException e)
    {
      // This also catches IOException from the console reads in promptLogin, which lie outside its
      // try block.
      System.err.println("Login Error 001: unable to connect to server");
      System.out.println("Please restart Configurator");
      System.out.println("Exit Configurator Utility");
      return failureResult;
    }
    catch (ConfigException e)
    {
      System.err.println("Login Error 002: error updating system data");
      System.out.println("Please restart Configurator");
      System.out.println("Exit Configurator Utility");
      return failureResult;
    }
    catch (Exception e)
    {
      System.out.println("");
      System.err.println("Login Error 003: exception raised during login");
      System.out.println("Failed to load your user profile from server"); 
      System.out.println("Your username/password may be incorrect, or");
      System.out.println("network connection failed to reach server");
      System.out.println("Please verify your network connection to server, and");
      System.out.println("retry login again with correct username/password");
      System.out.println("");
      System.out.println("Please restart Configurator");
      System.out.println("Exit Configurator Utility");
      return failureResult;      
    }
  }

  /**
   * Each pass stores the typed name and password in the context's config before calling login. A
   * pass counts as success only if the config still holds exactly those values afterwards, because
   * the login may rewrite them from the server's copy.
   */
  private final MenuAction promptLogin(ConfigFile2 config) throws IOException
  {
    String userId, password, configFileName, configFilePath;
    while (true)
    {
      userId = (new ConsoleReader("Login name: ")).readLine();

      if ("".equals(userId))
      {
        System.out.println("Exit Configurator Utility");
        return failureResult;
      }

      password = (new ConsoleInput("Password: ")).readLine();

      // Captured before the try so that the messages in the catch blocks and after them can name
      // the file and its directory.
      configFileName = config.getFile().getAbsolutePath();
      configFilePath = config.getFile().getParent();

      context.getConfigFile().setId(userId);
      context.getConfigFile().setPassword(password);
      try
      {
        LoginThread loginThread = new LoginThread(context);
        loginThread.login();
        if (userId.equals(config.getId()) && password.equals(config.getPassword()))
        {
          System.out.println("");
          System.out.println("Your profile has been downloaded and updated.");
          break;
        }
        else
        {
          System.out.println("");
          System.out.println("Given login password does not match with server, please check your login information.");
        }
      }
      catch (PasswordIncorrectException ex)
      {
        System.out.println("");
        System.out.println("You have given an incorrect password.");
      }
      catch (FileNotFoundException ex)
      {
        System.out.println("");
        System.out.println("Failed to updated local profile files.");
        System.out.println("Please grant write permission to files in directory: " + configFilePath);
      }
      catch (Exception ex)
      {
        System.out.println("");
        System.out.println("Failed to get updated profile from server, reason: " + ex.getMessage());
      }
      // Reached after every failed attempt, whatever the cause, before the loop prompts again.
      System.out.println("");
      System.out.println("Login failed. Please try again !");
      System.out.println("To reset your profile, just delete " + configFileName);
      System.out.println("");
    }
    return successResult;
  }
}
