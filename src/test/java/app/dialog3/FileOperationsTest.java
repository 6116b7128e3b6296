package app.dialog3;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.FolderVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dialog.CommonDialog;
import app.dialog2.VideoDialogs;
import app.library.MediaLibrary;
import app.request.DeleteRequestBuilder;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a folder's videos: a file is renamed once the file access screen got access to all files,
 * a folder is renamed and a file deleted, on disk and in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    private static MediaItem video(String path) {
        for (MediaItem item : MediaLibrary.queryMediaItems(1, new MediaSet(-1), false)) {
            if (item.getTitle2().equals(path)) {
                return item;
            }
        }
        return null;
    }

    private static MediaSet folder(String path) {
        for (MediaSet set : MediaLibrary.getMediaSets(1, -6, false)) {
            if (set.getName().equals(path)) {
                return set;
            }
        }
        throw new AssertionError(path + " is no folder of the library");
    }

    @Test
    public void fileAndFolderAreRenamedAndAFileDeleted() throws Exception {
        File clip = Vault.media("Movies/clip.mp4", 60000);
        File first = Vault.media("Movies/Trip/first.mp4", 60000);
        Vault.scan(false);
        Intent open = new Intent().putExtra("key_video_set", folder(clip.getParent()));
        FolderVideoActivity host = Robolectric.buildActivity(FolderVideoActivity.class, open).setup().visible().get();

        VideoDialogs.showVideoRename(host, video(clip.getAbsolutePath()));
        Vault.settle();
        RenameMediaDialog rename = (RenameMediaDialog) host.getSupportFragmentManager().findFragmentByTag(RenameMediaDialog.class.getName());
        ((EditText) rename.getView().findViewById(R.id.video_rename_edit)).setText("sea");
        Vault.click(host, RenameMediaDialog.class, R.id.dialog_button_ok);
        Intent accreditIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityAccredit.class.getName(), accreditIntent.getComponent().getClassName());
        ActivityAccredit accredit = Robolectric.buildActivity(ActivityAccredit.class, accreditIntent).setup().get();
        accredit.findViewById(R.id.confirm).performClick();
        Intent settings = shadowOf(accredit).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        Vault.allFilesAccess(true);
        shadowOf(accredit).receiveResult(settings, Activity.RESULT_OK, null);
        Vault.settle();
        File sea = new File(clip.getParent(), "sea.mp4");
        assertTrue(accredit.isFinishing());
        assertFalse(clip.exists());
        assertTrue(sea.exists());
        assertNotNull(video(sea.getAbsolutePath()));

        VideoDialogs.showVideoFolderRename(host, folder(first.getParent()));
        Vault.settle();
        RenameFolderDialog renameFolder = (RenameFolderDialog) host.getSupportFragmentManager().findFragmentByTag(RenameFolderDialog.class.getName());
        ((EditText) renameFolder.getView().findViewById(R.id.video_rename_edit)).setText("Journey");
        Vault.click(host, RenameFolderDialog.class, R.id.dialog_button_ok);
        File moved = new File(new File(clip.getParent(), "Journey"), "first.mp4");
        assertFalse(first.exists());
        assertTrue(moved.exists());
        assertNotNull(video(moved.getAbsolutePath()));

        CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().withItem(video(sea.getAbsolutePath())))
                .show(host.getSupportFragmentManager(), null);
        Vault.click(host, CommonDialog.class, R.id.dialog_button_ok);
        assertFalse(sea.exists());
        assertEquals(null, video(sea.getAbsolutePath()));
    }
}
