/*
 * Runs an interactive console setup. getKeyType asks for login name, password, server, protocol
 * and optional proxy or SOCKS settings, and writes them into the context's configuration object.
 * It then logs in and compares the profile the server returns with what was typed. The
 * configuration is saved to disk only when both name and password match. Every other outcome,
 * including any Exception, prints a message and returns failureResult. The prompt helpers either
 * loop until they get valid input or throw IOException, which ends the whole attempt before any
 * login.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;

/**
 * The AccountVerifier class retrieves backup profile from server. It is used 
 * to verify user account name and password with server.
 */
class AccountVerifier extends BindingTable {

    /**
     * getKeyType hands back exactly one of these two instances, never a new object, so a caller
     * can tell success from failure by which field it got.
     */
    public final MenuAction successResult = new MenuAction( this );
    public final MenuAction failureResult = new MenuAction( this );

    /**
     * Supplies the configuration object that the prompts fill in and the backup profile that
     * getKeyType reads back after the login.
     */
    private AppContext context;

    //******************************************************************** 
    // constructors
    //******************************************************************** 
    public AccountVerifier( AppContext context )
    {
        this.context = context;
    }

    //******************************************************************** 
    // key code implementation 
    //******************************************************************** 
    public final MenuAction getKeyType()
    {
        // Every Exception raised below, including input errors from promptConfiguration, ends in
        // one of the handlers at the end, and each of them returns failureResult.
        try {
            ConfigFile2 configFile = context.getConfigFile();
            // Must run first, because the name and password it stores are read back right after
            // this call for the comparison with the server's answer. An empty name, password or
            // URL, or an invalid menu choice, throws IOException here, so the login is never
            // attempted.
            promptConfiguration( configFile );

            // Kept as typed so the profile returned by the server can be checked against them
            // below.
            String sAccountName = configFile.getId();
            String sPassword = configFile.getPassword();

            LoginThread loginThread = new LoginThread( context );

            System.out.println("");
            System.out.println("Please wait while verifying user account with server");
            System.out.println("");

            // The profile examined below is read from the context only after both login and
            // addHome return without an exception.
            loginThread.login();

            LoginThread.addHome( context );

            BackupProfile profile = context.getBackupProfile( );
            // A null profile means the login left no profile in the context, and the else branch
            // handles it. Otherwise both values must match exactly with case-sensitive
            // String.equals: "admin" against a server name "Admin" fails and falls through to the
            // checks further down.
            if ( profile != null )
            {
                // just verify entered account name with returned value from
                // the server
                if ( sAccountName.equals(profile.getName()) &&
                     sPassword.equals(profile.getPassword()) )
                {
                    String sURL = configFile.getProtocol() + "://" +
                        configFile.getHost();

                    System.out.println( "Your user account is found on server: " + sURL );

                    // This is the only place in the method that saves the configuration, so a
                    // mismatch or an exception never writes it from here.
                    configFile.save();

                    // dump path after successful save
                    String sPath = configFile.getFile().getParent();
                    // getParent returns null when the file path has no directory part, and then
                    // the location lines are not printed.
                    if ( sPath != null ) {
                        System.out.println("New configuration file has been created");
                        System.out.println("[" + sPath + "]");
                    }

                    return this.successResult;
                }

                // Checked only after the name and password comparison has failed, this server name
                // reports a removed account instead of a plain mismatch.
                if ( "USER-REMOVED".equals( profile.getName() ) )
                {
                    System.out.println("");
                    System.out.println("Your account (" + configFile.getId() + ") has been removed from server");
                    System.out.println("Please contact the customer support of your service provider (" + configFile.getHost() + ")");
                    System.out.println("Configuration File NOT created !");
                    System.out.println("Exit Configurator Utility");

                    return this.failureResult ;
                }

                String sURL = configFile.getProtocol() + "://" +
                    configFile.getHost();

                System.out.println( "Your user account does not match with server: " + sURL );
                System.out.println( "Please input correct username and password" );

                return this.failureResult ;
            }
            else
            {
                // With no profile from the server, any file already at the configuration path is
                // deleted; when getFile returns null nothing is deleted.
                File file = configFile.getFile();
                if ( file != null ) {
                    file.delete( );
                }

                System.out.println("Error occurs when updating Configuration");
                System.out.println("Please restart Configurator");
                System.out.println("Configuration File NOT created !");
                System.out.println("Exit Configurator Utility");

                return this.failureResult;
            }
        }
        catch ( UnspecifiedException ex )
        {
            // Handles an UnspecifiedException raised during the login, which this message treats
            // as a rejected password.
            System.out.println("");
            System.out.println("Incorrect login/password, your password might be reseted by server");
            System.out.println("Please login with correct password, or");
            System.out.println("Reset your password at server through web interface");
            System.out.println("Configuration File is NOT created !");
            System.out.println("");

            return this.failureResult;
        }
        catch ( ConfigException ex )
        {
            // Handles a ConfigException raised while the configuration is generated or saved.
            System.out.println("Error occurs when generating Configuration file");
            System.out.println("Configuration File is NOT created !");

            return this.failureResult;
        }
        catch ( java.io.IOException ex )
        {
            // promptConfiguration throws plain IOExceptions for empty or invalid input, and they
            // end here. So an empty login name prints this profile-creation message rather than a
            // prompt-specific one.
            System.out.println("Failed to create your login profile on local system !");
            System.out.println("Configuration File is NOT created !");

            return this.failureResult;
        }
        catch ( Exception ex )
        {
            // Catch-all for any other Exception, such as a runtime exception thrown during the
            // login.
            System.out.println("Failed to load your user profile from server" );
            System.out.println("Your username/password may be incorrect, or" );
            System.out.println("network connection failed to reach server" );
            System.out.println("Please verify your network connection to server, and" );
            System.out.println("retry login again with correct username/password" );
            System.out.println("" );
            System.out.println("Please restart Configurator");
            System.out.println("Exit Configurator Utility");
            return this.failureResult;
        }
    }

