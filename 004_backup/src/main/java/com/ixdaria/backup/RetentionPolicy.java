/*
 * Value object for a retention setting: a unit and amount plus lists of policies and rules,
 * defaulting to 7 DAYS with empty lists. equals compares all four parts, and clone gives the copy
 * its own lists.
 */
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

    public RetentionPolicy(String unit, int amount)
    {
        this(unit, amount, new ArrayList(1), new ArrayList(1));
    }

    public RetentionPolicy(String unit, int amount, ArrayList policies, ArrayList rules)
    {
        comparator = new ReverseIgnoreCaseComparator(this);
        this.unit = unit;
        this.amount = amount;
        this.policies = policies;
        this.rules = rules;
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
            RetentionPolicy other = (RetentionPolicy)obj;
            // unit must not be null, or equals throws NullPointerException; the lists are compared
            // element by element through ArrayList.equals.
            return unit.equals(other.getUnit()) && amount == other.getAmount() && policies.equals(other.getPolicies()) && rules.equals(other.getRules());
        } else
        {
            return false;
        }
    }

    public final String toString()
    {
        return "Retention";
    }

    /**
     * Returns the live list, so changes made by the caller affect this policy.
     */
    public final ArrayList getPolicies()
    {
        return policies;
    }

    public final void setRules(ArrayList rules)
    {
        this.rules = rules;
    }

    public final ArrayList getRules()
    {
        return rules;
    }

    public final Object clone()
    {
        ArrayList rulesCopy = new ArrayList();
        // The policies list is copied but shares its elements, while each rule is cloned
        // separately, so every rule element must be a RetentionRule or the cast fails.
        RetentionPolicy copy = new RetentionPolicy(unit, amount, new ArrayList(policies), new ArrayList(1));
        for(int i = 0; i < rules.size(); i++)
            rulesCopy.add(((RetentionRule)rules.get(i)).clone());

        copy.setRules(rulesCopy);
        return copy;
    }

}
