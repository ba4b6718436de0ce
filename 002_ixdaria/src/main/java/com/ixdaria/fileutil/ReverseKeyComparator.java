/*
 * Orders contacts by name in reverse alphabetical order.
 */
package com.ixdaria.fileutil;

import java.util.Comparator;

class ReverseKeyComparator implements Comparator
{

    private final BackupUser owner;

    ReverseKeyComparator(BackupUser owner)
    {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2)
    {
        // A null on either side counts as equal.
        if (o1 == null || o2 == null)
        {
            return 0;
        }

        Contact a = (Contact)o1;

        // Arguments are swapped to reverse the order: "Bob" sorts before "Ann".
        return ( (Contact)o2 ).getName().compareTo( a.getName() );
    }

}
