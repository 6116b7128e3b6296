/*
 * Static helper that hands a library item's file path to a MediaMetadataRetriever as its data
 * source; it is never instantiated.
 */
package app.scan;

import android.media.MediaMetadataRetriever;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Points a MediaMetadataRetriever at a library item's file.
 */
public final class MetadataHelper {

    private MetadataHelper() {
    }

    public static void setDataSource(MediaMetadataRetriever retriever, MediaItem item) {
        retriever.setDataSource(item.getPath());
    }
}
