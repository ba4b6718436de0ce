/*
 * Runs an interactive console menu that edits the network part of the stored configuration: server
 * host, protocol, and an HTTP/HTTPS or SOCKS proxy. getKeyType fetches the ConfigFile2 from the
 * AppContext and passes it to configureNetwork. configureNetwork loops over showMainMenu until the
 * user picks save or discard, and the file is saved only on save. The helper prompts keep asking
 * until they get a valid answer. An IOException while reading the console ends the session as a
 * discard. The outcome is reported as one of two MenuAction objects owned by this menu.
 */
package com.ixdaria.backup;

import java.io.IOException;

class NetworkSettingMenu extends BindingTable {
   /**
    * Returned by getKeyType after a save; callers can tell the outcome by comparing identity
    * against failureResult.
    */
   public final MenuAction successResult;
   public final MenuAction failureResult;
   private AppContext settingsSource;
   private ConfigFile2 networkSetting;

   public NetworkSettingMenu(AppContext settingsSource) {
      this.successResult = new MenuAction(this);
      this.failureResult = new MenuAction(this);
      this.settingsSource = settingsSource;
   }

   /**
    * Any exception, including one thrown by save, prints its message and yields failureResult, so
    * a failed save is reported the same way as a discard.
    */
   public final MenuAction getKeyType() {
      try {
         this.networkSetting = this.settingsSource.getConfigFile();
         if (this.configureNetwork(this.networkSetting)) {
            this.networkSetting.save();
            System.out.println("");
            System.out.println("Network Setting is updated !");
            return this.successResult;
         } else {
            this.networkSetting.reload();
            System.out.println("");
            System.out.println("Network Setting is NOT changed !");
            return this.failureResult;
         }
      } catch (Exception e) {
         System.out.println(e.getMessage());
         return this.failureResult;
      }
   }

