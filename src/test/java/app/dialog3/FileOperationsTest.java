/*
 * One Robolectric test runs the Video tab's file operations end to end. It switches all-files
 * access through Vault and checks each change on disk and through video(), which queries the
 * library. The rename first goes to ActivityAccredit because access is off; access is then granted
 * and the result delivered, after which the same rename completes. The folder rename and the
 * delete then run with access on.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.library.MediaLibrary;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;

/**
 * Without access to all files the vault asks for it; from the Video tab's menus a file is renamed once
 * the file access screen got that access, a folder is renamed and a file deleted, on disk and in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    private static MediaItem video(String path) {
        // Searches every video, using the same arguments MediaLibraryTest uses for the full video
        // list, for an exact path match; null means the library no longer has the file.
        for (MediaItem item : MediaLibrary.queryMediaItems(1, new MediaSet(-1), false)) {
            if (item.getPath().equals(path)) {
                return item;
            }
        }
        return null;
    }

    /** The more button of the row that shows the text, on the Video tab's page. */
    private static View more(ViewPager pager, int page, String text, int id) throws Exception {
        // The pager page is switched before the row lookup because files and folders sit on
        // different pages; id picks which more button the row has.
        pager.setCurrentItem(page);
        settle();
        View more = row(pager, text).findViewById(id);
        more.performClick();
        settle();
        return dialog();
    }

    @Test
    public void fileAndFolderAreRenamedAndAFileDeleted() throws Exception {
        // Access starts off, so both the vault and the rename must ask for it.
        Vault.allFilesAccess(false);
        Activity main = open("Movies/clip.mp4", "Movies/Trip/first.mp4");
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        File first = new File(Environment.getExternalStorageDirectory(), "Movies/Trip/first.mp4");
        tab(main, 3);
        main.findViewById(R.id.privacy_block).performClick();
        dialog().findViewById(R.id.permission_allow_button).performClick();
        // Allowing in the vault's permission dialog must send the user to the system all-files
        // access screen.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        tab(main, 0);
        ViewPager pager = main.findViewById(R.id.video_main_pager);

        // With access still off, the rename must open ActivityAccredit instead of touching the
        // file.
        click(more(pager, 1, "clip", R.id.image_more), main.getString(R.string.rename));
        ((EditText) dialog().findViewById(R.id.video_rename_edit)).setText("sea");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        ActivityAccredit accredit = next(main);
        accredit.findViewById(R.id.confirm).performClick();
        Intent settings = shadowOf(accredit).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is turned on before the result arrives, as the settings screen would do; the
        // pending rename then runs and Vault.settle() waits for it.
        Vault.allFilesAccess(true);
        shadowOf(accredit).receiveResult(settings, Activity.RESULT_OK, null);
        Vault.settle();
        File sea = new File(clip.getParent(), "sea.mp4");
        assertTrue(accredit.isFinishing());
        assertFalse(clip.exists());
        assertTrue(sea.exists());
        assertNotNull(video(sea.getAbsolutePath()));

        click(more(pager, 0, "/Movies/Trip", R.id.video_folder_item_more), main.getString(R.string.rename));
        ((EditText) dialog().findViewById(R.id.video_rename_edit)).setText("Journey");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        Vault.settle();
        // Renaming Trip moves its contents: the video keeps its name under Journey, beside
        // sea.mp4.
        File moved = new File(new File(clip.getParent(), "Journey"), "first.mp4");
        assertFalse(first.exists());
        assertTrue(moved.exists());
        assertNotNull(video(moved.getAbsolutePath()));

        click(more(pager, 1, "sea", R.id.image_more), main.getString(R.string.video_delete));
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        Vault.settle();
        assertFalse(sea.exists());
        // Deletion must also drop the file from the library, not only from disk.
        assertEquals(null, video(sea.getAbsolutePath()));
    }
}
