/*
 * Holds four independent on/off choices named weekly, monthly, quarterly and yearly, set once
 * through the constructor and read through final getters. Two instances are equal when all four
 * flags match, and the hash packs the flags into bits so it agrees with equals.
 */
package com.ixdaria.backup;

public class ArchiveFlags {

    private boolean weekly;

    private boolean monthly;

    private boolean quarterly;

    private boolean yearly;

    public ArchiveFlags() {
        this(false, false, false, false);
    }

    public ArchiveFlags(boolean weekly, boolean monthly, boolean quarterly, boolean yearly) {
        this.weekly = weekly;
        this.monthly = monthly;
        this.quarterly = quarterly;
        this.yearly = yearly;
    }

    public final boolean isWeekly() {
        return weekly;
    }

    public final boolean isMonthly() {
        return monthly;
    }

    public final boolean isQuarterly() {
        return quarterly;
    }

    public final boolean isYearly() {
        return yearly;
    }

    public final boolean equals(Object obj) {
        if ((obj != null) && obj instanceof ArchiveFlags) {
            ArchiveFlags flags = (ArchiveFlags) obj;
            // Compares all four flags, so two objects built with the same arguments are equal even
            // though they are distinct instances.
            return (weekly == flags.isWeekly()) && (monthly == flags.isMonthly()) && (quarterly == flags.isQuarterly()) && (yearly == flags.isYearly());
        } else {
            return false;
        }
    }

    public final int hashCode() {
        // Each flag owns one bit: weekly 1, monthly 2, quarterly 4, yearly 8. Monthly plus yearly
        // gives 2|8 = 10. The 16 combinations map to 16 distinct values from 0 to 15.
        return (weekly ? 1 : 0) | (monthly ? 2 : 0) | (quarterly ? 4 : 0) | (yearly ? 8 : 0);
    }

    public final String toString() {
        // Always the fixed text "Archive"; no flag value appears in it.
        return "Archive";
    }

    public final Object clone() {
        // Builds a fresh object through the constructor instead of calling Object.clone, so the
        // class needs no Cloneable.
        return new ArchiveFlags(weekly, monthly, quarterly, yearly);
    }

}

/* 
 * Local Variables:
 * indent-tabs-mode: nil
 * java-indent-level: 4
 * c-basic-offset: 4
 * End:
 */
