/*
 * Runs against the music home from MusicHome on a tall screen qualifier, which gives the lists
 * room for all their rows. One test hides the first folder offered and checks that Night Song
 * leaves Tracks. Another ticks Music in the scan chooser and reads the selectPaths result it
 * returns. The last deletes three songs, only Evening Song with its files, then restores one and
 * deletes the other's file from the Deleted songs screen. After clicks that change storage or
 * lists, settle runs before any texts are read.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import media.video.hdplayer.videoplayer.R;
import testutil.MusicHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import testutil.VideoHome;

import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.next;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/** Hidden folders, the folders chosen for a scan, and the deleted songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HiddenFoldersTest {

    /** A folder hidden from the Folders tab takes its songs out of the Tracks list. */
    @Test
    public void hiddenFolderLeavesTheList() throws Exception {
        Activity main = MusicHome.open();
        // Night Song is listed before anything is hidden, which makes its later absence
        // meaningful.
        assertTrue(texts(main.getWindow().getDecorView()).contains("|Night Song|"));
        click(main, main.getString(R.string.folders));
        click(main, main.getString(R.string.hidden_folders));
        Activity hidden = next(main);
        assertTrue(hidden instanceof ActivityHiddenFolders);
        ((Toolbar) hidden.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        // The add screen's first folder is ticked and saved, and it must be the one holding Night
        // Song.
        Activity add = next(hidden);
        ((ViewGroup) add.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        settle();
        // Saving closes the add screen.
        assertTrue(add.isFinishing());
        click(main, main.getString(R.string.tracks));
        assertFalse(texts(main.getWindow().getDecorView()).contains("|Night Song|"));
    }

    /** The scan chooser browses the storage, shows a folder's songs and hands the ticked folder back. */
    @Test
    public void scanSettingReturnsTheTickedFolder() throws Exception {
        MusicHome.open();
        // The scan chooser is built directly after MusicHome.open has set up the songs.
        Activity scan = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
        click(scan, scan.getString(R.string.internal_storage));
        View music = VideoHome.row(scan.getWindow().getDecorView(), "Music");
        // The Music row shows its song count of 3 as a text beginning with "3 ".
        assertTrue(texts(music), texts(music).contains("|3 "));
        music.findViewById(R.id.scan_setting_item_checkbox).performClick();
        scan.onBackPressed();
        // Back from inside a folder steps up rather than closing the screen; only the start button
        // finishes it with the ticked paths.
        assertFalse(scan.isFinishing());
        scan.findViewById(R.id.scan_setting_path_start).performClick();
        assertTrue(scan.isFinishing());
        String path = new File(Environment.getExternalStorageDirectory(), "Music").getAbsolutePath();
        // The result holds exactly one path, the absolute Music folder, under selectPaths.
        assertEquals(Collections.singletonList(path), shadowOf(scan).getResultIntent().getStringArrayListExtra("selectPaths"));
    }

    /** Songs deleted with their files unticked go to Deleted songs: one is restored to the Tracks list and the
     * other's file deleted there; a song deleted with its files ticked is gone from storage. */
    @Test
    public void deletedSongsRestoredOrDeletedForGood() throws Exception {
        Activity main = MusicHome.open();
        // All three songs go through the same delete dialog, and only Evening Song ticks the
        // option to delete files too.
        for (String title : new String[]{"Night Song", "Morning Song", "Evening Song"}) {
            // The title's text sits two levels below the row that holds the item menu.
            View row = find(main.getWindow().getDecorView(), title);
            ((View) row.getParent().getParent()).findViewById(R.id.music_item_menu).performClick();
            settle();
            click(dialog(), main.getString(R.string.video_delete));
            View files = dialog().findViewById(R.id.dialog_commen_extra_layout);
            // The extra option must read exactly the delete-files text before it is used.
            assertEquals("|" + main.getString(R.string.delete_files_too), texts(files));
            if (title.equals("Evening Song")) {
                files.performClick();
            }
            dialog().findViewById(R.id.dialog_button_ok).performClick();
            testutil.Vault.settle();
            // Each deleted title leaves the list at once.
            assertEquals(null, find(main.getWindow().getDecorView(), title));
        }
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Music/three.mp3").exists());
        // Evening Song's two.mp3 is gone, while Night Song's three.mp3 stays because its files
        // were left unticked.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/two.mp3").exists());
        Activity deleted = Robolectric.buildActivity(ActivityDeletedMusic.class).setup().get();
        settle();
        String listed = texts(deleted.getWindow().getDecorView());
        // Deleted songs lists only the songs removed without their files.
        assertTrue(listed, listed.contains("|Night Song|") && listed.contains("|Morning Song|") && !listed.contains("|Evening Song|"));

        // A row is selected before each action button, which then acts on that row.
        click(deleted, "Night Song");
        deleted.findViewById(R.id.restore_deleted_music).performClick();
        settle();
        assertFalse(texts(deleted.getWindow().getDecorView()).contains("|Night Song|"));

        click(deleted, "Morning Song");
        deleted.findViewById(R.id.delete_source_file).performClick();
        ViewGroup message = (ViewGroup) find(dialog(), deleted.getString(R.string.delete_musics)).getParent();
        // The confirm dialog's button bar is the last child of the message's parent, and its
        // confirm button is the bar's last child.
        ViewGroup buttons = (ViewGroup) message.getChildAt(message.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        testutil.Vault.settle();
        // Morning Song's one.mp3 is gone from storage after the delete from this screen.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/one.mp3").exists());
        assertFalse(texts(deleted.getWindow().getDecorView()).contains("|Morning Song|"));
        String tracks = texts(main.getWindow().getDecorView());
        // Back on the main screen, the restored Night Song is listed again and Morning Song is
        // not.
        assertTrue(tracks.contains("|Night Song|") && !tracks.contains("|Morning Song|"));
    }
}
