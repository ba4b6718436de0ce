package com.ixdaria.backup;

// This class represents an entry in the server list
public class ServerEntry
{         
    private String host;
    private String port;
    private String displayName;
         
    public ServerEntry()
    {
    }
                 
    public ServerEntry(String hostname, String port, String name)
    {
        host = hostname;
        this.port = port;
        displayName = name;
    }
         
    // Method to retrieve the host
    public final String getHost()
    {
        return host;
    }
    
    // Method to retrieve the port
    public final String getPort()
    {
        return port;
    }
         
    // Method to retrieve the display name
    public final String getDisplayName()
    {
        return displayName;
    }
                  
    public final boolean equals(Object o)
    {
        if(o == null || o instanceof ServerEntry != true)
            return false;
 
        ServerEntry otherEntry = (ServerEntry)o;
 
        return host == null ? otherEntry.host == null : host.equals(otherEntry.host);
    }
    
    public final String toString()
    {
        return displayName;
    }
}
