/*
 * Persists a reordered playlist on BackgroundExecutor so the database write leaves the caller's
 * thread.
 */
package app.playlist;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;

/**
 * Saves the order of a playlist's items after a drag, off the main thread.
 */
public class PlaylistOrderStore {

    public void saveOrder(List items, final int setId) {
        // Copied first so later changes to the caller's list do not alter what is saved.
        final List<MediaItem> copy = new ArrayList<>(items);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaLibrary.updatePlaylistOrder(setId, copy);
            }
        });
    }
}
