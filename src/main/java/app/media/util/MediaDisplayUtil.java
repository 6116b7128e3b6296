package app.media.util;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.VideoPreferences;

import app.util.FileUtil;

public abstract class MediaDisplayUtil {
    /**
     * With the suffix setting on, the extension comes from the source data when the item has some,
     * otherwise from getPath().
     */
    public static String getDisplayName(MediaItem mediaItem) {
        if (mediaItem == null) {
            return "unknown";
        }
        if (VideoPreferences.getInstance().isShowSuffix()) {
            return mediaItem.getTitle() + FileUtil.getExtension(
                    mediaItem.hasSourceData() ? mediaItem.getSourceData() : mediaItem.getPath(),
                    true
            );
        }
        return mediaItem.getTitle();
    }
}
