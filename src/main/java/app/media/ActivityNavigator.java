package app.media;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.List;

import player.PlayerManager;

/**
 * Starts playback of a list at one of its items.
 */
public class ActivityNavigator {

    /**
     * Plays the list from the item and opens the player screen.
     */
    public static void open(Context context, List items, MediaItem item) {
        play(items, item);
        VideoPlayActivity.launch(context, true, false);
    }

    /**
     * Plays the list from the item as audio only, without the player screen.
     */
    public static void playAsAudio(Context context, List items, MediaItem item) {
        play(items, item);
    }

    private static void play(List items, MediaItem item) {
        PlayerManager.getInstance().play(items, Math.max(0, items.indexOf(item)), 1);
    }
}
