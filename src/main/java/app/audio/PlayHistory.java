package app.audio;

import com.prisario.mediaplayer.entity.MediaItem;

import app.library.MediaLibrary;

/**
 * Counts each started item as played and keeps the playing item's position as its resume
 * position (getFileType).
 */
public class PlayHistory {
    private MediaItem item;

    public void recordPlay(MediaItem mediaItem) {
        item = mediaItem;
        MediaLibrary.addPlayCount(mediaItem.getId());
    }

    public void saveProgress(int progress) {
        if (item != null) {
            item.setFileType(progress);
        }
    }
}
