/*
 * Both entry points queue the list in PlayerManager through play. open then starts the video
 * player screen, while playAsAudio stops after queueing.
 */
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
        // An item missing from the list makes indexOf return -1, which is clamped to 0, so
        // playback then starts at the first item.
        int index = Math.max(0, items.indexOf(item));
        // "Start over" in the video settings plays from the beginning, not from the saved position.
        if (VideoPreferences.getInstance().getResumePlayVideo() == 1) {
            ((MediaItem) items.get(index)).setFileType(0);
        }
        // The same list object is handed over, after any change to the starting item's file type.
        PlayerManager.getInstance().play(items, index, 1);
    }
}
