/*
 * Redirects database files to a chosen directory, so that an SQLiteOpenHelper built on this
 * context creates and opens its file there.
 */
package backup;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.util.FileUtil;

// keeps the databases it opens in the given directory
class BackupDatabaseContext extends ContextWrapper {

    private String directory;

    public BackupDatabaseContext(Context base, String path) {
        super(base);
        directory = path;
    }

    @Override
    public File getDatabasePath(String name) {
        // Both openOrCreateDatabase overloads go through here, so every open lands in the
        // directory. FileUtil.createFile makes the file before it is returned.
        File file = new File(directory, name);
        FileUtil.createFile(file.getAbsolutePath(),
                false);
        return file;
    }

    /**
     * The mode, the factory and, in the next overload, the error handler are not used. The
     * database always opens with a null cursor factory.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase
                .openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase
                .openOrCreateDatabase(getDatabasePath(name), null);
    }
}
