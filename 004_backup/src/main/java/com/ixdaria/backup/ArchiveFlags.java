package com.ixdaria.backup;

public class ArchiveFlags {

    private boolean primaryFlag;

    private boolean secondaryFlag;

    private boolean tertiaryFlag;

    private boolean quaternaryFlag;

    public ArchiveFlags() {
        this(false, false, false, false);
    }

    public ArchiveFlags(boolean primaryFlag, boolean secondaryFlag, boolean tertiaryFlag, boolean quaternaryFlag) {
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.tertiaryFlag = tertiaryFlag;
        this.quaternaryFlag = quaternaryFlag;
    }

    public final boolean getPrimaryFlag() {
        return primaryFlag;
    }

    public final boolean getSecondaryFlag() {
        return secondaryFlag;
    }

    public final boolean getTertiaryFlag() {
        return tertiaryFlag;
    }

    public final boolean getQuaternaryFlag() {
        return quaternaryFlag;
    }

    public final boolean equals(Object obj) {
        if ((obj != null) && obj instanceof ArchiveFlags) {
            ArchiveFlags flags = (ArchiveFlags) obj;
            return (primaryFlag == flags.getPrimaryFlag()) && (secondaryFlag == flags.getSecondaryFlag()) && (tertiaryFlag == flags.getTertiaryFlag()) && (quaternaryFlag == flags.getQuaternaryFlag());
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return (primaryFlag ? 1 : 0) | (secondaryFlag ? 2 : 0) | (tertiaryFlag ? 4 : 0) | (quaternaryFlag ? 8 : 0);
    }

    public final String toString() {
        return "Archive";
    }

    public final Object clone() {
        return new ArchiveFlags(primaryFlag, secondaryFlag, tertiaryFlag, quaternaryFlag);
    }

}

/* 
 * Local Variables:
 * indent-tabs-mode: nil
 * java-indent-level: 4
 * c-basic-offset: 4
 * End:
 */
