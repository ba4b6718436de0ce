/*
 * Empty abstract base whose only member is a public no-argument constructor.
 */
package com.ixdaria.backup;

public abstract class RuleBase
{
    public RuleBase()
    {
    }
}
