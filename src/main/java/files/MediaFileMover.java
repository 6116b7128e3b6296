/*
 * Reads and writes the download_file table through MediaLibrary.execute. All reads go through
 * query, which maps rows to DownloadFile objects ordered by date and then id. All writes go
 * through WriteTask, which asks for a transaction. Finished records (state 3) are turned into
 * library MediaItems in the user's video sort order. insert and query read their result through
 * get(); update, delete and onMoved ignore what execute returns.
 */
package files;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.entity.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.database.DatabaseTask;
import app.library.MediaLibrary;
import app.media.VideoPreferences;
import app.util.FileUtil;
import util.FileIoUtils;

/**
 * The download records (table download_file of the library database): what was asked for, where
 * it goes and how far it got. A record follows its file when the file is moved or renamed.
 */
public final class MediaFileMover {

    private MediaFileMover() {
    }

    public static DownloadFile findByUrl(String url) {
        List<DownloadFile> files = query("url = ?", new String[]{url});
        // Returns the first match in date order, or null when no record has this url.
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * The records not finished yet, the oldest first.
     */
    public static List<DownloadFile> getFiles() {
        // Any state other than 3 counts here, not only 1 and 2.
        return query("state != 3", null);
    }

    /**
     * The records waiting or downloading, which start again when the download screen opens.
     */
    public static List<DownloadFile> getStatus() {
        return query("state = 1 or state = 2", null);
    }

    /**
     * The finished downloads whose files are still there, as the library knows them, in the
     * video sort: by name, or by date the newest first; reversed when asked.
     */
    public static List<MediaItem> loadDownloadedItems() {
        List<MediaItem> items = new ArrayList<>();
        List<DownloadFile> files = query("state = 3", null);
        // Rows come oldest first, so walking backwards builds the list newest first; the name sort
        // or the reverse step then starts from that order.
        for (int i = files.size() - 1; i >= 0; i--) {
            DownloadFile file = files.get(i);
            // Records whose file is gone are skipped but stay in the table.
            if (FileUtil.exists(file.getSavePath())) {
                // The library's own item is preferred, with its stored fields; a file the library
                // does not know gets a fresh item from toMediaItem.
                MediaItem item = MediaLibrary.findByPath(file.getSavePath());
                items.add(item != null ? item : toMediaItem(file));
            }
        }
        // Any other sort style keeps the newest-first order built above.
        if ("video_name".equals(VideoPreferences.getInstance().getSortStyle())) {
            Collections.sort(items, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem lhs, MediaItem rhs) {
                    // Titles compare without regard to case, so "apple" sorts before "Banana".
                    return String.CASE_INSENSITIVE_ORDER.compare(lhs.getTitle(), rhs.getTitle());
                }
            });
        }
        if (VideoPreferences.getInstance().isSortReverse()) {
            // Reversing comes after either sort, so name order becomes Z to A and date order
            // becomes oldest first.
            Collections.reverse(items);
        }
        return items;
    }

    /**
     * The library item of a downloaded file.
     */
    public static MediaItem toMediaItem(DownloadFile file) {
        MediaItem item = new MediaItem();
        item.setPath(file.getSavePath());
        item.setTitle(FileUtil.getName(file.getSavePath(), false));
        item.setMediaMode(1);
        // File.length gives 0 when the file does not exist.
        item.setSize(new File(file.getSavePath()).length());
        item.setLastPlayed(System.currentTimeMillis());
        return item;
    }

    /**
     * Adds the records and gives them their ids; true when all were added.
     */
    public static boolean insert(final List<DownloadFile> files) {
        Boolean added = MediaLibrary.execute(new WriteTask<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase db) {
                for (DownloadFile file : files) {
                    // SQLiteDatabase.insert returns -1 on error; the loop then stops, and the
                    // remaining files keep their old ids.
                    long id = db.insert("download_file", null, toValues(file));
                    if (id == -1) {
                        return false;
                    }
                    // The row id becomes the file's id, narrowed to int; update later matches on
                    // it against _id.
                    file.setId((int) id);
                }
                return true;
            }
        }).get();
        // A null result from execute counts as failure, the same as false.
        return added != null && added;
    }

    public static void update(final DownloadFile file) {
        MediaLibrary.execute(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                // Every column is rewritten from the object and matched by _id, so the file needs
                // the id set by insert or query.
                db.update("download_file", toValues(file), "_id = ?", new String[]{String.valueOf(file.getId())});
                return null;
            }
        });
    }

    /**
     * Removes the records of the files' urls.
     */
    public static void delete(final List<DownloadFile> files) {
        MediaLibrary.execute(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                for (DownloadFile file : files) {
                    // Matching by url removes every record with that url, not only the row with
                    // this file's id.
                    db.delete("download_file", "url = ?", new String[]{file.getUrl()});
                }
                return null;
            }
        });
    }

    /**
     * A downloaded file moved from oldPath to newPath.
     */
    public static void onMoved(final String oldPath, final String newPath) {
        MediaLibrary.execute(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("save_path", newPath);
                // Only save_path changes. Every record that points at oldPath is moved, and
                // nothing happens when none does.
                db.update("download_file", values, "save_path = ?", new String[]{oldPath});
                return null;
            }
        });
    }

    private static List<DownloadFile> query(final String selection, final String[] args) {
        List<DownloadFile> files = MediaLibrary.execute(new DatabaseTask<List<DownloadFile>>() {
            @Override
            public boolean requiresTransaction() {
                // Reads run without a transaction, unlike writes.
                return false;
            }

            @Override
            public List<DownloadFile> execute(SQLiteDatabase db) {
                List<DownloadFile> list = new ArrayList<>();
                // All columns are fetched; rows are ordered by date, and _id breaks ties between
                // equal dates.
                Cursor cursor = db.query("download_file", null, selection, args, null, null, "date, _id");
                try {
                    while (cursor.moveToNext()) {
                        DownloadFile file = new DownloadFile();
                        file.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                        file.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                        file.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                        file.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow("save_path")));
                        file.setDownloadDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
                        file.setDownloadState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                        file.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("progress")));
                        file.setDownloadedSize(cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_size")));
                        file.setTotalSize(cursor.getLong(cursor.getColumnIndexOrThrow("total_size")));
                        list.add(file);
                    }
                } finally {
                    // The cursor is closed even when getColumnIndexOrThrow throws on a missing
                    // column.
                    FileIoUtils.closeQuietly(cursor);
                }
                return list;
            }
        }).get();
        // Callers never get null: a null result becomes an empty list.
        return files != null ? files : new ArrayList<DownloadFile>();
    }

    private static ContentValues toValues(DownloadFile file) {
        ContentValues values = new ContentValues();
        values.put("url", file.getUrl());
        values.put("title", file.getTitle());
        values.put("save_path", file.getSavePath());
        values.put("date", file.getDownloadDate());
        values.put("state", file.getDownloadState());
        values.put("progress", file.getProgress());
        values.put("downloaded_size", file.getDownloadedSize());
        values.put("total_size", file.getTotalSize());
        return values;
    }

    /**
     * Base for every write in this class; it only sets requiresTransaction to true and leaves
     * execute to each subclass.
     */
    private abstract static class WriteTask<T> implements DatabaseTask<T> {
        @Override
        public boolean requiresTransaction() {
            return true;
        }
    }
}
