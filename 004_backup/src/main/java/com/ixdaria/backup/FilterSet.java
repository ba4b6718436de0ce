/*
 * Holds an enabled flag and a working directory. equals compares both fields, and clone builds a
 * new instance with the same values. toString returns a fixed label whatever the state. The
 * no-argument form is disabled with an empty directory, and only the directory can change
 * afterwards.
 */
package com.ixdaria.backup;

public class FilterSet
{

    private boolean enabled;
    private String workingDir;

    public FilterSet()
    {
        this(false, "");
    }

    public FilterSet(boolean enabled, String workingDir)
    {
        this.enabled = enabled;
        this.workingDir = workingDir;
    }

    public final boolean getEnabled()
    {
        return enabled;
    }

    public final String getWorkingDir()
    {
        return workingDir;
    }

    public final void setWorkingDir(String workingDir)
    {
        this.workingDir = workingDir;
    }

    public final String toString()
    {
        return "Fast Backup";
    }

    public final boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof FilterSet))
        {
            return false;
        }
        else
        {
            FilterSet fs = (FilterSet) obj;
            return enabled == fs.getEnabled() && workingDir.equals(fs.getWorkingDir());
        }
    }

    public final Object clone()
    {
        return new FilterSet(enabled, workingDir);
    }
}