   /**
    * Edits the passed config in place and returns true for Save and Return, or false for Discard
    * and Return or on an IOException. Choices 1 to 3 change fields and then loop back to the menu.
    * On Discard, getKeyType reads the saved file back, so the fields changed here are undone.
    */
   private final boolean configureNetwork(ConfigFile2 setting) {
      ConfigFile2 config = setting;

      try {
         while(true) {
            int choice = showMainMenu(config);
            switch(choice) {
            case 1:
               // Whatever is typed, even empty text, becomes the host without any check.
               String url = (new ConsoleReader("Backup Server URL: ")).readLine();
               System.out.println("");
               config.setHost(url);
               break;
            case 2:
               // readIntChoice only ever returns 1 or 2, so one of the two protocol cases always
               // runs.
               int protocolChoice = readIntChoice("Which Protocol ? (1) Http (2) Https : ");
               System.out.println("");
               switch(protocolChoice) {
               case 1:
                  config.setProtocol("http");
                  break;
               case 2:
                  config.setProtocol("https");
                  break;
               }
               break;
            case 3:
               // If no proxy values exist, the disable question is skipped and disableProxy stays
               // false, so the user goes straight to choosing a proxy type.
               boolean disableProxy = false;
               if (hasProxySettings(config)) {
                  disableProxy = readYesNo("Disable Proxy (Y/N)? ");
               }

               // All ten proxy fields are cleared before any new value is set, so switching, for
               // example from SOCKS5 to HTTP, leaves no old host, port or credentials behind.
               // Answering Y to disable stops right after this clearing.
               config.setHttpProxyHost(null);
               config.setHttpProxyPort(null);
               config.setHttpsProxyHost(null);
               config.setHttpsProxyPort(null);
               config.setSock4Host(null);
               config.setSock4Port(null);
               config.setSock5Host(null);
               config.setSock5Port(null);
               config.setProxyUsername(null);
               config.setProxyPassword(null);
               if (!disableProxy) {
                  int proxyType = readIntChoice("Proxy Type ? (1) Http/Https Proxy (2) SOCKS4/SOCKS5 : ");
                  String username;
                  String port;
                  String server;
                  ConsoleReader serverReader;
                  switch(proxyType) {
                  case 1:
                     System.out.println("Protocol setting: " + config.getProtocol());
                     // This branch follows the current server protocol: http writes only the Http
                     // proxy fields and https only the Https ones. Any other protocol value sets
                     // no proxy host and goes straight to the proxy-user question.
                     if (config.getProtocol().equals("http")) {
                        serverReader = new ConsoleReader("Enter Http proxy server : ");
                        server = "";
                        // Repeats until a non-empty server name is entered; an empty port reply
                        // then falls back to 80 here, 443 for https and 1080 for SOCKS.
                        while (server.equals("")) {
                           server = serverReader.readLine();
                           if (!server.equals("")) {
                              port = (new ConsoleReader("Enter Http proxy port : ")).readLine();
                              if (port.equals("")) {
                                 System.out.println("Use default port 80");
                                 port = "80";
                              }

                              config.setHttpProxyHost(server);
                              config.setHttpProxyPort(port);
                              System.out.println("");
                              System.out.println("Use Http Proxy " + server + ":" + port);
                              System.out.println("");
                           }
                        }
                     } else if (config.getProtocol().equals("https")) {
                        serverReader = new ConsoleReader("Enter Https proxy server : ");
                        server = "";
                        while (server.equals("")) {
                           server = serverReader.readLine();
                           if (!server.equals("")) {
                              port = (new ConsoleReader("Enter Https proxy port : ")).readLine();
                              if (port.equals("")) {
                                 System.out.println("Use default port 443");
                                 port = "443";
                              }

                              config.setHttpsProxyHost(server);
                              config.setHttpsProxyPort(port);
                              System.out.println("");
                              System.out.println("Use Https Proxy " + server + ":" + port);
                              System.out.println("");
                           }
                        }
                     }

                     // Answering N leaves both credentials null, the same state the clearing above
                     // produced.
                     if (readYesNo("Set Proxy User (Y/N)? ")) {
                        username = (new ConsoleReader("Enter proxy username : ")).readLine();
                        // The password is read through ConsoleInput, while every other answer uses
                        // ConsoleReader.
                        String password = (new ConsoleInput("Enter proxy password : ")).readLine();
                        config.setProxyUsername(username);
                        config.setProxyPassword(password);
                        System.out.println("Proxy User set as " + username);
                        System.out.println("");
                     } else {
                        config.setProxyUsername(null);
                        config.setProxyPassword(null);
                     }
                     break;
                  case 2:
                     // The SOCKS version is asked before the server, so both versions share the
                     // host and port prompts and the 1080 default; only the fields written
                     // afterwards differ.
                     int socksType = readIntChoice("SOCKS Type ? (1) SOCKS 4 (2) SOCKS 5: ");
                     serverReader = new ConsoleReader("Enter SOCKS proxy server : ");

                     server = "";
                     port = "";

                     while (server.equals("")) {
                        server = serverReader.readLine();
                        if (!server.equals("")) {
                           port = (new ConsoleReader("Enter SOCKS proxy port : ")).readLine();
                           if (port.equals("")) {
                              System.out.println("Use default port 1080");
                              port = "1080";
                           }
                        }
                     }

                     // SOCKS4 stores no credentials, while SOCKS5 always prompts for a username
                     // and password with no option to skip them.
                     switch(socksType) {
                     case 1:
                        config.setProxyUsername(null);
                        config.setProxyPassword(null);
                        config.setSock4Host(server);
                        config.setSock4Port(port);
                        System.out.println("");
                        System.out.println("Use SOCKS4 Proxy " + server + ":" + port);
                        System.out.println("");
                        break;
                     case 2:
                        username = (new ConsoleReader("Enter proxy username : ")).readLine();
                        String socksPassword = (new ConsoleInput("Enter proxy password : ")).readLine();
                        config.setProxyUsername(username);
                        config.setProxyPassword(socksPassword);
                        config.setSock5Host(server);
                        config.setSock5Port(port);
                        System.out.println("");
                        System.out.println("Use SOCKS5 Proxy " + server + ":" + port);
                        System.out.println("Proxy User set as " + username);
                        System.out.println("");
                        break;
                     }
                     break;
                  }
               }
               break;
            case 4:
               // This refers to the same object getKeyType already stored, so the save() there
               // writes these edits.
               this.networkSetting = config;
               return true;
            case 5:
               return false;
            }
         }
      } catch (IOException e) {
         System.err.println("IO Exception Raised when updating Network Setting");
         return false;
      }
   }

