/*
 * Gathers helpers for media items: the minimum video size chosen in video settings, display names
 * and sizes, play queues built from a media set, media scanner calls, the all-files access check
 * and dialog, and limits and cursor colour for name inputs. Library queries go through
 * MediaLibrary, and the queue starts at the tapped item. The class is static-only.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog2.ManageFilePermissionDialog;
import app.library.MediaLibrary;
import player.PlayingQueue;

/**
 * Helpers around media items: names, sizes, the video size filter, media scans and name inputs.
 */
public final class MediaItemUtil {
    /**
     * Indexed by the video-size setting; for example index 2 gives 500 * 1024 = 512000 bytes.
     */
    private static final long[] MIN_FILE_SIZES = {0, 100 * 1024, 500 * 1024, 1024 * 1024};
    private static final int NAME_LENGTH = 60;
    /**
     * 7 * 24 * 3600 * 1000 = 604800000 ms; the L suffix makes the last step long arithmetic.
     */
    private static final long NEW_ITEM_TIME = 7 * 24 * 3600 * 1000L;

    private MediaItemUtil() {
    }

    /**
     * Videos at or below this size (bytes) are left out of the video lists (video settings).
     */
    public static long getMinFileSize() {
        int index = VideoPreferences.getInstance().getVideoSize();
        // An index outside the table falls back to 0, so no video is filtered.
        return index >= 0 && index < MIN_FILE_SIZES.length ? MIN_FILE_SIZES[index] : 0;
    }

    /**
     * The title, or the file name without extension when there is none.
     */
    public static String getDisplayName(MediaItem item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            return item.getTitle();
        }
        String name = new File(item.getPath()).getName();
        // dot > 0 keeps a name that only starts with a dot whole; "movie.part.mp4" becomes
        // "movie.part".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isSameMedia(MediaItem lhs, MediaItem rhs) {
        // Two nulls count as the same; one null never matches.
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    public static long getTotalSize(List items) {
        long size = 0;
        for (Object item : items) {
            // Every element must be a MediaItem or the cast throws.
            size += ((MediaItem) item).getSize();
        }
        return size;
    }

    public static List<MediaItem> getItemList(MediaItem item) {
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /**
     * A queue of the set's items (or of the item alone without a set) that starts at the item.
     */
    public static PlayingQueue getPlayList(MediaSet mediaSet, MediaItem item) {
        List<MediaItem> items = mediaSet == null ? getItemList(item)
                : MediaLibrary.queryMediaItems(item.getMediaMode(), mediaSet, mediaSet.getId() < 0);
        // When the item is not in the queried list, indexOf gives -1 and the queue starts at 0.
        return new PlayingQueue(items, Math.max(0, items.indexOf(item)), mediaSet == null ? null : mediaSet.getName());
    }

    /**
     * The videos of the folders.
     */
    public static List<MediaItem> toItems(List<MediaSet> folders) {
        List<MediaItem> items = new ArrayList<>();
        for (MediaSet folder : folders) {
            items.addAll(MediaLibrary.queryMediaItems(1, folder, false));
        }
        return items;
    }

    /**
     * Added in the last seven days and not played yet.
     */
    public static boolean isRecentlyAdded(MediaItem item) {
        // A last-played time of 0 marks an unplayed item, and the age is measured from the date
        // taken.
        return item.getLastPlayed() == 0 && System.currentTimeMillis() - item.getDateTaken() < NEW_ITEM_TIME;
    }

    public static boolean isMediaIntent(Intent intent) {
        // Only a VIEW action that carries data counts.
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }

    public static void scanFile(Context context, String path) {
        // Fire and forget, with no MIME type and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void scanMediaFile(Context context, MediaItem item, MediaScannerConnection.MediaScannerConnectionClient client) {
        // The client receives the scanner connection and scan completion callbacks for the item's
        // path.
        MediaScannerConnection.scanFile(context, new String[]{item.getPath()}, null, client);
    }

    /**
     * True on scoped storage without all-files access.
     */
    public static boolean needsFileAccess() {
        // Before Android 11 this is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager();
    }

    public static void showVerification(FragmentActivity activity) {
        ManageFilePermissionDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * On scoped storage a failed rename is tried once more through MediaStore.
     */
    public static boolean shouldRetryRename() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static void limitInputLength(EditText editText, Context context) {
        limitInputLength(editText, context, NAME_LENGTH);
    }

    public static void limitInputLength(EditText editText, Context context, int maxLength) {
        // Replaces any filters the field already had with this single length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void setCursorColor(EditText editText, int color) {
        // setTextCursorDrawable exists only from Android 10, so earlier versions keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            // 2dp converted to pixels, for example 2 * 3.0 = 6 px at density 3.
            cursor.setSize(Math.round(2 * editText.getResources().getDisplayMetrics().density), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }
}
