/*
 * An OutputTarget that writes straight to the media item's path. createOutputStream makes the file
 * and opens it. commit closes the stream, then deletes the file on failure, or on success records
 * its length as the item's size and updates the item.
 */
package app.output;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.ItemBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import util.AppHolder;
import util.FileIoUtils;
import app.util.FileUtil;

/**
 * Writes directly to the file at the item's getPath().
 */
public class FileOutput implements OutputTarget {

    private MediaItem mediaItem;

    public FileOutput(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public OutputStream createOutputStream() throws FileNotFoundException {
        FileUtil.createFile(mediaItem.getPath(), true);
        return new FileOutputStream(mediaItem.getPath());
    }

    @Override
    public void commit(OutputStream outputStream, boolean successful) {
        FileIoUtils.closeQuietly(outputStream);
        if (!successful) {
            FileUtil.delete(new File(mediaItem.getPath()));
        } else {
            // The length is read after the stream is closed, so bytes flushed on close are
            // counted.
            mediaItem.setSize(new File(mediaItem.getPath()).length());
            ItemBuilder.updateMediaItem(AppHolder.getInstance().getContext(), mediaItem);
        }
    }
}