    /**
     * Fills the account, server, protocol and proxy/socks settings of a
     * configuration file based on user inputs in console.
     *
     * @param configFile	ConfigFile2
     * @throws IOException
     */
    private final void promptConfiguration( ConfigFile2 configFile )
    throws IOException
    {
        // account name
        {
            // Each section reads one console line, and an empty answer throws at once. The later
            // prompts are then never shown, and values already set on configFile stay unsaved
            // because getKeyType never reaches save.
            ConsoleReader console = new ConsoleReader("Login Name: ");
            String in = console.readLine();
            if ( "".equals(in) )
                throw new IOException(
                "User Configuration file NOT created"
                );

            configFile.setId( in );
        }

        // password
        {
            ConsoleInput console = new ConsoleInput("Password: ");
            String in = console.readLine();
            if ( "".equals(in) )
                throw new IOException(
                "User Configuration file NOT created"
                );

            configFile.setPassword( in );
        }

        // server address
        {
            ConsoleReader console = new ConsoleReader("Backup Server URL: ");
            String in = console.readLine();
            if ( "".equals(in) )
                throw new IOException(
                "User Configuration file NOT created"
                );

            configFile.setHost( in );
        }

        // protocol type
        {
            ConsoleReader console = new ConsoleReader("Which Protocol ? (1) Http (2) Https : ");
            String in = console.readLine();
            // Matching is exact and case-sensitive: "1" or "http" selects http, and "2" or "https"
            // selects https. Input such as "HTTP" reaches the error branch instead of being asked
            // again.
            if ( "1".equals(in) || "http".equals(in) )
            {
                configFile.setProtocol( "http" );
            }
            else if ( "2".equals(in) || "https".equals(in) )
            {
                configFile.setProtocol( "https" );
            }
            else
            {
                throw new IOException(
                "[ERROR] Please enter either 1 or 2 "
                );
            }
        }

        // proxy type
        {
            ConsoleReader console = new ConsoleReader("Use proxy ? (Y)es or (N)o : ");
            String in = console.readLine();

            // no proxy: reset all proxy and socks settings
            if ( "N".equals(in) || "n".equals(in) )
            {
                // Answering no clears every proxy and SOCKS host, port and credential, removing
                // any such values the configuration object already held.
                configFile.setHttpProxyHost( null );
                configFile.setHttpProxyPort( null );

                configFile.setHttpsProxyHost( null );
                configFile.setHttpsProxyPort( null );

                configFile.setSock4Host( null );
                configFile.setSock4Port( null );
                configFile.setSock5Host( null );
                configFile.setSock5Port( null );

                configFile.setProxyUsername( null );
                configFile.setProxyPassword( null );
            }
            else if ( "Y".equals(in) || "y".equals(in) )
            {
                int nSocksType = 0;
                String sProxy, sPort;

                {
                    ConsoleReader console1 = new ConsoleReader("Proxy Type ? (1) Http/Https Proxy (2) SOCKS4/SOCK5 : ");
                    String in1 = console1.readLine();
                    if ( "1".equals(in1) )
                    {
                        // Host and port are stored exactly as typed, with no empty or numeric
                        // check, and the port stays a string.
                        ConsoleReader console2 = new ConsoleReader("Enter proxy server : ");
                        sProxy = console2.readLine();

                        ConsoleReader console3 = new ConsoleReader("Enter proxy port : ");
                        sPort = console3.readLine();

                        // ask if require user authentication
                        boolean bUser = promptYesNo( "Setup Proxy User Details (Y/N)? " );
                        // Credentials are written only on a yes. On a no, any proxy username and
                        // password already in configFile stay unchanged.
                        if ( bUser ) {
                            {
                                ConsoleReader console4 =
                                    new ConsoleReader("Enter proxy username (optional) : ");
                                String sUsername = console4.readLine();

                                ConsoleInput console5 =
                                    new ConsoleInput("Enter proxy password (optional) : ");
                                String sPassword = console5.readLine();

                                configFile.setProxyUsername( sUsername );
                                configFile.setProxyPassword( sPassword );
                            }
                        }

                        // set up http or https proxy according to the protocol
                        if ( configFile.getProtocol().equals("http") )
                        {
                            // The proxy is stored under the protocol chosen earlier in this
                            // method, so only one of the http and https proxy slots is written in
                            // a run.
                            configFile.setHttpProxyHost( sProxy );
                            configFile.setHttpProxyPort( sPort );
                        }
                        else if ( configFile.getProtocol().equals("https") )
                        {
                            configFile.setHttpsProxyHost( sProxy );
                            configFile.setHttpsProxyPort( sPort );
                        }
                    }
                    else if ( "2".equals(in1) )
                    {
                        // promptSocksType returns only after reading exactly "1" or "2", so this
                        // value is 1 or 2.
                        nSocksType = promptSocksType( "SOCKS Type ? (1) SOCKS4 (2) SOCK5 : " );

                        {
                            ConsoleReader console2 =
                                new ConsoleReader("Enter SOCKS server : ");
                            sProxy = console2.readLine();

                            ConsoleReader console3 =
                                new ConsoleReader("Enter SOCKS port : ");
                            sPort = console3.readLine();
                        }

                        switch( nSocksType ) {
                            case 1:
                                configFile.setSock4Host( sProxy );
                                configFile.setSock4Port( sPort );

                                break;

                            case 2:
                                configFile.setSock5Host( sProxy );
                                configFile.setSock5Port( sPort );

                                break;

                            default:
                                return;
                        }

                        // user details are set for both SOCKS types
                        ConsoleReader console4 =
                            new ConsoleReader("Enter SOCKS username : ");
                        // Unlike the HTTP proxy branch, the SOCKS branch always asks for a
                        // username and password and stores them, even when left empty.
                        String sUsername = console4.readLine();

                        ConsoleInput console5 =
                            new ConsoleInput("Enter SOCKS password : ");
                        String sPassword = console5.readLine();

                        configFile.setProxyUsername( sUsername );
                        configFile.setProxyPassword( sPassword );
                    }
                    else
                    {
                        // An answer other than 1 or 2 for the proxy type ends the whole
                        // configuration with an IOException rather than asking again.
                        throw new IOException(
                        "[ERROR] Please enter either 1 or 2 "
                        );
                    }
                }
            }
            else
            {
                throw new IOException(
                "[ERROR] Please enter either 'Y' or 'N' "
                );
            }
        }
    }

