// Stands in for the in-app update library's UpdateManager (update, not served). There is no update server, so
// no newer version is ever found; the on/off setting is kept for the session.
package update;

import android.app.Activity;

public final class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    private boolean updateEnabled = true;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    public boolean isUpdateEnabled() {
        return updateEnabled;
    }

    public void setUpdateEnabled(boolean enabled) {
        this.updateEnabled = enabled;
    }

    /**
     * Tells the listener the current state at once; with no update to find it never changes.
     */
    public void addListener(Activity activity, Listener listener) {
        listener.onUpdateStateChanged(new UpdateStateEvent(false));
    }

    public void checkUpdate(Activity activity) {
    }

    public interface Listener {
        void onUpdateStateChanged(UpdateStateEvent event);
    }
}
