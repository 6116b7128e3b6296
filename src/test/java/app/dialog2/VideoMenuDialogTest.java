/*
 * Robolectric tests drive the video home screen through the VideoHome helpers and check results on
 * disk or in MediaLibrary. allVideos() starts each test with three videos under Movies and the
 * pager on its video list page; moreOf() reaches a row's menu. After each click that opens a
 * dialog or runs a file operation, settle() or Vault.await() lets pending work finish before
 * asserting. dialog() is read again each time to get whichever dialog is showing now.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.Arrays;

import app.library.MediaLibrary;
import app.media.VideoPreferences;
import testutil.Vault;

import media.video.hdplayer.videoplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.longPress;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;
import static testutil.VideoHome.texts;

/**
 * A video's own menu renames and deletes it; a long press selects videos and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuDialogTest {
    /**
     * Resolves under the emulated external storage, where the relative paths given to open() are
     * checked to exist.
     */
    private static File movie(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
    }

    private static Activity allVideos() throws Exception {
        Activity main = open("Movies/Holiday.mp4", "Movies/Birthday.mp4", "Movies/Party.mp4");
        ((ViewPager) main.findViewById(R.id.video_main_pager)).setCurrentItem(1);
        // Page 1 holds the flat video list that the row lookups search; settle() lets it load
        // before any row is looked up.
        settle();
        return main;
    }

    /** The more button on the row of the named video. */
    private static View moreOf(Activity main, String name) {
        // row() finds the row showing the name inside the pager, and its image_more button opens
        // that video's menu dialog.
        return row(main.findViewById(R.id.video_main_pager), name).findViewById(R.id.image_more);
    }

    @Test
    public void renameAndDeleteOneVideo() throws Exception {
        Activity main = allVideos();
        moreOf(main, "Holiday").performClick();
        settle();
        click(dialog(), main.getString(R.string.rename));
        // The rename dialog replaces the menu, so dialog() is asked again.
        View rename = dialog();
        ((EditText) rename.findViewById(R.id.video_rename_edit)).setText("Summer");
        rename.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // Only the base name was typed; the file keeps its .mp4 extension, so Holiday.mp4 becomes
        // Summer.mp4.
        assertTrue(movie("Summer.mp4").exists());
        assertFalse(movie("Holiday.mp4").exists());

        moreOf(main, "Birthday").performClick();
        settle();
        click(dialog(), main.getString(R.string.details));
        String details = texts(dialog());
        // The bars around the name match it only as a separate text in the output of texts(), not
        // inside the path, which is checked on its own.
        assertTrue(details, details.contains("|Birthday|") && details.contains("1.00 MB") && details.contains(movie("Birthday.mp4").getPath()));
        moreOf(main, "Birthday").performClick();
        settle();
        click(dialog(), main.getString(R.string.share));
        // Share must start a chooser, read from the next activity Robolectric recorded.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        moreOf(main, "Party").performClick();
        settle();
        click(dialog(), main.getString(R.string.video_delete));
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(movie("Party.mp4").exists());
        // Deleting Party after confirming must leave Birthday, the other remaining video, in
        // place.
        assertTrue(movie("Birthday.mp4").exists());
    }

    @Test
    public void multiSelectDelete() throws Exception {
        Activity main = allVideos();
        // The long press opens the selection screen with Holiday already picked. Tapping Party
        // picks a second video, so the info dialog must count 2.
        longPress(main.findViewById(R.id.video_main_pager), "Holiday");
        Activity edit = next(main);
        click(edit, "Party");
        edit.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.video_info));
        assertTrue(texts(dialog()), texts(dialog()).contains(main.getString(R.string.video_list_videos_count, "2")));
        edit.findViewById(R.id.iv_delete).performClick();
        settle();
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // Both picked files are gone and the unpicked one stays.
        assertFalse(movie("Holiday.mp4").exists());
        assertFalse(movie("Party.mp4").exists());
        assertTrue(movie("Birthday.mp4").exists());

        // A long press on a folder selects it; hiding it moves its videos into the vault.
        Vault.allFilesAccess(true);
        // With a password stored and the question step skipped, a single confirm dialog follows
        // the hide button.
        VideoPreferences.getInstance().setHidePassword("1234");
        VideoPreferences.getInstance().setQuestionSkip(true);
        ViewPager pager = main.findViewById(R.id.video_main_pager);
        pager.setCurrentItem(0);
        settle();
        // Page 0 lists folders by path, so the folder row is found by "/Movies".
        longPress(pager, "/Movies");
        Activity folders = next(main);
        folders.findViewById(R.id.iv_title_hide).performClick();
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        // Birthday is the only video left in Movies; hiding finishes later, so the test waits for
        // it to leave that folder.
        Vault.await(() -> !movie("Birthday.mp4").exists());
    }

    /** The playlists screen from the Me tab opens a list, whose add button opens the video picker; its edit
     * screen adds a video to the favourites and removes it from the list. */
    @Test
    public void playlistScreens() throws Exception {
        Activity main = allVideos();
        // The 1 is the same first argument the video queries use here, and the list starts with
        // Holiday and Party.
        MediaSet trips = MediaLibrary.createPlaylist("Trips", 1);
        MediaLibrary.addToSet(trips.getId(), Arrays.asList(MediaLibrary.findByPath(movie("Holiday.mp4").getPath()), MediaLibrary.findByPath(movie("Party.mp4").getPath())));
        tab(main, 3);
        main.findViewById(R.id.video_playlist_block).performClick();
        settle();
        Activity lists = next(main);
        click(lists, "Trips");
        Activity trip = next(lists);
        trip.findViewById(R.id.image_video_add).performClick();
        // The picker opened from the list must show Birthday, the video not in Trips.
        String picker = texts(next(trip).getWindow().getDecorView());
        assertTrue(picker, picker.contains("Birthday"));
        longPress(trip.getWindow().getDecorView(), "Party");
        Activity edit = next(trip);
        // Favourite on the edit screen acts on Party, picked by the long press, so the favourites
        // list must hold Party and not Holiday.
        edit.findViewById(R.id.favorite).performClick();
        settle();
        click(lists, main.getString(R.string.my_favorite));
        String favourites = texts(next(lists).getWindow().getDecorView());
        assertTrue(favourites, favourites.contains("Party") && !favourites.contains("Holiday"));

        edit.findViewById(R.id.delete).performClick();
        // The test waits until Trips holds only one of its two videos.
        Vault.await(() -> MediaLibrary.queryMediaItems(1, trips, false).size() == 1);
    }

    /** "add to list" creates a list, adds the video to it; the list is then renamed and deleted. */
    @Test
    public void playlistCreateAddRenameDelete() throws Exception {
        Activity main = allVideos();
        moreOf(main, "Holiday").performClick();
        settle();
        click(dialog(), main.getString(R.string.add_to_list));
        Activity lists = next(main);
        // New list creates Trips from a name dialog; tapping the new row then adds Holiday and
        // closes the screen.
        click(lists, main.getString(R.string.new_list));
        View create = dialog();
        ((EditText) create.findViewById(R.id.new_playlist_edittext)).setText("Trips");
        create.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        click(lists, "Trips");
        assertTrue(lists.isFinishing());
        MediaSet trips = playlist("Trips");
        assertEquals(1, MediaLibrary.queryMediaItems(1, trips, false).size());

        // The list screen is opened again from Party's menu only to reach the row menu of Trips.
        moreOf(main, "Party").performClick();
        settle();
        click(dialog(), main.getString(R.string.add_to_list));
        lists = next(main);
        // find() returns the name's text view, and its grandparent is the row that owns the menu
        // button.
        View row = find(lists.getWindow().getDecorView(), "Trips");
        ((View) row.getParent().getParent()).findViewById(R.id.media_item_menu).performClick();
        settle();
        click(dialog(), main.getString(R.string.list_rename));
        View rename = dialog();
        ((EditText) rename.findViewById(R.id.new_playlist_edittext)).setText("Travels");
        rename.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertNotNull(playlist("Travels"));

        row = find(lists.getWindow().getDecorView(), "Travels");
        ((View) row.getParent().getParent()).findViewById(R.id.media_item_menu).performClick();
        settle();
        click(dialog(), main.getString(R.string.video_delete));
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertNull(playlist("Travels"));
    }

    /**
     * Looks up a video playlist by exact name and returns null when there is none, which the
     * deletion check relies on.
     */
    private static MediaSet playlist(String name) {
        for (MediaSet set : MediaLibrary.queryPlaylists(1, false, false)) {
            if (name.equals(set.getName())) {
                return set;
            }
        }
        return null;
    }
}
