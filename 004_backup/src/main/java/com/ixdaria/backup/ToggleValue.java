package com.ixdaria.backup;

public class ToggleValue {

    private boolean enabled;

    private String value;

    public ToggleValue() {
        this.enabled = false;

        this.value = "";
    }

    public ToggleValue(boolean enabled, String value) {
        this.enabled = enabled;

        this.value = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final Object clone() {
        return new ToggleValue(enabled, value);
    }

    public final boolean equals(Object obj) {
        if ((obj != null) && obj instanceof ToggleValue) {
            ToggleValue toggleValue = (ToggleValue) obj;

            return (enabled == toggleValue.isEnabled()) && value.equals(toggleValue.getValue());
        } else {
            return false;
        }
    }
}

/*
 * Local Variables: indent-tabs-mode: nil java-indent-level: 4 c-basic-offset: 4
 * End:
 */
