/*
 * A singleton syncs MediaStore's audio and video rows into the library's mediatbl table. refresh
 * runs scan on a background executor, folds requests that arrive meanwhile into one more pass,
 * then posts two PlaybackFilter events. scan reads both MediaStore tables into MediaItems through
 * readStore and hands them to store as one database task. store compares paths with the stored
 * rows: unknown paths are inserted, known ones are rewritten on a forced scan, and stored paths
 * that MediaStore no longer lists and whose file is gone are deleted along with their playlist
 * links.
 */
package refresh;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import media.video.hdplayer.videoplayer.R;

import app.database.DatabaseTask;
import app.event.PlaybackFilter;
import app.library.BackgroundExecutor;
import app.library.MediaLibrary;
import app.media.AppSettings;
import bus.EventBus;
import util.AppConfig;
import util.AppHolder;
import util.FileIoUtils;

/**
 * Copies MediaStore's audio and video files into the library: new files are added (into a video
 * folder the user hid, hidden too), gone files removed, and the lists told to reload.
 */
public class RefreshManager {
    /**
     * Column order matters because readStore reads by index: 0 to 5 are shared, and 6 onward are
     * specific to audio or video.
     */
    private static final String[] AUDIO_COLUMNS = {"_id", "_data", "title", "duration", "_size", "date_added",
            "artist", "album", "album_id", "year", "track"};
    private static final String[] VIDEO_COLUMNS = {"_id", "_data", "title", "duration", "_size", "date_added",
            "width", "height"};
    private static final RefreshManager INSTANCE = new RefreshManager();

    private boolean initialized;
    private boolean enabled = true;
    private boolean forceScan;
    private boolean needsRefresh;
    /**
     * scanning and pending are set under the instance lock; pending asks the running background
     * loop for one more pass.
     */
    private boolean scanning;
    private boolean pending;

    public static RefreshManager getInstance() {
        return INSTANCE;
    }

