/*
 * Runs the subclass's query with its selection args, gives the cursor and an empty list to
 * parseCursor, and returns whatever parseCursor returns. Any exception is logged and turns into
 * null, so callers must tell a failure (null) apart from a query with no rows (an empty list). The
 * cursor is closed on every path.
 */
package app.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseTask;
import util.AppConfig;
import util.FileIoUtils;

/**
 * Reads every row of getSql into a list with parseCursor; null when the query fails.
 */
public abstract class BaseMultipleDBQuery<T extends List> implements DatabaseTask<T> {

    protected abstract String[] getSelectionArgs();

    protected abstract String getSql();

    protected abstract T parseCursor(Cursor cursor, T list);

    @Override
    public boolean requiresTransaction() {
        // Read-only, so no transaction is asked for.
        return false;
    }

    @Override
    public T execute(SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(getSql(), getSelectionArgs());
            // The result is parseCursor's return value, not necessarily the list passed in.
            return parseCursor(cursor, (T) new ArrayList());
        } catch (Exception e) {
            AppConfig.log("BaseMultipleDBQuery", e);
            return null;
        } finally {
            // Runs after a return and after an exception alike.
            FileIoUtils.closeQuietly(cursor);
        }
    }
}
