/*
 * An OutputTarget that writes audio through MediaStore rather than a raw path. createOutputStream
 * inserts a pending audio row built from the item's metadata, keeps its uri and stores the row id
 * on the item, then opens a counting stream to the row. It returns null when the relative path
 * check fails or the insert gives no uri. commit on the same instance closes the stream, then
 * either deletes the row on failure, or on success writes the counted size, clears the pending
 * flag and expiry, and stores the id again.
 */
package app.output;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import util.AppConfig;
import util.AppHolder;
import util.FileIoUtils;
import app.util.FileUtil;

public class MediaStoreOutput implements OutputTarget {

    private MediaItem mediaItem;
    private String mimeType;
    /**
     * Set by createOutputStream and read by commit; while null, commit only closes the stream.
     */
    private Uri uri;

    public MediaStoreOutput(MediaItem mediaItem, String mimeType) {
        this.mediaItem = mediaItem;
        this.mimeType = mimeType;
    }

    @Override
    public OutputStream createOutputStream() throws FileNotFoundException {
        Context context = AppHolder.getInstance().getContext();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, mediaItem.getTitle());
        // The single path gives both the display name and the relative path.
        File file = new File(mediaItem.getPath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        String relativePath = FileUtil.getRelativePath(mediaItem.getPath());
        // Compared by identity: when getRelativePath returns the very same String instance,
        // nothing is inserted and null is returned.
        if (relativePath == mediaItem.getPath()) {
            return null;
        }
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.SIZE, mediaItem.getSize());
        values.put(MediaStore.Audio.Media.DURATION, mediaItem.getDuration());
        values.put(MediaStore.Audio.Media.ALBUM, mediaItem.getAlbum());
        values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.DATE_ADDED, mediaItem.getDateTaken());
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, mediaItem.getDateTaken());
        // The pending entry expires after one day unless it is committed
        values.put(MediaStore.Audio.Media.DATE_EXPIRES, mediaItem.getDateTaken() + 24 * 60 * 60 * 1000);
        // The pending flag keeps the row from being published until commit sets it back to 0.
        values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        if (AppConfig.debug) {
            Log.e("jmorgan", "createOutputStream :" + values.toString());
        }
        ContentResolver resolver = context.getContentResolver();
        uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (null != uri) {
            // The row id is stored right away, so the item refers to the entry even before commit.
            mediaItem.setMediaStoreId((int) ContentUris.parseId(uri));
            // Wrapped so that commit can take the size from the bytes actually written.
            return new CountingOutputStream(resolver.openOutputStream(uri));

        } else {
            return null;
        }
    }

    @Override
    public void commit(OutputStream outputStream, boolean successful) {
        FileIoUtils.closeQuietly(outputStream);
        if (uri == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        ContentResolver resolver = context.getContentResolver();
        if (!successful) {
            resolver.delete(uri, null, null);
        } else {
            // A stream of another type leaves the item's existing size in place.
            if (outputStream instanceof CountingOutputStream) {
                mediaItem.setSize(((CountingOutputStream) outputStream).getCount());
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.SIZE, mediaItem.getSize());
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            // Clearing the expiry along with the pending flag turns the row into a normal
            // published entry.
            values.putNull(MediaStore.Audio.Media.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            mediaItem.setMediaStoreId((int) ContentUris.parseId(uri));
        }
    }

}
