/*
 * Runs an interactive console setup: it reads the login, server, protocol and proxy settings into
 * the ConfigProfile held by the AppContext, checks the login with the server, loads the
 * server-side account and saves the profile only when the returned name and password match what
 * was typed. verifyAccount drives the flow and calls promptLoginDetails first. Each outcome prints
 * its own console message and returns one of two shared result objects, successResult or
 * failureResult, and no exception leaves verifyAccount. Empty or invalid answers in
 * promptLoginDetails throw IOException, which verifyAccount reports as a failure to create the
 * local profile.
 */
package com.ixdaria.obcc;

import java.io.File;
import java.io.IOException;

class AccountVerifier extends BaseTask
{
   /**
    * Returned on a match; its counterpart failureResult is returned on every other path, so a
    * caller can tell them apart by identity.
    */
   public final VerifyResult successResult = new VerifyResult(this);
   public final VerifyResult failureResult = new VerifyResult(this);

   private AppContext provider;

   public AccountVerifier(AppContext provider)
   {
      super();
      this.provider = provider;
   }

   public final VerifyResult verifyAccount()
   {
      try
      {
         ConfigProfile configProfile = provider.getConfigProfile();
         // Must run first, because verifyLogin and loadProfile below read the credentials and
         // server settings that this call writes into the profile.
         promptLoginDetails(configProfile);
         String userEntered = configProfile.getLoginName();
         String userPwdEntered = configProfile.getPassword();

         ServerConnector server = new ServerConnector(provider);
         System.out.println("");
         System.out.println("Please wait while verifying user account with server");
         System.out.println("");

         // Authentication rejected by the server arrives as AuthenticationException and is
         // reported by the first catch below.
         server.verifyLogin();
         ServerConnector.loadProfile(provider);
         // Filled by loadProfile above; null means no account came back.
         ServerAccount sa = provider.getServerAccount();

         if(sa != null)
         {
            // Both the login name and the password must match exactly as typed; for example, "Bob"
            // typed against "bob" on the server falls to the mismatch branch unless the server
            // sends the marker name.
            if(userEntered.equals(sa.getLoginName()) && userPwdEntered.equals(sa.getPassword()))
            {
               String serverUrl = configProfile.getProtocol() + "://" + configProfile.getBackupServer();
               System.out.println("Your user account is found on server: " + serverUrl);

               // The profile is written to disk only on this branch; every other branch returns
               // without saving.
               configProfile.save();

               // getParent is null when the config path has no directory part, and then no
               // location is printed.
               String absolutePath = configProfile.getConfigFile().getParent();
               if(absolutePath != null)
               {
                  System.out.println("New configuration file has been created");
                  System.out.println("[" + absolutePath + "]");
               }

               return successResult;
            }
            else if("USER-REMOVED".equals(sa.getLoginName()))
            {
               System.out.println("");
               System.out.println("Your account (" + configProfile.getLoginName() + ") has been removed from server");
               System.out.println("Please contact the customer support of your service provider (" + configProfile.getBackupServer() + ")");
               System.out.println("Configuration File NOT created !");
               System.out.println("Exit Configurator Utility");
               return failureResult;
            }
            else
            {
               String serverUrl = configProfile.getProtocol() + "://" + configProfile.getBackupServer();
               System.out.println("Your user account does not match with server: " + serverUrl);
               System.out.println("Please input correct username and password");
               return failureResult;
            }
         }
         else
         {
            // With no account loaded, any config file already on disk is deleted so that no
            // partial configuration is left.
            File f = configProfile.getConfigFile();
            if(f != null)
            {
               f.delete();
            }

            System.out.println("Error occurs when updating Configuration");
            System.out.println("Please restart Configurator");
            System.out.println("Configuration File NOT created !");
            System.out.println("Exit Configurator Utility");
            return failureResult;
         }
      }
      catch(AuthenticationException ae)
      {
         System.out.println("");
         System.out.println("Incorrect login/password, your password might be reseted by server");
         System.out.println("Please login with correct password, or");
         System.out.println("Reset your password at server through web interface");
         System.out.println("Configuration File is NOT created !");
         System.out.println("");
         return failureResult;
      }
      catch(ConfigGenerationException ce)
      {
         System.out.println("Error occurs when generating Configuration file");
         System.out.println("Configuration File is NOT created !");
         return failureResult;
      }
      catch(IOException eio)
      {
         System.out.println("Failed to create your login profile on local system !");
         System.out.println("Configuration File is NOT created !");
         return failureResult;
      }
      catch(Exception e)
      {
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
    * Fills the profile in a fixed order (login, password, server, protocol, proxy); the protocol
    * must be set before the proxy step, which reads it back.
    */
   private final void promptLoginDetails(ConfigProfile config) throws IOException
   {
      // interact with user to enter login details
      String entry = new PromptInput("Login Name: ").readInput();
      // Each required answer is rejected when empty, which aborts the whole setup with
      // IOException.
      if("".equals(entry))
      {
         throw new IOException("User Configuration file NOT created");
      }
      else
      {
         config.setLoginName(entry);
      }

      entry = new PasswordPrompt("Password: ").readInput();

      if("".equals(entry))
      {
         throw new IOException("User Configuration file NOT created");
      }
      else
      {
         config.setPassword(entry);
      }

      // obtain server info, url only
      entry = new PromptInput("Backup Server URL: ").readInput();
      if("".equals(entry))
      {
         throw new IOException("User Configuration file NOT created");
      }
      else
      {
         config.setBackupServer(entry);
      }

      // obtain protocol info
      entry = new PromptInput("Which Protocol ? (1) Http (2) Https : ").readInput();
      // Accepts "1" or "http" and "2" or "https" exactly as typed, so "HTTP" is rejected.
      if("1".equals(entry) || "http".equals(entry))
      {
         config.setProtocol("http");
      }
      else if("2".equals(entry) || "https".equals(entry))
      {
         config.setProtocol("https");
      }
      else
      {
         throw new IOException("[ERROR] Please enter either 1 or 2 ");
      }

      // proxy details
      entry = new PromptInput("Use proxy ? (Y)es or (N)o : ").readInput();

      // Answering no clears every proxy and SOCKS field and the proxy credentials, so old values
      // from the profile are not kept.
      if("N".equals(entry) || "n".equals(entry))
      {
         config.setHttpProxyServer(null);
         config.setHttpProxyPort(null);
         config.setHttpsProxyServer(null);
         config.setHttpsProxyPort(null);

         config.setSocks4Server(null);
         config.setSocks4Port(null);
         config.setSocksServer(null);
         config.setSocksPort(null);

         config.setProxyUser(null);
         config.setProxyPassword(null);
      }
      // define proxy
      else if("Y".equals(entry) || "y".equals(entry))
      {
         entry = new PromptInput("Proxy Type ? (1) Http/Https Proxy (2) SOCKS4/SOCK5 : ").readInput();

         // http/https
         if("1".equals(entry))
         {
            String sProxy = new PromptInput("Enter proxy server : ").readInput();
            String sProxyPort = new PromptInput("Enter proxy port : ").readInput();

            // Proxy credentials are asked for only when the user agrees; otherwise the profile
            // keeps whatever credentials it already had.
            if(promptYesNo("Setup Proxy User Details (Y/N)? "))
            {
               String sProxyUser = new PromptInput("Enter proxy username (optional) : ").readInput();
               String sProxyPassword = new PasswordPrompt("Enter proxy password (optional) : ").readInput();

               config.setProxyUser(sProxyUser);
               config.setProxyPassword(sProxyPassword);
            }

            // The proxy is stored under the chosen protocol, so an https setup fills only the
            // https proxy fields.
            if(config.getProtocol().equals("http"))
            {
               config.setHttpProxyServer(sProxy);
               config.setHttpProxyPort(sProxyPort);
            }
            else if(config.getProtocol().equals("https"))
            {
               config.setHttpsProxyServer(sProxy);
               config.setHttpsProxyPort(sProxyPort);
            }
         }
         // socks
         else if("2".equals(entry))
         {
            // promptIntChoice returns only 1 or 2, so the default case of the switch below is
            // never reached from this call.
            int socksVersion = promptIntChoice("SOCKS Type ? (1) SOCKS4 (2) SOCK5 : ");

            String sProxy = new PromptInput("Enter SOCKS server : ").readInput();
            String sProxyPort = new PromptInput("Enter SOCKS port : ").readInput();

            switch(socksVersion)
            {
               // SOCKS4 is also written to its own fields; both versions then fill the general
               // SOCKS fields below.
               case 1:
                  config.setSocks4Server(sProxy);
                  config.setSocks4Port(sProxyPort);
                  break;
               case 2:
                  break;
               default:
                  return;
            }

            // SOCKS credentials are always asked for, unlike the optional HTTP proxy credentials.
            String sProxyUser = new PromptInput("Enter SOCKS username : ").readInput();
            String sProxyPassword = new PasswordPrompt("Enter SOCKS password : ").readInput();

            config.setSocksServer(sProxy);
            config.setSocksPort(sProxyPort);

            config.setProxyUser(sProxyUser);
            config.setProxyPassword(sProxyPassword);
         }
         else
         {
            throw new IOException("[ERROR] Please enter either 1 or 2 ");
         }
      }
      else
      {
         throw new IOException("[ERROR] Please enter either 'Y' or 'N' ");
      }
   }

   private static final int promptIntChoice(String prompt) throws IOException
   {
      String choice;

      // Repeats the prompt until the answer is exactly 1 or 2, printing an error to stderr after
      // each other answer.
      while(true)
      {
         choice = new PromptInput(prompt).readInput().toLowerCase();

         if("1".equals(choice))
         {
            return 1;
         }
         else if("2".equals(choice))
         {
            return 2;
         }
         else
         {
            System.err.println("[ERROR] Please enter either 1 or 2 ");
         }
      }
   }

   private static final boolean promptYesNo(String prompt) throws IOException
   {
      String choice;

      while(true)
      {
         // Upper-cases the answer, so "y" and "n" are accepted as well; any other answer repeats
         // the prompt.
         choice = new PromptInput(prompt).readInput().toUpperCase();

         if("Y".equals(choice))
         {
            return true;
         }
         else if("N".equals(choice))
         {
            return false;
         }
         else
         {
            System.err.println("[ERROR] Please enter either Y or N ");
         }
      }
   }
}