    /**
     * Watches MediaStore (rescanning on changes while enabled) and runs the first scan.
     */
    public void init() {
        // The observer is registered only once, but every init call still starts a refresh.
        if (!initialized) {
            initialized = true;
            AppHolder.getInstance().getContext().getContentResolver().registerContentObserver(
                    MediaStore.Files.getContentUri("external"), true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            // Changes seen while disabled are dropped, not queued, and setEnabled
                            // does not rescan by itself.
                            if (enabled) {
                                refresh();
                            }
                        }
                    });
        }
        refresh();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The next scan rewrites the stored details of every file.
     */
    public void setForceScan(boolean forceScan) {
        this.forceScan = forceScan;
    }

    /**
     * Marks that a scan is still owed (storage permission came later); the next startScan runs it.
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void notifyDataChanged() {
        refresh();
    }

    public void startScan() {
        // needsRefresh is cleared even when a scan is already running, in which case refresh only
        // marks a pass as pending.
        needsRefresh = false;
        refresh();
    }

    /**
     * Scans in the background; a request during a scan runs one more scan after it.
     */
    public synchronized void refresh() {
        // Several requests during one scan collapse into a single extra pass.
        if (scanning) {
            pending = true;
            return;
        }
        scanning = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                do {
                    synchronized (RefreshManager.this) {
                        // Cleared before each pass, so that a request arriving during this pass
                        // triggers the next one.
                        pending = false;
                    }
                    scan(null);
                } while (pending);
                synchronized (RefreshManager.this) {
                    scanning = false;
                }
                // Posted once after the last pass, not after each pass.
                EventBus.getDefault().post(PlaybackFilter.create(0, -1));
                EventBus.getDefault().post(PlaybackFilter.create(1, -1));
            }
        });
    }

    /**
     * Scans on the calling thread; with a path only that file of MediaStore's lists is read (and added when new).
     */
    public void scan(String path) {
        Context context = AppHolder.getInstance().getContext();
        List<MediaItem> found = new ArrayList<>();
        try {
            // Audio (kind 0) is read first, then video (kind 1). Any failure while reading is
            // logged and returns without touching the database.
            readStore(context.getContentResolver(), 0, path, found);
            readStore(context.getContentResolver(), 1, path, found);
        } catch (Exception e) {
            AppConfig.log("RefreshManager", e);
            return;
        }
        // A full scan uses up the force flag, while a single-path scan neither uses nor clears it,
        // because &= keeps forceScan true only when path is non-null.
        final boolean force = forceScan && path == null;
        forceScan &= path != null;
        final List<MediaItem> items = found;
        // requiresTransaction returns true, so MediaLibrary is asked to run store's inserts,
        // updates and deletes as one transaction.
        MediaLibrary.execute(new DatabaseTask<Void>() {
            @Override
            public boolean requiresTransaction() {
                return true;
            }

            @Override
            public Void execute(SQLiteDatabase db) {
                store(db, items, force);
                return null;
            }
        });
    }

    private void readStore(ContentResolver resolver, int kind, String path, List<MediaItem> out) {
        // With a path, the query selects only rows whose _data equals it, passed as a bound
        // argument.
        Cursor cursor = resolver.query(kind == 0 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                kind == 0 ? AUDIO_COLUMNS : VIDEO_COLUMNS, path == null ? null : "_data = ?", path == null ? null : new String[]{path}, null);
        // A null cursor from the resolver adds nothing for this kind.
        if (cursor == null) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        String unknown = AppHolder.getInstance().getContext().getString(R.string.text_unknown);
        try {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.setMediaMode(kind);
                item.setMediaStoreId(cursor.getInt(0));
                item.setPath(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                item.setDuration(cursor.getInt(3));
                item.setSize(cursor.getLong(4));
                // date_added is in seconds, and multiplying by 1000 gives milliseconds, so 120
                // becomes 120000.
                item.setDateTaken(cursor.getLong(5) * 1000);
                if (kind == 0) {
                    // Audio shorter than the minimum duration or smaller than the minimum size is
                    // skipped while that filter is on, and videos are never filtered. A skipped
                    // file is never inserted, and a stored row for it survives because its file
                    // still exists.
                    if ((settings.isDurationFilterEnabled() && item.getDuration() < settings.getMinDuration())
                            || (settings.isSizeFilterEnabled() && item.getSize() < settings.getMinSize())) {
                        continue;
                    }
                    item.setArtist(cursor.getString(6));
                    item.setAlbum(cursor.getString(7));
                    item.setAlbumId(cursor.getLong(8));
                    item.setYear(cursor.getInt(9));
                    item.setTrackNumber(cursor.getInt(10));
                    // Every audio item gets the unknown text as its genre, since no genre column
                    // is read.
                    item.setGenre(unknown);
                } else {
                    item.setWidth(cursor.getInt(6));
                    item.setHeight(cursor.getInt(7));
                }
                out.add(item);
            }
        } finally {
            // The finally block closes the cursor even when reading a column throws.
            FileIoUtils.closeQuietly(cursor);
        }
    }

    private static void store(SQLiteDatabase db, List<MediaItem> items, boolean force) {
        Map<String, Integer> known = new HashMap<>();
        Set<String> hiddenVideoFolders = new HashSet<>();
        // Reads every stored row, music and video, to map each path to its _id and to collect the
        // folders holding a video with show 0.
        Cursor cursor = db.rawQuery("select _id, path, type, show, folder_path from mediatbl", null);
        try {
            while (cursor.moveToNext()) {
                known.put(cursor.getString(1), cursor.getInt(0));
                if (cursor.getInt(2) == 1 && cursor.getInt(3) == 0) {
                    hiddenVideoFolders.add(cursor.getString(4));
                }
            }
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        Set<String> paths = new HashSet<>();
        for (MediaItem item : items) {
            paths.add(item.getPath());
            Integer id = known.get(item.getPath());
            if (id == null) {
                // A new video is stored hidden (scope 0) when its folder already holds a hidden
                // video; new audio is never hidden this way.
                if (item.isVideo() && hiddenVideoFolders.contains(new File(item.getPath()).getParent())) {
                    item.setScope(0);
                }
                db.insert("mediatbl", null, MediaLibrary.toValues(item));
            } else if (force) {
                ContentValues values = new ContentValues();
                values.put("o_id", item.getMediaStoreId());
                values.put("title", item.getTitle());
                values.put("duration", item.getDuration());
                values.put("size", item.getSize());
                db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(id)});
            }
        }
        for (Map.Entry<String, Integer> entry : known.entrySet()) {
            // A stored path is deleted only when MediaStore no longer lists it and the file does
            // not exist, so a file that MediaStore missed stays. In a single-path scan every other
            // stored path is absent from paths, so the file check alone decides.
            if (!paths.contains(entry.getKey()) && !new File(entry.getKey()).exists()) {
                String[] id = {String.valueOf(entry.getValue())};
                db.delete("mediatbl", "_id = ?", id);
                // The item's playlist_map_v1 rows, keyed by m_id, are removed as well.
                db.delete("playlist_map_v1", "m_id = ?", id);
            }
        }
    }
}
