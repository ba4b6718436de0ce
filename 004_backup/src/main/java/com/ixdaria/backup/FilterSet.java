package com.ixdaria.backup;

public class FilterSet
{

    private boolean enabled;
    private String label;

    public FilterSet()
    {
        this(false, "");
    }

    public FilterSet(boolean enabled, String label)
    {
        this.enabled = enabled;
        this.label = label;
    }

    public final boolean getEnabled()
    {
        return enabled;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String label)
    {
        this.label = label;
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
            return enabled == fs.getEnabled() && label.equals(fs.getLabel());
        }
    }

    public final Object clone()
    {
        return new FilterSet(enabled, label);
    }
}
