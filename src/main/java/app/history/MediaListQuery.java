/*
 * Each row of the subclass's query becomes one MediaSet. The first four columns always fill the
 * set's name, count, album id and picture, in that order; fillSetFromCursor can then read further
 * columns. Every set gets the query's kind and type. A null query gives an empty list, and a
 * failure gives the sets built before the error.
 */
package app.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseTask;
import util.AppConfig;
import util.FileIoUtils;

/**
 * Lists MediaSets of one kind (0 music, 1 video) and type (the set id they share). Columns 0 to 3
 * are name, count, album id and picture; subclasses read the rest in fillSetFromCursor.
 */
public abstract class MediaListQuery implements DatabaseTask<List<MediaSet>> {
    /**
     * Passed to each set's setType.
     */
    protected final int kind;
    /**
     * Passed to each set's constructor.
     */
    protected final int type;

    public MediaListQuery(int kind, int type) {
        this.kind = kind;
        this.type = type;
    }

    public abstract String getSql();

    protected abstract void fillSetFromCursor(Cursor cursor, MediaSet mediaSet);

    @Override
    public boolean requiresTransaction() {
        return false;
    }

    @Override
    public List<MediaSet> execute(SQLiteDatabase database) {
        List<MediaSet> list = new ArrayList<>();
        // A null query returns the empty list without touching the database.
        if (getSql() == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            // No selection args are passed, so getSql must be complete text.
            cursor = database.rawQuery(getSql(), null);
            while (cursor.moveToNext()) {
                // The constructor takes type while setType takes kind, so the two fields get
                // different values.
                MediaSet mediaSet = new MediaSet(type);
                mediaSet.setType(kind);
                mediaSet.setName(cursor.getString(0));
                mediaSet.setMusicCount(cursor.getInt(1));
                mediaSet.setAlbumId(cursor.getLong(2));
                mediaSet.setAlbumNetPath(cursor.getString(3));
                // Runs after the fixed columns are read, so a subclass can still overwrite them.
                fillSetFromCursor(cursor, mediaSet);
                list.add(mediaSet);
            }
        } catch (Exception e) {
            // The error is logged, and the sets added before it are still returned.
            AppConfig.log("MediaListQuery", e);
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        return list;
    }
}
