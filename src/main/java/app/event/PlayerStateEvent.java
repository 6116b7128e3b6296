/*
 * Immutable flag event; unlike the other events here it has a public constructor.
 */
package app.event;

/** The player was started (true) or released (false). */
public class PlayerStateEvent {
    private final boolean active;

    public PlayerStateEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
