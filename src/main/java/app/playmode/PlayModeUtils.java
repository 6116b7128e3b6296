/*
 * Stores the play mode in SharedPreferences, steps it through the mode button's cycle and maps it
 * to title, detail and icon resources. All lookup arrays are indexed by PlayMode.getMode, so their
 * order must follow mode numbers 0 to 4.
 */
package app.playmode;

import android.content.Context;
import android.content.SharedPreferences;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import util.AppHolder;

public class PlayModeUtils {
    /**
     * Order and loop pairs in button order; their getMode values are 0, 2, 3 and 1.
     */
    private static final int[][] CYCLE = {{1, 1}, {0, 1}, {1, 0}, {1, -1}};
    private static final int[] TITLES = {R.string.play_mode_list_loop, R.string.play_mode_order, R.string.play_mode_shuffle, R.string.play_mode_single, R.string.play_mode_stop_after};
    private static final int[] ICONS = {R.drawable.ic_play_mode_loop, R.drawable.ic_play_mode_order, R.drawable.ic_play_mode_shuffle, R.drawable.ic_play_mode_single, R.drawable.ic_play_mode_stop_after};
    private static final int[] BLACK_ICONS = {R.drawable.ic_play_mode_loop_black, R.drawable.ic_play_mode_order_black, R.drawable.ic_play_mode_shuffle_black, R.drawable.ic_play_mode_single_black, R.drawable.ic_play_mode_stop_after_black};

    private static SharedPreferences prefs() {
        return AppHolder.getInstance().getContext().getSharedPreferences("play_mode", Context.MODE_PRIVATE);
    }

    public static void saveMode(PlayMode mode) {
        // Only order and loop are saved; any shuffle order is not.
        prefs().edit().putInt("order", mode.isShuffle() ? 0 : 1).putInt("loop", mode.getLoopMode()).apply();
    }

    public static PlayMode loadMode() {
        SharedPreferences prefs = prefs();
        // Defaults 1 and 1 give list loop on first run.
        return PlayMode.create(prefs.getInt("order", 1), prefs.getInt("loop", 1));
    }

    /**
     * The mode after the current one in the cycle list loop, shuffle, repeat one, list once.
     * Stop-after-current goes back to the start.
     */
    public static PlayMode getNextMode() {
        int current = PlayerManager.getInstance().getPlayMode().getMode();
        int next = 0;
        // Finds the cycle entry matching the current mode; none matches mode 4, so next stays 0
        // and the cycle restarts at list loop. Example: shuffle, mode 2, is entry 1, so next is
        // entry 2, repeat one.
        for (int i = 0; i < CYCLE.length; i++) {
            if (PlayMode.create(CYCLE[i][0], CYCLE[i][1]).getMode() == current) {
                next = (i + 1) % CYCLE.length;
            }
        }
        return PlayMode.create(CYCLE[next][0], CYCLE[next][1]);
    }

    public static int getModeTitle(PlayMode mode) {
        return TITLES[mode.getMode()];
    }

    public static int getModeDetailRes(PlayMode mode) {
        // Only stop-after has its own detail text; the other modes reuse their title.
        return mode.getMode() == 4 ? R.string.play_mode_stop_after_detail : getModeTitle(mode);
    }

    public static int getModeIcon(PlayMode mode) {
        return ICONS[mode.getMode()];
    }

    public static int getWidgetBlackIcon(PlayMode mode) {
        return BLACK_ICONS[mode.getMode()];
    }
}
