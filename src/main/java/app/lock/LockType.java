/*
 * Three relock timings, each tied to the int that is written to the preference.
 */
package app.lock;

/**
 * When the vault asks for the password again, as stored in VideoPreferences' "key_new_lock_immediately".
 */
public enum LockType {
    /** Every time the vault is opened. */
    TYPE_IMMEDIATELY(0),
    /** After the screen turns off. */
    TYPE_AFTER(1),
    /** When the app is left. */
    TYPE_LEAVE(2);

    /**
     * Given explicitly rather than taken from ordinal(), so reordering the constants would not
     * change saved values.
     */
    private final int value;

    LockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