   /**
    * Redraws the menu with the current host, protocol and proxy status until the reply is exactly
    * "1" to "5"; replies such as " 1" or "6" print an error and show the menu again.
    */
   private static final int showMainMenu(ConfigFile2 config) {
      ConsoleReader choiceReader = new ConsoleReader("Your Choice: ");
      try {
         while(true) {
            String host = config.getHost();
            String protocol = config.getProtocol();
            String proxyStatus = "";
            if (hasProxySettings(config)) {
               proxyStatus = "In Use";
            } else {
               proxyStatus = "Not in Use";
            }

            System.out.println("");
            System.out.println("Network Setting:");
            System.out.println("----------");
            System.out.println("\t(1). Backup Server URL: " + host);
            System.out.println("\t(2). Protocol: " + protocol);
            System.out.println("\t(3). Proxy Setting: " + proxyStatus);
            System.out.println("\t(4). Save and Return");
            System.out.println("\t(5). Discard and Return");
            String input = choiceReader.readLine();
            System.out.println("");
            if ("1".equals(input)) {
               return 1;
            }

            if ("2".equals(input)) {
               return 2;
            }

            if ("3".equals(input)) {
               return 3;
            }

            if ("4".equals(input)) {
               return 4;
            }

            if ("5".equals(input)) {
               return 5;
            }

            System.out.println("");
            System.out.println("Invalid Choice. Please make another selection");
            System.out.println("");
         }
      } catch (IOException e) {
         System.out.println("");
         System.out.println(e.getMessage());
         System.out.println("");
         return 5;
      }
   }

   /**
    * True when any of the ten proxy fields is non-null; an empty string counts as set, and only
    * null counts as unset.
    */
   private static final boolean hasProxySettings(ConfigFile2 config) {
      return config.getHttpProxyHost() == null && config.getHttpProxyPort() == null && config.getHttpsProxyHost() == null && config.getHttpsProxyPort() == null && config.getSock4Host() == null && config.getSock4Port() == null && config.getSock5Host() == null && config.getSock5Port() == null && config.getProxyUsername() == null && config.getProxyPassword() == null ? false : true;
   }

   /**
    * Accepts only the exact replies "1" or "2" and repeats the prompt otherwise, sending each
    * error to System.err.
    */
   private static final int readIntChoice(String prompt) throws IOException {
      while(true) {
         String input = (new ConsoleReader(prompt)).readLine().toLowerCase();
         if ("1".equals(input)) {
            return 1;
         }

         if ("2".equals(input)) {
            return 2;
         }

         System.err.println("[ERROR] Please enter either 1 or 2 ");
      }
   }

   /**
    * Upper-cases the reply, so y and Y both mean yes; any other reply, including an empty one,
    * repeats the prompt.
    */
   private static final boolean readYesNo(String prompt) throws IOException {
      String input;
      do {
         input = (new ConsoleReader(prompt)).readLine().toUpperCase();
         if ("Y".equals(input)) {
            return true;
         }

         if ("N".equals(input)) {
            return false;
         }

         System.err.println("[ERROR] Please enter either Y or N ");
      } while(true);
   }
}
