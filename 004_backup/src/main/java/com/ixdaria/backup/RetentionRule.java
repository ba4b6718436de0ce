/*
 * A mutable retention setting. Its equals compares id, name, flag and settings, and clone()
 * deep-copies each ScheduleSettings item, so an edited copy leaves the original unchanged.
 */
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
        // The name starts non-null because equals calls name.equals.
        name = "";
        overlapSensitive = false;
        settings = new ArrayList();
    }

    public final void setId(long id)
    {
        this.id = id;
    }

    public final long getId()
    {
        return id;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    public final void setOverlapSensitive(boolean overlapSensitive)
    {
        this.overlapSensitive = overlapSensitive;
    }

    public final boolean isOverlapSensitive()
    {
        return overlapSensitive;
    }

    public final void addSetting(ScheduleSettings setting)
    {
        settings.add(setting);
    }

    /**
     * This is the rule's own list, so changes the caller makes to it change this rule.
     */
    public final ArrayList getSettings()
    {
        return settings;
    }

    public final boolean equals(Object obj)
    {
        if(obj != null && (obj instanceof RetentionRule))
        {
            RetentionRule other = (RetentionRule)obj;
            // ArrayList.equals compares items pairwise in order. The same settings in a different
            // order make two rules unequal.
            return id == other.getId() && name.equals(other.getName()) && overlapSensitive == other.isOverlapSensitive() && settings.equals(other.getSettings());
        } else
        {
            return false;
        }
    }

    public final Object clone()
    {
        RetentionRule copy = new RetentionRule();
        copy.setId(id);
        copy.setName(name);
        copy.setOverlapSensitive(overlapSensitive);
        // Each item is cloned and added in the same order, so the copy equals this rule but shares
        // no ScheduleSettings with it.
        for(int i = 0; i < settings.size(); i++)
            copy.addSetting((ScheduleSettings)((ScheduleSettings)settings.get(i)).clone());

        return copy;
    }
}
