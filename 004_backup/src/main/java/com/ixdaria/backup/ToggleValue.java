/*
 * Pairs an on/off flag with a backup type string. Two values are equal when both parts match, and
 * clone builds a new instance with the same two values.
 */
package com.ixdaria.backup;

public class ToggleValue {

    private boolean enabled;

    private String backupType;

    public ToggleValue() {
        this.enabled = false;

        // Starts with an empty type instead of null, so equals can call backupType.equals on a
        // default instance.
        this.backupType = "";
    }

    public ToggleValue(boolean enabled, String backupType) {
        this.enabled = enabled;

        this.backupType = backupType;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getBackupType() {
        return backupType;
    }

    public final void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public final Object clone() {
        // Copies both fields into a new object. The type string itself is shared, which is
        // harmless because strings cannot change.
        return new ToggleValue(enabled, backupType);
    }

    public final boolean equals(Object obj) {
        if ((obj != null) && obj instanceof ToggleValue) {
            ToggleValue toggleValue = (ToggleValue) obj;

            // The type comparison is case-sensitive: "Full" and "full" make the values unequal.
            return (enabled == toggleValue.isEnabled()) && backupType.equals(toggleValue.getBackupType());
        } else {
            return false;
        }
    }
}

/*
 * Local Variables: indent-tabs-mode: nil java-indent-level: 4 c-basic-offset: 4
 * End:
 */
