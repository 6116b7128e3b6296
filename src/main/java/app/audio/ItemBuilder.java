/*
 * Static helpers for lists and for registering a newly written media file: build fills in fields
 * of a new item, and updateMediaItem asks the media scanner to index its path.
 */
package app.audio;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemBuilder {

    public static <T> List<T> toList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /**
     * The index of item in list at or after from, or -1.
     */
    public static int indexOf(List list, Object item, int from) {
        // A negative from starts the search at 0; equals is called on the list elements, so a null
        // element throws.
        for (int i = Math.max(from, 0); i < list.size(); i++) {
            if (list.get(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Completes a new file's item for the library: its folder and the time it was added.
     */
    public static MediaItem build(MediaItem item) {
        // The parent folder's path, which is null for a path without a parent.
        item.setLrcPath(new File(item.getPath()).getParent());
        item.setDecodeType(System.currentTimeMillis());
        return item;
    }

    /**
     * Has the media scanner pick up the written file.
     */
    public static void updateMediaItem(Context context, MediaItem item) {
        // The MIME types and the callback are null, so the scanner works out the type itself and
        // no one is told when it is done.
        MediaScannerConnection.scanFile(context, new String[]{item.getPath()}, null, null);
    }
}
