package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Comparator;

public class RetentionPolicy
{
    private Comparator comparator;
    private String unit;
    private int amount;
    private ArrayList policies;
    private ArrayList rules;

    public RetentionPolicy()
    {
        this("DAYS", 7);
    }

    public RetentionPolicy(String s, int i)
    {
        this(s, i, new ArrayList(1), new ArrayList(1));
    }

    public RetentionPolicy(String s, int i, ArrayList arraylist, ArrayList arraylist1)
    {
        comparator = new ReverseIgnoreCaseComparator(this);
        unit = s;
        amount = i;
        policies = arraylist;
        rules = arraylist1;
    }

    public final String getUnit()
    {
        return unit;
    }

    public final int getAmount()
    {
        return amount;
    }

    public final boolean equals(Object obj)
    {
        if(obj != null && (obj instanceof RetentionPolicy))
        {
            RetentionPolicy retentionpolicy = (RetentionPolicy)obj;
            return unit.equals(retentionpolicy.getUnit()) && amount == retentionpolicy.getAmount() && policies.equals(retentionpolicy.getPolicies()) && rules.equals(retentionpolicy.getRules());
        } else
        {
            return false;
        }
    }

    public final String toString()
    {
        return "Retention";
    }

    public final ArrayList getPolicies()
    {
        return policies;
    }

    public final void setRules(ArrayList arraylist)
    {
        rules = arraylist;
    }

    public final ArrayList getRules()
    {
        return rules;
    }

    public final Object clone()
    {
        ArrayList arraylist = new ArrayList();
        RetentionPolicy retentionpolicy = new RetentionPolicy(unit, amount, new ArrayList(policies), new ArrayList(1));
        for(int i = 0; i < rules.size(); i++)
            arraylist.add(((RetentionRule)rules.get(i)).clone());

        retentionpolicy.setRules(arraylist);
        return retentionpolicy;
    }

}
