package com.prisario.music.activity.video.clean;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;

import app.dialog3.DeleteDuplicateDialog;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;

/**
 * J47: Me → cleaner lists the large videos; all of them selected and deleted, the small one stays.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCleanerTest {

    @Test
    public void listsAndDeletesLargeVideos() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File big = new File(movies, "Big.mp4");
        movies.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(200L * 1024 * 1024);
        }
        ShadowMediaMetadataRetriever.addMetadata(big.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Activity main = open("Movies/Small.mp4");
        ((ViewGroup) main.findViewById(R.id.main_tab_layout)).getChildAt(3).performClick();
        settle();
        main.findViewById(R.id.clean_block).performClick();
        Activity cleaner = next(main);
        Vault.settle();
        click(cleaner, cleaner.getString(R.string.clean_large_videos));
        BaseCleanVideoActivity large = next(cleaner);
        shadowOf(large).getOptionsMenu().findItem(R.id.menu_mult_select).getActionView().findViewById(R.id.multi_select).performClick();
        large.findViewById(R.id.delete).performClick();
        Vault.click(large, DeleteDuplicateDialog.class, R.id.dialog_button_ok);
        assertFalse(big.exists());
        assertTrue(new File(movies, "Small.mp4").exists());
    }
}
