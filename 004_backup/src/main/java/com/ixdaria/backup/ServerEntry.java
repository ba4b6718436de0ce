package com.ixdaria.backup;

// This class represents an entry in the server list
public class ServerEntry
{         
    private String id;
    private String name;
    private String email;
         
    public ServerEntry()
    {
    }
                 
    public ServerEntry(String id, String name, String email)
    {
        this.id = id;
        this.name = name;
        this.email = email;
    }
         
    // Method to retrieve the ID
    public final String getId()
    {
        return id;
    }
    
    // Method to retrieve the name
    public final String getName()
    {
        return name;
    }
         
    // Method to retrieve the e-mail address
    public final String getEmail()
    {
        return email;
    }
                  
    public final boolean equals(Object o)
    {
        if(o == null || o instanceof ServerEntry != true)
            return false;
 
        ServerEntry otherEntry = (ServerEntry)o;
 
        return id == null ? otherEntry.id == null : id.equals(otherEntry.id);
    }
    
    public final String toString()
    {
        return email;
    }
}
