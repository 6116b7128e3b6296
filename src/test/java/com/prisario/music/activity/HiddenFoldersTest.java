package com.prisario.music.activity;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import media.video.hdplayer.videoplayer.R;
import testutil.MusicHome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/** J26: a folder hidden from the Folders tab takes its songs out of the Tracks list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HiddenFoldersTest {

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
}
