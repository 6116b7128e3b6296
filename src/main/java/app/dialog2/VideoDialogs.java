/*
 * Static entry points used by the video screens. Most wrap one DialogFragment's newInstance and
 * pass it to show, and single-item variants put their item into a one-element ArrayList and call
 * the list variant. The settings choosers go through showChoice: a single-choice AlertDialog
 * preselects the stored value's index, and a tap closes it, saves the choice in VideoPreferences
 * and has VideoSettingsActivity refresh its label. The last three methods test and normalise links
 * with Patterns.WEB_URL.
 */
package app.dialog2;

import android.util.Patterns;

import java.util.regex.Matcher;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.VideoBookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog3.DeleteDuplicateDialog;
import app.dialog3.FloatWindowDialog;
import app.dialog3.GestureControlDialog;
import app.dialog3.GestureControlDialog2;
import app.dialog3.HideMediaDialog;
import app.dialog3.HideResultDialog;
import app.dialog3.HideVideoFolderDialog;
import app.dialog3.OpenVideoPermissionDialog;
import app.dialog3.PlaybackDisplayDialog;
import app.dialog3.RenameBookmarkDialog;
import app.dialog3.RenameFolderDialog;
import app.dialog3.RenameMediaDialog;
import app.dialog3.UnhideMediaDialog;
import app.media.MediaItemUtil;
import app.media.VideoPreferences;
import bus.EventBus;
import com.prisario.music.activity.video.VideoSettingsActivity;
import playerevent.FastTimeChangeEvent;

/**
 * The video screens' shared dialogs and the link checks behind them.
 */
public abstract class VideoDialogs {

    /**
     * Tagged with the dialog's class name, e.g. the full name of RenameMediaDialog, so the
     * fragment manager can find it by that tag.
     */
    private static void show(FragmentActivity activity, DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    public static void showVideoRename(FragmentActivity activity, MediaItem item) {
        show(activity, RenameMediaDialog.newInstance(item));
    }

    public static void showVideoFolderRename(FragmentActivity activity, MediaSet folder) {
        show(activity, RenameFolderDialog.newInstance(folder));
    }

    public static void showRenameBookmark(FragmentActivity activity, VideoBookmark bookmark) {
        show(activity, RenameBookmarkDialog.newInstance(bookmark));
    }

    /**
     * Locks one item (type 0 music, 1 video) into the vault after the user confirms.
     */
    public static void showMediaLockItem(FragmentActivity activity, MediaItem item, int type, boolean fromMain) {
        // A mutable ArrayList copy of the singleton list, which itself cannot be changed; the type
        // is passed through and the third argument is false, while the folder variant passes true.
        showMediaLockForItems(activity, new ArrayList<>(Collections.singletonList(item)), type);
    }

    public static void showMediaLockForItems(FragmentActivity activity, List items, int type) {
        show(activity, HideMediaDialog.newInstance(items, type, false));
    }

    /**
     * Locks every video of the given folders.
     */
    public static void showMediaLockForList(FragmentActivity activity, List<MediaSet> folders) {
        // Type is fixed at 1 here, and the folders are expanded into their items on the calling
        // thread before the dialog is created.
        show(activity, HideMediaDialog.newInstance(MediaItemUtil.toItems(folders), 1, true));
    }

    public static void showMediaUnlockItem(FragmentActivity activity, MediaItem item, int type) {
        // Same one-element ArrayList wrapping as the lock variants.
        showMediaUnlockForList(activity, new ArrayList<>(Collections.singletonList(item)), type);
    }

    public static void showMediaUnlockForList(FragmentActivity activity, List items, int type) {
        show(activity, UnhideMediaDialog.newInstance(items, type));
    }

    /**
     * Hides one folder from the video lists (its files stay where they are).
     */
    public static void showFolderHideFromSet(FragmentActivity activity, MediaSet folder) {
        // Same one-element ArrayList wrapping, here for a folder.
        showFolderHideFromList(activity, new ArrayList<>(Collections.singletonList(folder)));
    }

    public static void showFolderHideFromList(FragmentActivity activity, List<MediaSet> folders) {
        show(activity, HideVideoFolderDialog.newInstance(folders));
    }

    public static void showFolderHideCallback(FragmentActivity activity) {
        show(activity, HideResultDialog.newInstance());
    }

    public static void showDeleteDuplicateVideos(FragmentActivity activity, List items) {
        show(activity, DeleteDuplicateDialog.newInstance(items));
    }

    public static void showOpenVideoPermission(FragmentActivity activity) {
        show(activity, OpenVideoPermissionDialog.newInstance());
    }

    public static void showPermissionDialog(FragmentActivity activity) {
        show(activity, ManageFilePermissionDialog.newInstance());
    }

    public static void showFloatTipDialog(FragmentActivity activity) {
        show(activity, new FloatWindowDialog());
    }

    public static void showGestureControl(FragmentActivity activity) {
        show(activity, GestureControlDialog2.newInstance());
    }

    public static void showDecoderSelect(FragmentActivity activity) {
        show(activity, GestureControlDialog.newInstance());
    }

    public static void showDisplayInPlayback(FragmentActivity activity) {
        show(activity, PlaybackDisplayDialog.newInstance());
    }

    public static void showBackgroundPlaySelect(final VideoSettingsActivity activity) {
        // The stored value is the row index in both directions, so the order of the options array
        // must match the stored values.
        showChoice(activity, activity.getBackgroundPlayOptions(), VideoPreferences.getInstance().getBackgroundPlay(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoPreferences.getInstance().setBackgroundPlay(which);
                activity.updateBackgroundPlayText();
            }
        });
    }

