/*
 * Orders backup sets by creation time, newest first.
 */
package com.ixdaria.fileutil;

import java.util.Comparator;

class ReverseNameComparator implements Comparator
{

    private final BackupUser owner;

    ReverseNameComparator(BackupUser owner)
    {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2)
    {
        if (o1 == null || o2 == null)
        {
            return 0;
        }

        BackupSet a = (BackupSet)o1;

        // Comparing o2 to o1 reverses the natural order, so later creation times come first.
        return ( (BackupSet)o2 ).getCreateTime().compareTo( a.getCreateTime() );
    }

}
