/*
 * Prints the login, server, proxy and per-backup-set encryption settings of the current
 * configuration to standard output. getKeyType is the entry point. It reads the config file from
 * the AppContext and hands it to printLoginDetails, which writes the fields through printField.
 * Passwords and keys are masked with maskPassword unless the first shared flag is true. Any
 * exception thrown while printing is reported, and getKeyType then returns failureResult instead
 * of successResult.
 */
package com.ixdaria.backup;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.ixdaria.fileutil.CryptoConfig;

// This class performs the PrintLoginDetails action
class LoginDetailsPrinter extends BindingTable
{  
    /**
     * The two results are separate instances, so a caller can tell success from failure by
     * identity.
     */
    public final MenuAction successResult = new MenuAction(this);
    public final MenuAction failureResult = new MenuAction(this);

    private AppContext config;
    /**
     * Only element 0 is read, and it is read at print time, so the caller can change it after
     * construction.
     */
    private Boolean[] plainFlags;
      

    // Constructor.  We want to pass the reference to the configuration 
    // class to this class.
    public LoginDetailsPrinter(AppContext config, Boolean[] displayPlainFlag)
    {
        this.config = config;
        this.plainFlags = displayPlainFlag;
    }
    
    public final MenuAction getKeyType()
    {    
        try
        {
            // Print the login details of the current configuration
            printLoginDetails(config.getConfigFile());
            
            return successResult;
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
            
            return failureResult;
        }
    }
    
    // Print the login details for the Account.  Uses the utility
    // printField() method.
    private final void printLoginDetails(ConfigFile2 config)
    {     
        // Unboxing a null flag here throws NullPointerException, which getKeyType turns into
        // failureResult.
        boolean plainText = plainFlags[0];

        // Login Name
        printField("Login Name", config.getId());
        // Login password
        if(plainText)
        {
            printField("Password", config.getPassword());
        }
        else
        {
            printField("Password", maskPassword(config.getPassword()));
        }
        // Backup Server
        printField("Backup Server", config.getHost());   
        // Protocol
        printField("Protocol", config.getProtocol());
        
        // Get HTTP proxy settings
        String httpProxyHost = config.getHttpProxyHost();
        String httpProxyPort = config.getHttpProxyPort();
        // The port is printed only when a host is set. An empty or null host hides both lines.
        if(httpProxyHost != null && !httpProxyHost.equals(""))
        {    
            printField("HTTP proxy host", httpProxyHost);
            printField("HTTP proxy port", httpProxyPort);
        }
        
        // Get HTTPS proxy settings
        String httpsProxyHost = config.getHttpsProxyHost();
        String httpsProxyPort = config.getHttpsProxyPort();
        if(httpsProxyHost != null && !httpsProxyHost.equals(""))
        {    
            printField("HTTPS proxy host", httpsProxyHost);
            printField("HTTPS proxy port", httpsProxyPort);
        }        
        
        // Get Sock4 settings
        String sock4Host = config.getSock4Host();
        String sock4Port = config.getSock4Port();
        if(sock4Host != null && !sock4Host.equals(""))
        {    
            printField("Sock4 host", sock4Host);
            printField("Sock4 port", sock4Port);           
        }
        
        // Get Sock5 settings
        String sock5Host = config.getSock5Host();
        String sock5Port = config.getSock5Port();
        if(sock5Host != null && !sock5Host.equals(""))
        {    
            printField("Sock5 host", sock5Host);
            printField("Sock5 port", sock5Port);           
        }        
        
        // Get the proxy username and password
        String proxyUsername = config.getProxyUsername();
        String proxyPassword = config.getProxyPassword();
        if(proxyUsername != null && !proxyUsername.equals(""))
        {
            printField("Proxy username", proxyUsername);
            
            if(plainText)
                printField("Proxy password", proxyPassword); 
            else
                printField("Proxy Password", maskPassword(proxyPassword)); 
        }        
              
        // The map values are CryptoConfig entries keyed by backup-set ID. The parameter named
        // config shadows the field, so the profile lookup below uses this.config explicitly.
        Set backupSets = config.getBackupSets().entrySet();
        Iterator it = backupSets.iterator();
  
        if(!backupSets.isEmpty())
        {
            // Print the details of the Backup Set(s)           
            System.out.println("");            
            System.out.println("Backup Set Details:");
            
            int backupSetNo = 0;
            while(it.hasNext())
            {
                Map.Entry entry = (Map.Entry)it.next();
                String backupSetID = (String)entry.getKey();
                
                // Get the name of the backup set
                BackupProfile2 bfp = this.config.getBackupProfile().findEntry(backupSetID);
                // Sets with no profile entry are skipped before the counter is bumped, so the
                // printed numbers stay consecutive.
                if(bfp == null)
                    continue;
                
                String name = bfp.getName();
                
                // Get the encryption details
                CryptoConfig backupSetConfig = (CryptoConfig)entry.getValue();
                String key = backupSetConfig.getKey();
                if(!plainText)
                    key = maskPassword(key);
                String algorithm = backupSetConfig.getAlgorithm();
                
                String mode = backupSetConfig.getMode();
                
                String runScheduledBackup = config.isRunScheduled(bfp.getId()) ? "Yes" : "No";
                
                String strength = backupSetConfig.getKeySizeText();
                // A doubled quote prints one literal quote. {5} is strength and {4} is the
                // scheduled flag, matching the argument order below. For example, name "Docs" with
                // a 4-char key gives "1)Docs : Key='****' Algorithm='…' …".
                String pat = "{0} : Key=''{1}'' Algorithm=''{2}'' Mode=''{3}'' Strength=''{5}'' RunScheduledBackup=''{4}''";
                
                String backupSetDetails = MessageFormat.format(pat, name, key, algorithm, mode, runScheduledBackup, strength);
                backupSetDetails = (new StringBuffer()).append(String.valueOf(++backupSetNo)).append(")").append(backupSetDetails).toString();
                            
                // Print the backup set details
                System.out.println(backupSetDetails);
            }
        }
    }
    
    // Utility method for printing a given field to the screen
    private final void printField(String field, String value)
    {    
        System.out.print(field);
        System.out.print(": ");
        System.out.println(value);
    }    
    
    // Returns a string of * characters
    private final String maskPassword(String password)
    {
        // A null password throws NullPointerException here, which ends printing and yields
        // failureResult.
        int numberOfChars = password.length(); 
        
        String returnValue = "";
        
        int charCounter = 0;
        // The post-increment runs the body exactly numberOfChars times: length 5 gives "*****",
        // and an empty string gives "".
        while(charCounter++ < numberOfChars)
        {
            returnValue = (new StringBuffer()).append(returnValue).append("*").toString();
        }
        
        return returnValue;
    }
}
