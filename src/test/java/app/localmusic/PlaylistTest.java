/*
 * Exercises the Playlists page of the Audio tab: its title-bar menu (new list, backup, delete
 * empty, restore) and each row's menu (rename, add to list, remove, delete). It also covers the
 * song picker and the playlist screens opened from it. The helpers find views by their text in the
 * `texts` dump. `shown` matches a whole text between bars, `rowMenu` opens a row's menu dialog,
 * `menu` opens the title-bar popup, and `drag` replays a long-press drag as raw touch events. The
 * h1600dp qualifier gives a tall screen, so more rows are laid out at once for these text lookups.
 */
package app.localmusic;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.next;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/** The Playlists tab under the Audio tab, with its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PlaylistTest {

    /** A new list shows after the built-in sets; a backup brings it back after the empty lists are deleted. */
    @Test
    public void createBackUpDeleteAndRestore() throws Exception {
        Activity main = MusicHome.open();
        click(main, main.getString(R.string.playlists));
        // The built-in sets must already show before any list is made.
        assertTrue(shown(main, main.getString(R.string.my_favorite)) && shown(main, main.getString(R.string.most_play)));

        menu(main, R.string.new_list);
        // Confirming the new-list dialog opens the song picker, and the new list also appears on
        // the main screen.
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertTrue(next(main) instanceof ActivityMusicSelect);
        assertTrue(shown(main, "New list 1"));

        menu(main, R.string.list_backup);
        // A backup taken before the delete must let the list return later, because the new list is
        // empty and is deleted.
        menu(main, R.string.list_delete_empty);
        assertFalse(shown(main, "New list 1"));

        menu(main, R.string.list_recovery);
        // `substring(1)` strips the leading bar from the dump of the backup list, so the dump must
        // hold a single entry for the click text to match.
        click(dialog(), texts(dialog().findViewById(R.id.music_add_listview)).substring(1));
        // The restored list can take several settle rounds to appear. The loop stops at 20 so a
        // missing list fails the assertion instead of looping forever.
        for (int i = 0; i < 20 && !shown(main, "New list 1"); i++) {
            settle();
        }
        assertTrue(shown(main, "New list 1"));
    }

    /** Songs added to a new list, which is renamed, reordered by dragging, played and deleted. */
    @Test
    public void renameReorderPlayAndDelete() throws Exception {
        Activity main = MusicHome.open();
        click(main, main.getString(R.string.playlists));
        menu(main, R.string.new_list);
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        Activity select = next(main);
        // The list offers all songs or only the recently played ones, of which there are none yet.
        select.findViewById(R.id.main_info_spinner).performClick();
        // The spinner must offer exactly these two choices, in this order.
        assertEquals("|All songs|" + main.getString(R.string.recent_play), texts(popup()));
        click(popup(), main.getString(R.string.recent_play));
        // No songs have been played yet, so the recent choice must list none.
        assertFalse(texts(select.findViewById(R.id.recyclerview)).contains("Song"));
        select.findViewById(R.id.main_info_spinner).performClick();
        click(popup(), "All songs");
        click(select, "Morning Song");
        click(select, "Night Song");
        // Only the two songs clicked above are saved into "New list 1".
        select.findViewById(R.id.menu_save_iv).performClick();
        settle();

        rowMenu(main, "New list 1", R.string.list_rename);
        ((EditText) dialog().findViewById(R.id.new_playlist_edittext)).setText("Road Trip");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertTrue(shown(main, "Road Trip") && !shown(main, "New list 1"));

        click(main, "Road Trip");
        Activity list = next(main);
        assertTrue(list instanceof ActivityPlaylistMusic);
        // The songs start in the order they were added.
        assertTrue(order(list).matches(".*Morning Song.*Night Song.*"));
        drag(row(list.getWindow().getDecorView(), "Night Song"), row(list.getWindow().getDecorView(), "Morning Song"));
        // Play all must start from the dragged order, so Night Song plays first.
        click(list, list.getString(R.string.play_all));
        assertEquals("Night Song", PlayerManager.getInstance().getCurrentItem().getTitle());
        rowMenu(list, "Night Song", R.string.add_to_list);
        MusicHome.addToPlaylist(list, list.getString(R.string.my_favorite));
        // Adding the playing song to My favourites must show on the player's current item at once.
        assertTrue(PlayerManager.getInstance().getCurrentItem().isFavorite());
        list.finish();
        click(main, main.getString(R.string.most_play));
        Activity most = next(main);
        // Each row dumps its title and then its artist, so this checks a whole Night Song row on
        // the most-played screen.
        assertTrue(order(most).contains("|Night Song|Solo Singer|"));
        // Removed from the most played list, the song leaves it.
        rowMenu(most, "Solo Singer", R.string.video_remove);
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(order(most).contains("|Night Song|Solo Singer|"));
        // Taken out of My favourites, the playing song no longer shows as a favourite.
        click(main, main.getString(R.string.my_favorite));
        rowMenu(next(main), "Solo Singer", R.string.video_remove);
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(PlayerManager.getInstance().getCurrentItem().isFavorite());
        click(main, "Road Trip");
        // The dragged order must still hold when the list is opened again.
        assertTrue(order(next(main)).matches(".*Night Song.*Morning Song.*"));

        rowMenu(main, "Road Trip", R.string.list_delete);
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(shown(main, "Road Trip"));
    }

    private static String order(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Opens the menu of the row with that text and picks the item. */
    private static void rowMenu(Activity main, String text, int item) throws Exception {
        // This is the `music_item_menu` of the row found by text. It opens a dialog, not a popup.
        row(main.getWindow().getDecorView(), text).findViewById(R.id.music_item_menu).performClick();
        click(dialog(), main.getString(item));
    }

    /** Long-presses the row, moves it just above the target row and lets go. */
    private static void drag(View from, View to) throws Exception {
        RecyclerView list = (RecyclerView) from.getParent();
        long down = SystemClock.uptimeMillis();
        float x = from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // The dragged row's top is aimed 4 px above the target's top, so the row moves just past
        // it. For a target top of 300 and a row height of 80, `end` is 300 − 4 + 40 = 336.
        float end = to.getTop() - 4 + from.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 100 ms past the long-press timeout lets the press turn into a drag before any
        // move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten moves with an idle after each step the row through the list, so each neighbouring
        // row can swap in turn. With y = 500 and end = 336, step 5 is at 418.
        for (int step = 1; step <= 10; step++) {
            float at = y + (end - y) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, at, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        settle();
    }

    private static boolean shown(Activity main, String text) {
        // Surrounding the text with bars means only a whole text matches. "Road Trip" would not
        // match inside a longer title.
        return texts(main.getWindow().getDecorView()).contains("|" + text + "|");
    }

    private static void menu(Activity main, int item) throws Exception {
        // The title bar's more button opens a popup, unlike the row menus, which open dialogs.
        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(item));
        settle();
    }
}