    /**
     * Prompt for user input for yes/no question.
     *
     * @param	prompt	the question to ask.
     * @return	a boolean to indicate user selection:
     *			<tt>true</tt> for yes
     *			<tt>false</tt> for no
     */
    private static final boolean promptYesNo(String prompt)
    throws IOException
    {
        String in;

        // Loops until the uppercased answer is exactly Y or N: "y" is accepted, but "yes" prints
        // an error to standard error and the question is asked again.
        while(true)
        {
            ConsoleReader console1 = new ConsoleReader( prompt );
            in = console1.readLine();
            in = in.toUpperCase();

            // restricted user input to Y or N only
            if ( "Y".equals( in ) )
            {
                return true;
            }
            else if ( "N".equals( in ) )
            {
                return false;
            }
            else
            {
                System.err.println(
                "[ERROR] Please enter either Y or N "
                );
            }
        }
    }

    /**
     * Prompt for user input for SOCKS type.
     *
     * @param	prompt	the question to ask for SOCKS type.
     * @return	an integer to indicate SOCKS type selected by user:
     *			1 for SOCKS version 4
     *			2 for SOCKS version 5
     */
    private static final int promptSocksType( String prompt )
    throws IOException
    {
        String in;

        // Repeats the prompt until the input is exactly "1" or "2"; lowercasing leaves digit input
        // unchanged.
        while(true)
        {
            ConsoleReader console1 = new ConsoleReader( prompt );
            in = console1.readLine();
            in = in.toLowerCase();

            // restrict user input to 1 or 2
            if ( "1".equals( in ) )
            {
                return 1;
            }
            else if ( "2".equals( in ) )
            {
                return 2;
            }
            else
            {
                System.err.println( "[ERROR] Please enter either 1 or 2 " );
            }
        }
    }

}
