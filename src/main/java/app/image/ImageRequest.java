/*
 * Holds what the image loader needs for one view: a model object taken from a media item, a set or
 * a plain path, plus an optional placeholder resource.
 */
package app.image;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import x8.MediaSetImageKey;

/**
 * What ImageLoader shows in a view: the picture of a media file (a video's frame, an audio item's
 * album picture) or of a set, and the drawable shown while it loads or when it has none.
 */
public class ImageRequest {
    private final Object model;
    private int placeholder;

    public ImageRequest(MediaItem item) {
        // An audio item shows its album picture; a video's getPath() is its file, whose frame
        // Glide decodes.
        String path = item == null ? null : item.isAudio() ? item.getAlbumPicture() : item.getPath();
        // An empty path is stored as null, so an item with no path or picture gives the same null
        // model as a null item.
        this.model = TextUtils.isEmpty(path) ? null : path;
    }

    public ImageRequest(MediaSet mediaSet) {
        this.model = new MediaSetImageKey(mediaSet).getModel();
    }

    public ImageRequest(String path) {
        // The path is kept exactly as given, even when it is empty.
        this.model = path;
    }

    /**
     * Returns this so that calls can be chained. Without this call the placeholder stays 0.
     */
    public ImageRequest setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public Object getModel() {
        return model;
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