    public static void showLongPressSpeedSelect(final VideoSettingsActivity activity) {
        // Unlike the other choosers, the stored value is the speed itself, not its row index.
        final float[] speeds = {1.5f, 2.0f, 2.5f, 3.0f, 4.0f};
        String[] items = new String[speeds.length];
        // Stays -1, leaving no row checked, when the stored speed is none of these.
        int checked = -1;
        for (int i = 0; i < speeds.length; i++) {
            // Float text plus "x": 1.5f gives "1.5x" and 2.0f gives "2.0x".
            items[i] = speeds[i] + "x";
            // Exact float comparison; a stored 2.0f checks row 1.
            if (speeds[i] == VideoPreferences.getInstance().getLongPressSpeedOption()) {
                checked = i;
            }
        }
        showChoice(activity, items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same array the labels came from, so row 3 stores 3.0f.
                VideoPreferences.getInstance().setLongPressSpeedOption(speeds[which]);
                activity.updateSpeedText();
            }
        });
    }

    public static void showScreenOrientationSelect(final VideoSettingsActivity activity) {
        showChoice(activity, activity.getScreenOrientationOptions(), VideoPreferences.getInstance().getScreenOrientation(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoPreferences.getInstance().setScreenOrientation(which);
                activity.updateScreenText();
            }
        });
    }

    public static void showVideoSizeSelect(final VideoSettingsActivity activity) {
        showChoice(activity, activity.getVideoSizeLimits(), VideoPreferences.getInstance().getVideoSize(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoPreferences.getInstance().setVideoSize(which);
                activity.updateVideoSizeText(false);
            }
        });
    }

    public static void showResumePlaySelect(final VideoSettingsActivity activity) {
        showChoice(activity, activity.getResumePlayOptions(), VideoPreferences.getInstance().getResumePlayVideo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoPreferences.getInstance().setResumePlayVideo(which);
                activity.updateResumePlayText();
            }
        });
    }

    /** The step is stored as its index in fast_time; open players change their icons. */
    public static void showFastForwardSelect(final VideoSettingsActivity activity) {
        showChoice(activity, activity.getFastForwardTimes(), VideoPreferences.getInstance().getFastForwardTime(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoPreferences.getInstance().setFastForwardTime(which);
                activity.updateFastForwardText(which);
                // Posted after the preference is saved, so a listener that reads it gets the new
                // step.
                EventBus.getDefault().post(new FastTimeChangeEvent(which));
            }
        });
    }

    /**
     * Rows come from items in order, so which is the row index; checked -1 marks none.
     */
    private static void showChoice(FragmentActivity activity, String[] items, int checked, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap both picks and closes, with no OK button; the dialog is dismissed before
                // the handler saves and refreshes the screen.
                dialog.dismiss();
                listener.onClick(dialog, which);
            }
        }).show();
    }

    public static boolean isUrl(String text) {
        // Null gives false, and the whole trimmed text must match: "example.com" passes, "see
        // example.com" does not.
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * The link as the downloader and player take it: trimmed, with http:// when it names no scheme.
     */
    public static String formatLink(String link) {
        // link must not be null, or trim throws.
        String trimmed = link.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }

    /**
     * The first link in the text as formatLink gives it, or "" when there is none.
     */
    public static String extractUrl(String text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? formatLink(matcher.group()) : "";
    }
}
