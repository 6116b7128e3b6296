/*
 * Static helpers over the hidden-media table, each passing a database task to
 * MediaLibrary.execute. Inserts go through a MediaItemRow task, and deletes through an inline task
 * that matches _id to the item's id without a transaction. Queries go through HiddenMediaLoader,
 * whose result is read with get() and cast to a list.
 */
package data;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DatabaseTask;
import app.database.hidemedia.MediaItemRow;
import app.hidemedia.HiddenMediaLoader;
import app.library.MediaLibrary;

/**
 * The vault's records of hidden files (hide_media_tbl), keyed by the library id.
 */
public final class HiddenFileStore {

    private HiddenFileStore() {
    }

    /**
     * Stores the item, replacing its earlier record.
     */
    public static void insert(MediaItem item) {
        MediaLibrary.execute(new MediaItemRow(item));
    }

    /**
     * Each item is a separate execute call rather than one batch.
     */
    public static void updateAll(List<MediaItem> items) {
        for (MediaItem item : items) {
            insert(item);
        }
    }

    public static void delete(final MediaItem item) {
        MediaLibrary.execute(new DatabaseTask<Integer>() {
            @Override
            public boolean requiresTransaction() {
                return false;
            }

            @Override
            public Integer execute(SQLiteDatabase db) {
                // Returns the number of rows deleted; the id is bound as a string argument.
                return db.delete("hide_media_tbl", "_id = ?", new String[]{String.valueOf(item.getId())});
            }
        });
    }

    /**
     * The hidden items of a type (0 music, 1 video).
     */
    public static List<MediaItem> queryItems(int type) {
        return (List<MediaItem>) MediaLibrary.execute(new HiddenMediaLoader(type)).get();
    }
}
