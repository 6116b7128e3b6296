package app.localmusic;

import android.app.Activity;

import com.prisario.music.activity.ActivityMusicSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import media.video.hdplayer.videoplayer.R;
import testutil.MusicHome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.next;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/** J21, J27: the Playlists tab under the Audio tab, with its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PlaylistTest {

    /** A new list shows after the built-in sets; a backup brings it back after the empty lists are deleted. */
    @Test
    public void createBackUpDeleteAndRestore() throws Exception {
        Activity main = MusicHome.open();
        click(main, main.getString(R.string.playlists));
        assertTrue(shown(main, main.getString(R.string.my_favorite)) && shown(main, main.getString(R.string.most_play)));

        menu(main, R.string.new_list);
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertTrue(next(main) instanceof ActivityMusicSelect);
        assertTrue(shown(main, "New list 1"));

        menu(main, R.string.list_backup);
        menu(main, R.string.list_delete_empty);
        assertFalse(shown(main, "New list 1"));

        menu(main, R.string.list_recovery);
        click(dialog(), texts(dialog().findViewById(R.id.music_add_listview)).substring(1));
        for (int i = 0; i < 20 && !shown(main, "New list 1"); i++) {
            settle();
        }
        assertTrue(shown(main, "New list 1"));
    }

    private static boolean shown(Activity main, String text) {
        return texts(main.getWindow().getDecorView()).contains("|" + text + "|");
    }

    private static void menu(Activity main, int item) throws Exception {
        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(item));
        settle();
    }
}
