/*
 * Runs the subclass's query and lets readItems append each row to a fresh list, which is always
 * returned. Unlike BaseMultipleDBQuery, it never returns null. A null query gives an empty list,
 * and a failure gives whatever rows were read before the error.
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
 * Runs getSql with getArgs and reads every row into MediaItems.
 */
public abstract class ItemParser implements DatabaseTask<List> {

    public abstract String getSql();

    public abstract String[] getArgs();

    protected abstract List readItems(Cursor cursor, List views);

    @Override
    public boolean requiresTransaction() {
        return false;
    }

    @Override
    public List execute(SQLiteDatabase database) {
        List list = new ArrayList();
        // A null query skips the database and returns the empty list.
        if (getSql() == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(getSql(), getArgs());
            // The return value of readItems is ignored, so rows count only if they are added to
            // the list passed in.
            readItems(cursor, list);
        } catch (Exception e) {
            // The error is logged, and the rows read before it stay in the list.
            AppConfig.log("ItemParser", e);
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        return list;
    }
}
