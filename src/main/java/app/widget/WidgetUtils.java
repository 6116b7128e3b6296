/*
 * Static helpers that turn per-slot skin settings from AppSettings and live PlayerManager state
 * into widget drawable ids, tint colors and the queue position label. Binders call them while
 * building RemoteViews, so every value reflects player state at bind time.
 */
package app.widget;

import media.video.hdplayer.videoplayer.R;

import player.PlayerManager;
import app.playmode.PlayMode;
import app.playmode.PlayModeUtils;
import app.media.AppSettings;

public abstract class WidgetUtils {
    public static String getIndexText() {
        // The index is zero-based and shown one-based: index 2 in a queue of 10 gives "3 / 10".
        int currentPosition = PlayerManager.getInstance().getCurrentIndex() ;
        int playingSize = PlayerManager.getInstance().getQueueSize();
        String str;
        // An empty queue always reads "0 / 0", whatever the current index.
        if (playingSize == 0) {
            str = "0 / 0";
        } else {
            str = (currentPosition + 1) + " / " + playingSize;
        }
        return str;
    }

    public static int getBackgroundResource(int i) {
        // Skins 0 and 1 give the two drawables that ListWidgetBinder treats as white; any value
        // outside 0 to 3 falls through to widget_bg_b.
        int skin = AppSettings.getInstance().getWidgetSkin(i);
        return skin == 0 ? R.drawable.widget_bg_w_t : skin == 1 ? R.drawable.widget_bg_w : skin == 2 ? R.drawable.widget_bg_t : skin == 3 ? R.drawable.widget_bg_b_t : R.drawable.widget_bg_b;
    }

    public static int getSkinSelector(boolean black) {
        return black ? R.drawable.widget_skin_selector_b : R.drawable.widget_skin_selector;
    }

    public static int getDefaultAlbumResource(int i, int backgroundRes) {
        // Slots 4 and 5 get large covers and every other slot gets small ones; the white set is
        // used only for the two white backgrounds.
        return (backgroundRes == R.drawable.widget_bg_w || backgroundRes == R.drawable.widget_bg_w_t) ? (i == 4 ? R.drawable.widget_default_album_large_w_t : i == 5 ? R.drawable.widget_default_album_large_w : R.drawable.widget_default_album_small_w) : (i == 4 || i == 5) ? R.drawable.widget_default_album_large : R.drawable.widget_default_album_small;
    }

    public static int getBackgroundColor(int i) {
        int skin = AppSettings.getInstance().getWidgetSkin(i);
        // Skins 2 and 4, and any out-of-range value, share 0x20FFFFFF.
        return skin == 0 ? 0x1A000000 : skin == 1 ? 0x1D000000 : skin == 3 ? 0x1AFFFFFF : 0x20FFFFFF;
    }

    public static int getFavouriteResource(boolean black, boolean favourite) {
        // A favourite item shows the same selected drawable in both the black and normal variants;
        // only the unselected icon differs.
        return black ? !favourite ? R.drawable.widget_favourite_b : R.drawable.widget_favourite_selected : !favourite ? R.drawable.widget_favourite : R.drawable.widget_favourite_selected;
    }

    public static int getModeResource(boolean black) {
        PlayMode playMode = PlayerManager.getInstance().getPlayMode();
        return black ? PlayModeUtils.getWidgetBlackIcon(playMode) : PlayModeUtils.getModeIcon(playMode);
    }

    public static int getNextResource(boolean black) {
        return black ? R.drawable.widget_next_selector_b : R.drawable.widget_next_selector;
    }

    public static int getPlayPauseResource(boolean black) {
        boolean playing = PlayerManager.getInstance().isPlaying();
        return black ? playing ? R.drawable.widget_pause_selector_b : R.drawable.widget_play_selector_b : playing ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector;
    }

    public static int getPreviousResource(boolean black) {
        return black ? R.drawable.widget_previous_selector_b : R.drawable.widget_previous_selector;
    }

    public static void switchBackground(int i) {
        // Steps the skin through 0, 1, 2, 3, 4 and back to 0; for example, 4 becomes (4 + 1) % 5 =
        // 0.
        AppSettings.getInstance().setWidgetSkin(i, (AppSettings.getInstance().getWidgetSkin(i) + 1) % 5);
    }
}
