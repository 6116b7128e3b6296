/*
 * Stores and reads watch-history rows through MediaLibrary.execute. Writes go through WriteTask,
 * so each batch runs in one transaction and is stored completely or not at all, while load runs as
 * a plain read. Rows are keyed by url, which is how rename and delete find them and why inserting
 * a url a second time replaces its row.
 */
package app.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.video.entity.WatchItem;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseTask;
import app.library.MediaLibrary;
import util.FileIoUtils;

/**
 * The watch history of played urls (table watch_history of the library database), one entry per
 * url; watching a url again brings its entry to the top.
 */
public final class WatchHistoryManager {

    private WatchHistoryManager() {
    }

    public static void insert(final List<WatchItem> items) {
        MediaLibrary.execute(new WriteTask() {
            @Override
            public Void execute(SQLiteDatabase db) {
                // The whole list is written in one transaction, so an exception on any item rolls
                // back every insert of the batch.
                for (WatchItem item : items) {
                    ContentValues values = new ContentValues();
                    values.put("url", item.getUrl());
                    values.put("name", item.getName());
                    values.put("watch_time", item.getWatchTime());
                    // CONFLICT_REPLACE on the url key swaps an existing row for the new values.
                    // The entry therefore takes the new watch_time, and load(false) lists it
                    // first.
                    db.insertWithOnConflict("watch_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                return null;
            }
        });
    }

    public static void rename(final WatchItem item, final String name) {
        MediaLibrary.execute(new WriteTask() {
            @Override
            public Void execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                // The row is matched by url alone, and a url with no row changes nothing.
                db.update("watch_history", values, "url = ?", new String[]{item.getUrl()});
                return null;
            }
        });
        // MediaLibrary.execute has already run the task on this thread, so from here the caller's
        // object carries the new name without reloading.
        item.setName(name);
    }

    public static void delete(final List<WatchItem> items) {
        MediaLibrary.execute(new WriteTask() {
            @Override
            public Void execute(SQLiteDatabase db) {
                for (WatchItem item : items) {
                    // Each url removes at most one row, because url is the table's primary key.
                    db.delete("watch_history", "url = ?", new String[]{item.getUrl()});
                }
                return null;
            }
        });
    }

    /**
     * The entries by watch time, the oldest first when ascending.
     */
    public static List<WatchItem> load(final boolean ascending) {
        List<WatchItem> items = MediaLibrary.execute(new DatabaseTask<List<WatchItem>>() {
            @Override
            public boolean requiresTransaction() {
                return false;
            }

            @Override
            public List<WatchItem> execute(SQLiteDatabase db) {
                List<WatchItem> list = new ArrayList<>();
                // A plain column name sorts ascending in SQL, so true gives the oldest first and
                // "desc" puts the latest watch first.
                Cursor cursor = db.query("watch_history", null, null, null, null, null, ascending ? "watch_time" : "watch_time desc");
                try {
                    while (cursor.moveToNext()) {
                        WatchItem item = new WatchItem();
                        item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                        item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                        item.setWatchTime(cursor.getLong(cursor.getColumnIndexOrThrow("watch_time")));
                        list.add(item);
                    }
                } finally {
                    FileIoUtils.closeQuietly(cursor);
                }
                return list;
            }
        }).get();
        // A failed read makes the task result hold null, and the caller gets an empty list
        // instead.
        return items != null ? items : new ArrayList<WatchItem>();
    }

    /**
     * Asks MediaLibrary.execute for a transaction, which it commits only when execute returns
     * without throwing.
     */
    private abstract static class WriteTask implements DatabaseTask<Void> {
        @Override
        public boolean requiresTransaction() {
            return true;
        }
    }
}
