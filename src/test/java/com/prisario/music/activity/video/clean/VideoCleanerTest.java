/*
 * Checks the cleaner's large-video list end to end on generated files. Each test first runs
 * openLargeVideos, which grows the named files to 200 MB on external storage and walks from the
 * main screen to the large-video list. The tests then drive that list with multi-select, delete
 * and the confirm dialog. They check the files on disk, or the count label after a deletion.
 */
package com.prisario.music.activity.video.clean;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import app.dialog3.DeleteDuplicateDialog;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;

/**
 * Me → cleaner lists the large videos; all of them selected and deleted, the small one stays.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCleanerTest {

    @Test
    public void listsAndDeletesLargeVideos() throws Exception {
        // Only Big.mp4 is grown, so the list should hold just that file while Small.mp4 stays
        // below the threshold.
        BaseCleanVideoActivity large = openLargeVideos("Movies/Big.mp4");
        File big = new File(Environment.getExternalStorageDirectory(), "Movies/Big.mp4");
        // The multi-select control is an action view inside the options menu, so it is reached
        // through the shadow's menu rather than the activity's view tree.
        shadowOf(large).getOptionsMenu().findItem(R.id.menu_mult_select).getActionView().findViewById(R.id.multi_select).performClick();
        large.findViewById(R.id.delete).performClick();
        // Deletion only happens after the confirm dialog's OK, which Vault.click finds by dialog
        // class and button id.
        Vault.click(large, DeleteDuplicateDialog.class, R.id.dialog_button_ok);
        assertFalse(big.exists());
        // Small.mp4 sits in the same Movies folder as Big.mp4, so its survival shows the delete
        // touched only the listed files.
        assertTrue(new File(big.getParentFile(), "Small.mp4").exists());
    }

    /** After one large video is deleted, select all picks only the one still listed. */
    @Test
    public void selectAllAfterDeleteCountsWhatIsLeft() throws Exception {
        BaseCleanVideoActivity large = openLargeVideos("Movies/Big.mp4", "Movies/Huge.mp4");
        // Selects only the row whose text is "Big", so after the confirmed delete Huge.mp4 is the
        // one row left.
        click(large, "Big");
        large.findViewById(R.id.delete).performClick();
        Vault.click(large, DeleteDuplicateDialog.class, R.id.dialog_button_ok);
        shadowOf(large).getOptionsMenu().findItem(R.id.menu_mult_select).getActionView().findViewById(R.id.multi_select).performClick();
        // Select-all must now count one file, for example "1" formatted into
        // video_dulpicete_file_count, not the two that were listed before the delete.
        assertEquals(large.getString(R.string.video_dulpicete_file_count, 1), ((TextView) large.findViewById(R.id.file_count)).getText().toString());
    }

    /** Makes each named video 200 MB beside a small one, and opens Me → cleaner → large videos. */
    private static BaseCleanVideoActivity openLargeVideos(String... names) throws Exception {
        for (String name : names) {
            // The files are made before the main screen opens, so they exist when the app first
            // looks at storage.
            try (RandomAccessFile file = new RandomAccessFile(Vault.media(name, 60000), "rw")) {
                // setLength makes a sparse 200 MB file (209,715,200 bytes) without writing
                // content, so the size check sees a large video cheaply.
                file.setLength(200L * 1024 * 1024);
            }
        }
        // Opening with Small.mp4 supplies the small video that every test expects to stay out of
        // the large list.
        Activity main = open("Movies/Small.mp4");
        // Index 3 is the fourth tab, the Me tab that holds the clean block.
        tab(main, 3);
        main.findViewById(R.id.clean_block).performClick();
        Activity cleaner = next(main);
        // Settles the cleaner screen before its entry is looked up by text, so the click finds it.
        Vault.settle();
        click(cleaner, cleaner.getString(R.string.clean_large_videos));
        return next(cleaner);
    }
}
