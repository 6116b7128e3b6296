/*
 * Immutable value for one permission check: its type, a state from the three constants, how many
 * times it was denied, and a display label.
 */
package h9;

/**
 * The state of a special permission: 0 granted, 1 denied, 2 not known.
 */
public class PermissionResult {
    public static final int STATE_GRANTED = 0;
    public static final int STATE_DENIED = 1;
    public static final int STATE_UNKNOWN = 2;

    private final int type;
    private final int state;
    /**
     * Stored as given; nothing here counts or limits it.
     */
    private final int deniedCount;
    private final String label;

    public PermissionResult(int type, int state, int deniedCount, String label) {
        this.type = type;
        this.state = state;
        this.deniedCount = deniedCount;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getDeniedCount() {
        return deniedCount;
    }

    public String getLabel() {
        return label;
    }
}
