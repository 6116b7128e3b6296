/*
 * Bundles an enabled and a selected boolean, created through the static create factory; isEnabled
 * reads the enabled value.
 */
package app.data;

public class ToggleState {
    private boolean enabled;
    private boolean selected;

    private ToggleState(boolean enabled, boolean selected) {
        this.enabled = enabled;
        this.selected = selected;
    }

    public static ToggleState create(boolean enabled, boolean selected) {
        return new ToggleState(enabled, selected);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
