/*
 * A Robolectric test walks the Me tab's vault end to end with real files on the emulated external
 * storage. It sets vault preferences, opens the home screen with three videos, unlocks the vault
 * with the typed password, moves two Movies videos into the hide directory, unlocks one back, and
 * hides the Camera folder from the lists. After each step it checks the files on disk,
 * HiddenMediaManager's hidden list and the library query helper library(), which paths() turns
 * into comparable path strings.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog3.HideMediaDialog;
import app.dialog3.HideResultDialog;
import app.dialog3.HideVideoFolderDialog;
import app.dialog3.UnhideMediaDialog;
import app.library.MediaLibrary;
import app.media.VideoPreferences;
import app.media.util.HideStorageUtil;
import app.playback.monitor.PressStateTracker;
import hidden.HiddenMediaManager;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;

/**
 * From the Me tab's vault: videos picked in a folder of the add-to-vault screen move into the vault
 * folder and leave the lists; unlocked from the vault's list they come back. A folder hidden from
 * its menu leaves the lists with its files kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddMediaToPrivacyTest {

    private static List<String> paths(List<MediaItem> items) {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    /**
     * Always queries the same MediaSet(-1) with the given kind; the test passes 1 wherever it
     * checks whether a video path is listed.
     */
    private static List<MediaItem> library(int kind) {
        return MediaLibrary.queryMediaItems(kind, new MediaSet(-1), true);
    }

    @Test
    public void videosAreHiddenInTheVaultAndComeBack() throws Exception {
        // These preferences are set before the home screen opens; the password "1234" is the one
        // typed on the lock screen below.
        Vault.allFilesAccess(true);
        VideoPreferences.getInstance().setHidePassword("1234");
        VideoPreferences.getInstance().setLockStyle(1);
        VideoPreferences.getInstance().setQuestionSkip(true);
        PressStateTracker.enabled = true;
        Activity main = open("Movies/Holiday.mp4", "Movies/Party.mp4", "Camera/Clip.mp4");
        File holiday = new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.mp4");
        File party = new File(holiday.getParent(), "Party.mp4");
        tab(main, 3);
        main.findViewById(R.id.privacy_block).performClick();
        VideoPrivacyActivity vault = next(main);
        LockActivity lock = next(vault);
        for (int key : new int[]{R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4}) {
            lock.findViewById(key).performClick();
        }
        settle();
        // Robolectric does not pass results between activities, so the lock screen's result code
        // is handed back to the vault by hand; the vault staying open shows it accepted that
        // result.
        shadowOf(vault).receiveResult(shadowOf(vault).getNextStartedActivityForResult().intent, shadowOf(lock).getResultCode(), null);
        assertFalse(vault.isFinishing());

        vault.findViewById(R.id.main_float_button).performClick();
        ActivityAddMediaToPrivacy add = next(vault);
        // The folder row must be opened before its videos can be picked, and both picks happen
        // before done.
        click(add, "/Movies");
        click(add, "Holiday");
        click(add, "Party");
        add.findViewById(R.id.select_media_done).performClick();
        Vault.click(add, HideMediaDialog.class, R.id.dialog_button_ok);
        assertTrue(add.isFinishing());
        // The move is reported through a DialogProgress screen, and once it is done the source
        // files are gone from Movies.
        assertEquals(DialogProgress.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertFalse(holiday.exists());
        assertFalse(party.exists());
        List<MediaItem> hidden = HiddenMediaManager.getHiddenVideos(true);
        assertEquals(2, hidden.size());
        for (MediaItem item : hidden) {
            // Every hidden item must sit under the hide directory and exist there, so the videos
            // were moved rather than deleted.
            assertTrue(item.getPath().startsWith(HideStorageUtil.getHideDir()));
            assertTrue(new File(item.getPath()).exists());
        }
        assertFalse(paths(library(1)).contains(holiday.getAbsolutePath()));

        View list = vault.findViewById(R.id.fl_container);
        // The vault's list fills asynchronously, so the test waits for the Holiday row before
        // opening its menu.
        Vault.await(() -> find(list, "Holiday") != null);
        row(list, "Holiday").findViewById(R.id.image_more).performClick();
        click(dialog(), vault.getString(R.string.video_unlock));
        Vault.click(vault, UnhideMediaDialog.class, R.id.dialog_button_ok);
        assertTrue(holiday.exists());
        // Only the unlocked video comes back: Party stays hidden, leaving one hidden item, and
        // Holiday is listed again.
        assertFalse(party.exists());
        assertEquals(1, HiddenMediaManager.getHiddenVideos(true).size());
        assertTrue(paths(library(1)).contains(holiday.getAbsolutePath()));

        tab(main, 0);
        View folders = main.findViewById(R.id.video_main_pager);
        row(folders, "/Camera").findViewById(R.id.video_folder_item_more).performClick();
        click(dialog(), main.getString(R.string.hide_from_list));
        FragmentActivity home = (FragmentActivity) main;
        Vault.click(home, HideVideoFolderDialog.class, R.id.dialog_button_ok);
        // Hiding the folder from the list keeps its file on disk and only removes every /Camera/
        // path from the library query.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Camera/Clip.mp4").exists());
        assertTrue(paths(library(1)).stream().noneMatch(path -> path.contains("/Camera/")));
        // The result dialog shown after hiding is closed last, once the checks have run.
        Vault.click(home, HideResultDialog.class, R.id.dialog_button_ok);
    }
}
