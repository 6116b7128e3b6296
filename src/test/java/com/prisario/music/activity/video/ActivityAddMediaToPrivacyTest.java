package com.prisario.music.activity.video;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog2.VideoDialogs;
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

/**
 * Videos picked in the add-to-vault screen and a song locked from its menu move into the vault
 * folder and leave the lists; unlocked from the vault they come back. A hidden folder leaves the
 * lists with its files kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddMediaToPrivacyTest {

    private static List<String> paths(List<MediaItem> items) {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.getTitle2());
        }
        return paths;
    }

    private static List<MediaItem> library(int kind) {
        return MediaLibrary.queryMediaItems(kind, new MediaSet(-1), true);
    }

    private static void clickRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.video_item_name);
            if (title != null && name.equals(title.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void videosAndSongsAreHiddenInTheVaultAndComeBack() throws Exception {
        File holiday = Vault.media("Movies/Holiday.mp4", 60000);
        File party = Vault.media("Movies/Party.mp4", 60000);
        File song = Vault.media("Music/Song.mp3", 60000);
        Vault.scan(true);
        VideoPreferences.getInstance().setHidePassword("1234");
        VideoPreferences.getInstance().setQuestionSkip(true);

        ActivityAddMediaToPrivacy add = Robolectric.buildActivity(ActivityAddMediaToPrivacy.class,
                new android.content.Intent().putExtra("KEY_VIDEO_SET", new MediaSet(-14))).setup().visible().get();
        ((ViewPager) add.findViewById(R.id.select_media_view_pager)).setCurrentItem(1);
        Vault.settle();
        RecyclerView list = null;
        for (androidx.fragment.app.Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.search.SelectMediaToPrivacyFragment) {
                list = fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        clickRow(list, "Holiday");
        clickRow(list, "Party");
        add.findViewById(R.id.select_media_done).performClick();
        Vault.click(add, HideMediaDialog.class, R.id.dialog_button_ok);
        assertTrue(add.isFinishing());

        assertFalse(holiday.exists());
        assertFalse(party.exists());
        List<MediaItem> hidden = HiddenMediaManager.getHiddenVideos(true);
        assertEquals(2, hidden.size());
        for (MediaItem item : hidden) {
            assertTrue(item.getTitle2().startsWith(HideStorageUtil.getHideDir()));
            assertTrue(new File(item.getTitle2()).exists());
        }
        assertFalse(paths(library(1)).contains(holiday.getAbsolutePath()));

        PressStateTracker.enabled = false;
        VideoPrivacyActivity vault = Robolectric.buildActivity(VideoPrivacyActivity.class).setup().visible().get();
        VideoDialogs.showMediaLockItem(vault, library(0).get(0), 0, false);
        Vault.click(vault, HideMediaDialog.class, R.id.dialog_button_ok);
        assertFalse(song.exists());
        assertEquals(1, HiddenMediaManager.loadHiddenMusic(true).size());
        assertTrue(library(0).isEmpty());

        VideoDialogs.showMediaUnlockForList(vault, hidden, 1);
        Vault.click(vault, UnhideMediaDialog.class, R.id.dialog_button_ok);
        VideoDialogs.showMediaUnlockForList(vault, HiddenMediaManager.loadHiddenMusic(true), 0);
        Vault.click(vault, UnhideMediaDialog.class, R.id.dialog_button_ok);
        assertTrue(holiday.exists());
        assertTrue(party.exists());
        assertTrue(song.exists());
        assertTrue(HiddenMediaManager.getHiddenVideos(true).isEmpty());
        assertTrue(HiddenMediaManager.loadHiddenMusic(true).isEmpty());
        assertTrue(paths(library(1)).contains(holiday.getAbsolutePath()));
        assertTrue(paths(library(0)).contains(song.getAbsolutePath()));

        for (MediaSet folder : MediaLibrary.getMediaSets(1, -6, false)) {
            if (folder.getName().equals(holiday.getParent())) {
                VideoDialogs.showFolderHideFromSet(vault, folder);
            }
        }
        Vault.click(vault, HideVideoFolderDialog.class, R.id.dialog_button_ok);
        assertFalse(paths(library(1)).contains(holiday.getAbsolutePath()));
        assertTrue(holiday.exists());
        Vault.click(vault, HideResultDialog.class, R.id.dialog_button_ok);
    }
}
