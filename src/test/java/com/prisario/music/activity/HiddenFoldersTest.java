package com.prisario.music.activity;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.library.MediaLibrary;
import app.media.util.MediaSetUtil;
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

/** J26: hidden folders, the folders chosen for a scan, and the deleted songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HiddenFoldersTest {

    /** A folder hidden from the Folders tab takes its songs out of the Tracks list. */
    @Test
    public void hiddenFolderLeavesTheList() throws Exception {
        Activity main = MusicHome.open();
        assertTrue(texts(main.getWindow().getDecorView()).contains("|Night Song|"));
        click(main, main.getString(R.string.folders));
        click(main, main.getString(R.string.hidden_folders));
        Activity hidden = next(main);
        assertTrue(hidden instanceof ActivityHiddenFolders);
        ((Toolbar) hidden.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        Activity add = next(hidden);
        ((ViewGroup) add.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        settle();
        assertTrue(add.isFinishing());
        click(main, main.getString(R.string.tracks));
        assertFalse(texts(main.getWindow().getDecorView()).contains("|Night Song|"));
    }

    /** The scan chooser browses the storage, shows a folder's songs and hands the ticked folder back. */
    @Test
    public void scanSettingReturnsTheTickedFolder() throws Exception {
        MusicHome.open();
        Activity scan = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
        click(scan, scan.getString(R.string.internal_storage));
        View music = VideoHome.row(scan.getWindow().getDecorView(), "Music");
        assertTrue(texts(music), texts(music).contains("|3 "));
        music.findViewById(R.id.scan_setting_item_checkbox).performClick();
        scan.onBackPressed();
        assertFalse(scan.isFinishing());
        scan.findViewById(R.id.scan_setting_path_start).performClick();
        assertTrue(scan.isFinishing());
        String path = new File(Environment.getExternalStorageDirectory(), "Music").getAbsolutePath();
        assertEquals(Collections.singletonList(path), shadowOf(scan).getResultIntent().getStringArrayListExtra("selectPaths"));
    }

    /** Of two songs taken out of the library, one is restored to the Tracks list and the other's file deleted. */
    @Test
    public void deletedSongsRestoredOrDeletedForGood() throws Exception {
        Activity main = MusicHome.open();
        List<MediaItem> removed = new ArrayList<>();
        for (MediaItem item : MediaLibrary.queryMediaItems(0, MediaSetUtil.createAllMusicSet(main, 0), false)) {
            if (!item.getCategory().equals("Evening Song")) {
                item.setScope(4);
                removed.add(item);
            }
        }
        MediaLibrary.updateScope(removed);
        Activity deleted = Robolectric.buildActivity(ActivityDeletedMusic.class).setup().get();
        settle();
        assertTrue(texts(deleted.getWindow().getDecorView()).contains("|Night Song|"));

        click(deleted, "Night Song");
        deleted.findViewById(R.id.restore_deleted_music).performClick();
        settle();
        assertFalse(texts(deleted.getWindow().getDecorView()).contains("|Night Song|"));

        click(deleted, "Morning Song");
        deleted.findViewById(R.id.delete_source_file).performClick();
        ViewGroup message = (ViewGroup) find(dialog(), deleted.getString(R.string.delete_musics)).getParent();
        ViewGroup buttons = (ViewGroup) message.getChildAt(message.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        testutil.Vault.settle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/one.mp3").exists());
        assertFalse(texts(deleted.getWindow().getDecorView()).contains("|Morning Song|"));
        String tracks = texts(main.getWindow().getDecorView());
        assertTrue(tracks.contains("|Night Song|") && !tracks.contains("|Morning Song|"));
    }
}
