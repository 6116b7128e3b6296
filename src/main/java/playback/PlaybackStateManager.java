/*
 * Singleton that turns bus play state events into simple state callbacks. It subscribes to the
 * event bus only while at least one listener is added.
 */
package playback;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import bus.Subscribe;
import player.PlayerManager;

/**
 * Tells the video screen of play state changes: state 1 playing, 0 paused, with the position.
 */
public class PlaybackStateManager {
    private static PlaybackStateManager instance;
    private final List<Listener> listeners = new ArrayList<>();

    public static synchronized PlaybackStateManager getInstance() {
        if (instance == null) {
            instance = new PlaybackStateManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // A duplicate add is ignored. The bus registration is made once, on the first add.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
        // The last removal unregisters, so a later add registers again.
        if (listeners.isEmpty()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        // The position is read once and the same value goes to every listener.
        long position = PlayerManager.getInstance().getPosition();
        // A copy is iterated so a listener may remove itself during the callback; the preparing
        // flag is not passed on.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(event.isPlaying() ? 1 : 0, position);
        }
    }

    public interface Listener {

        void onPlaybackStateChanged(int state, long position);
    }
}
