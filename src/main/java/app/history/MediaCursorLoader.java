package app.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseTask;
import util.AppConfig;
import util.FileIoUtils;

/**
 * Runs getQuery and reads the rows into a list with readItems.
 */
public abstract class MediaCursorLoader implements DatabaseTask<List> {

    protected abstract String[] getProjection();

    protected abstract String getQuery();

    protected abstract List readItems(Cursor cursor, List output);

    @Override
    public boolean requiresTransaction() {
        return false;
    }

    @Override
    public List execute(SQLiteDatabase database) {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(getQuery(), getProjection());
            readItems(cursor, list);
        } catch (Exception e) {
            AppConfig.log("MediaCursorLoader", e);
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        return list;
    }
}
