/*
 * Describes one shared path with an id, a password and an access mode label. Equality compares all
 * four fields, and clone copies them into a new object.
 */
package com.ixdaria.fileutil;

public class Sharing
{

    /**
     * The access labels; the default constructor uses the first one.
     */
    public final static String[] ACCESS_MODES = new String[] { "Read Only", "Read/Write" };

    private String id;

    private String path;

    private String password;

    private String access;

    public Sharing()
    {
        // Defaults: id "-1", empty path and password, read-only access.
        this("-1", "", "", "Read Only");
    }

    public Sharing(String id, String path, String password, String access)
    {
        this.id = id;
        this.path = path;
        this.password = password;
        this.access = access;
    }

    public String getId()
    {
        return id;
    }

    public String getPath()
    {
        return path;
    }

    public String getPassword()
    {
        return password;
    }

    public String getAccess()
    {
        return access;
    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof Sharing))
        {
            return false;
        }

        Sharing sh = (Sharing)obj;
        // All four fields must match; ids are compared as strings.
        return id.equals(sh.getId()) && password.equals(sh.getPassword()) && access.equals(sh.getAccess()) && path.equals(sh.getPath());
    }

    public String toString()
    {
        // Prints a fixed label rather than any field.
        return "Sharing";
    }

    public Object clone()
    {
        return new Sharing(id, path, password, access);
    }

}
