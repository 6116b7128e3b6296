/*
 * Lazily created singleton over the playback_history preferences file. saveState and savePlaying
 * write keys per media type, and clear wipes them all. update writes the current item's position
 * into the media library instead and posts a filter event. Whether resuming is on comes from
 * VideoPreferences.
 */
package history;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.ItemBuilder;
import app.event.PlaybackFilter;
import app.library.MediaLibrary;
import app.media.VideoPreferences;
import bus.EventBus;
import player.PlayerManager;
import util.AppHolder;

/**
 * Remembers, per media type, where playback stopped and whether it was playing.
 */
public class PlaybackHistory {
    private static PlaybackHistory instance;
    private final SharedPreferences preferences;

    private PlaybackHistory() {
        preferences = AppHolder.getInstance().getContext().getSharedPreferences("playback_history", Context.MODE_PRIVATE);
    }

    public static synchronized PlaybackHistory getInstance() {
        if (instance == null) {
            instance = new PlaybackHistory();
        }
        return instance;
    }

    public boolean isEnabled() {
        return VideoPreferences.getInstance().isResumeStatusOpen();
    }

    /**
     * Stores the current item's position as its resume position and its play time; the video lists reload to show it.
     */
    public void update() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // The position is stored through setFileType, so that field of the item holds the resume
        // position; a current item must exist before this call.
        item.setFileType(PlayerManager.getInstance().getPosition());
        item.setLastPlayed(System.currentTimeMillis());
        MediaLibrary.updateItems(ItemBuilder.toList(item));
        EventBus.getDefault().post(PlaybackFilter.create(1, -1));
    }

    public void saveState(int mediaType, int position) {
        // Keys carry the media type: type 1 is stored under position_1, so different types never
        // overwrite each other.
        preferences.edit().putInt("position_" + mediaType, position).apply();
    }

    public void savePlaying(int mediaType, boolean playing) {
        preferences.edit().putBoolean("playing_" + mediaType, playing).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
