/*
 * Keeps the platform media store in step with file changes by making content-resolver calls on the
 * URI from MediaStoreUtils, and falls back to a MediaScannerConnection scan of the path where
 * those calls fail. Each call reads the application context from AppHolder and matches store rows
 * on their DATA column, which holds the file path. Refused writes end in removing and rescanning
 * rather than throwing, and the folder listing returns an empty list on failure.
 */
package store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.MediaStoreUtils;
import util.AppHolder;

/**
 * Tells the system media store about files the app adds, removes, renames or restores, so other
 * apps and the next scan see them, and lists the store's files of a folder.
 */
public class MediaEventBus {
    /**
     * Created lazily by the synchronized getInstance and kept for the life of the process.
     */
    private static MediaEventBus instance;

    public static synchronized MediaEventBus getInstance() {
        if (instance == null) {
            instance = new MediaEventBus();
        }
        return instance;
    }

    private Context context() {
        return AppHolder.getInstance().getContext();
    }

    /** Restores the row of a file the app put back at path. */
    public void insert(String path, ContentValues values) {
        try {
            // Any runtime failure of the insert is answered with a scan of the same path instead.
            context().getContentResolver().insert(MediaStoreUtils.getFilesUri(context(), path), values);
        } catch (RuntimeException e) {
            addFile(path);
        }
    }

    public void addFile(String path) {
        // With null MIME types and no callback, the scanner infers the type and the call returns
        // without waiting.
        MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
    }

    public void removeFile(String path) {
        try {
            context().getContentResolver().delete(MediaStoreUtils.getFilesUri(context(), path),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException ignored) {
            // The store may refuse rows the app does not own; the next scan drops them.
        }
    }

    public void renameFile(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(newPath).getName());
        // Stays 0 when no row matched oldPath or when the update threw; either way the old row is
        // dropped and the new path is scanned.
        int updated = 0;
        try {
            updated = context().getContentResolver().update(MediaStoreUtils.getFilesUri(context(), oldPath), values,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
        } catch (RuntimeException ignored) {
            // Rows of other apps cannot be updated; they are scanned again below.
        }
        if (updated == 0) {
            removeFile(oldPath);
            addFile(newPath);
        }
    }

    /** Paths of the store's files anywhere under folder. */
    public List<String> getFilesInFolder(String folder) {
        List<String> paths = new ArrayList<>();
        ContentResolver resolver = context().getContentResolver();
        // The separator keeps the match inside the folder: for /music the pattern becomes
        // /music/%, which skips /music2/a.mp3.
        String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
        try (Cursor cursor = resolver.query(MediaStoreUtils.getFilesUri(context(), folder),
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DATA + " LIKE ?",
                new String[]{prefix + "%"}, null)) {
            // query may return null, and the loop then adds nothing.
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException ignored) {
            // No store access: the folder counts as empty.
        }
        return paths;
    }
}
