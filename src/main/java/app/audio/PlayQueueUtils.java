package app.audio;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueUtils {

    /**
     * The queue an item opens with: the item itself when it can be played, else nothing.
     */
    public static List<MediaItem> createQueue(MediaItem item) {
        if (item.isSupported() && !TextUtils.isEmpty(item.getPath())) {
            return ItemBuilder.toList(item);
        }
        return new ArrayList<>();
    }
}
