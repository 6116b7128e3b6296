package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One unit of work that MediaLibrary.execute runs against the library database.
 */
public interface DatabaseTask<T> {

    /**
     * True when the work writes and must run inside one transaction.
     */
    boolean requiresTransaction();

    T execute(SQLiteDatabase database);
}
