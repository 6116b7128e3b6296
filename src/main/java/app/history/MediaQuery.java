/*
 * Runs a single-row read through DatabaseTask. execute asks the subclass for its SQL and arguments
 * and runs them outside a transaction. It then hands the cursor, already on its first row, to
 * readResult. Any exception is logged and gives null, and the cursor is closed on every path.
 */
package app.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseTask;
import util.AppConfig;
import util.FileIoUtils;

/**
 * A query whose result is read from its first row; null when there is no sql, no row or an error.
 */
public abstract class MediaQuery<T> implements DatabaseTask<T> {

    protected abstract String getSql();

    protected abstract String[] getArgs();

    protected abstract T readResult(Cursor cursor);

    @Override
    public boolean requiresTransaction() {
        return false;
    }

    @Override
    public T execute(SQLiteDatabase database) {
        if (getSql() == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(getSql(), getArgs());
            // readResult may read only the current row, because the cursor is closed as soon as it
            // returns.
            if (cursor.moveToFirst()) {
                return readResult(cursor);
            }
        } catch (Exception e) {
            AppConfig.log("MediaQuery", e);
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        return null;
    }
}
