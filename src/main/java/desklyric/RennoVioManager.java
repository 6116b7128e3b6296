/*
 * Keeps one shared controller for the floating lyric window and a list of listeners. Enabling
 * saves the setting, reports the selection state, then shows the window only when it is enabled
 * and the overlay permission is held, and hides it otherwise. Last, it reports whether the window
 * really ended up showing. Locking saves the setting, updates the window and asks the play service
 * to refresh its notification.
 */
package desklyric;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.media.AppSettings;
import app.media.OverlayPermissionHelper;
import app.rennovio.RennoVioController;
import com.prisario.mediaplayer.service.MusicPlayService;
import util.AppHolder;

/**
 * Switches the desktop lyric on and off: keeps the setting, shows or hides the floating window
 * (only while the overlay permission is held) and tells the listeners.
 */
public class RennoVioManager {

    public interface DeskListener {
        void onDeskLyricChanged(boolean enabled);

        void onDeskSelectStateChanged(boolean selected);
    }

    private static RennoVioManager instance;
    private final RennoVioController controller = new RennoVioController();
    private final List<DeskListener> listeners = new ArrayList<>();

    public static synchronized RennoVioManager getInstance() {
        if (instance == null) {
            instance = new RennoVioManager();
        }
        return instance;
    }

    public void addListener(DeskListener listener) {
        // Duplicates are skipped, so a listener added twice is still called once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeskListener listener) {
        listeners.remove(listener);
    }

    public void setRennoVioEnabled(boolean enabled) {
        AppSettings.getInstance().setDeskLyric(enabled);
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (DeskListener listener : new ArrayList<>(listeners)) {
            listener.onDeskSelectStateChanged(enabled);
        }
        Context context = AppHolder.getInstance().getApplication();
        if (enabled && OverlayPermissionHelper.checkOverlayPermission(context)) {
            controller.show(context);
        } else {
            controller.hide();
        }
        for (DeskListener listener : new ArrayList<>(listeners)) {
            // Listeners get the real window state, so they see false when permission was missing,
            // even though the setting was saved as true.
            listener.onDeskLyricChanged(controller.isShowing());
        }
    }

    /** A locked window lets touches through and hides its controls. */
    public void setRennoVioLocked(boolean locked) {
        AppSettings.getInstance().setRennoVioLocked(locked);
        // The window is locked before its controls are hidden or shown again, so both follow the
        // same flag.
        controller.setLocked(locked, true);
        controller.setControlsVisible(!locked);
        // The playback notification offers the unlock button while locked.
        MusicPlayService.sendAction(AppHolder.getInstance().getApplication(), "ACTION_UPDATE_NOTIFICATION");
    }
}
