package com.ixdaria.backup;

import java.util.ArrayList;

/**
 * One customized retention setting of a RetentionPolicy: an id, a name, the overlap-sensitive flag
 * and its list of ScheduleSettings items.
 */
public class RetentionRule
{
    private long id;
    private String name;
    private boolean overlapSensitive;
    private ArrayList settings;

    public RetentionRule()
    {
        id = 0L;
        name = "";
        overlapSensitive = false;
        settings = new ArrayList();
    }

    public final void setId(long l)
    {
        id = l;
    }

    public final long getId()
    {
        return id;
    }

    public final void setName(String s)
    {
        name = s;
    }

    public final String getName()
    {
        return name;
    }

    public final void setOverlapSensitive(boolean flag)
    {
        overlapSensitive = flag;
    }

    public final boolean isOverlapSensitive()
    {
        return overlapSensitive;
    }

    public final void addSetting(ScheduleSettings schedulesettings)
    {
        settings.add(schedulesettings);
    }

    public final ArrayList getSettings()
    {
        return settings;
    }

    public final boolean equals(Object obj)
    {
        if(obj != null && (obj instanceof RetentionRule))
        {
            RetentionRule retentionrule = (RetentionRule)obj;
            return id == retentionrule.getId() && name.equals(retentionrule.getName()) && overlapSensitive == retentionrule.isOverlapSensitive() && settings.equals(retentionrule.getSettings());
        } else
        {
            return false;
        }
    }

    public final Object clone()
    {
        RetentionRule retentionrule = new RetentionRule();
        retentionrule.setId(id);
        retentionrule.setName(name);
        retentionrule.setOverlapSensitive(overlapSensitive);
        for(int i = 0; i < settings.size(); i++)
            retentionrule.addSetting((ScheduleSettings)((ScheduleSettings)settings.get(i)).clone());

        return retentionrule;
    }
}
