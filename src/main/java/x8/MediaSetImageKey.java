/*
 * Derives the image-loading model for a set's artwork from its album net path, read afresh on
 * every getModel() call.
 */
package x8;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Where a set's artwork comes from: the picture chosen for it (its album net path, a file path or
 * URL). A set without one has no artwork and shows its default icon.
 */
public class MediaSetImageKey {
    private final MediaSet mediaSet;

    public MediaSetImageKey(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    /** The Glide model of the artwork, or null when the set has none. */
    public Object getModel() {
        String path = mediaSet.getAlbumNetPath();
        // Null and empty both become null.
        return TextUtils.isEmpty(path) ? null : path;
    }
}
