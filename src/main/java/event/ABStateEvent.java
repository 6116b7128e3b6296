/*
 * Immutable event carrying one flag: whether A-B repeat is active.
 */
package event;

/** A-B repeat was switched on or off. */
public class ABStateEvent {
    private final boolean active;

    public ABStateEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
