// Stands in for the update library's UpdateStateEvent (update, not served): whether a newer version is offered.
package update;

public class UpdateStateEvent {
    private final boolean visible;

    public UpdateStateEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
