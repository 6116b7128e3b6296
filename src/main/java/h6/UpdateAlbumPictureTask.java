/*
 * Runs as a DatabaseTask inside one transaction. It reads the set's current picture, then deletes
 * or writes the row. When asked, it then removes the old picture file once no row still refers to
 * it. It always returns true.
 */
package h6;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.database.DatabaseTask;
import util.FileIoUtils;

/**
 * Sets the picture of a set in album_picture (a null picture removes it). With deleteOld the
 * replaced picture file is deleted when no other set uses it.
 */
public class UpdateAlbumPictureTask implements DatabaseTask<Boolean> {
    private final int setId;
    private final String setName;
    private final String picture;
    private final boolean deleteOld;

    public UpdateAlbumPictureTask(int setId, String setName, String picture, boolean deleteOld) {
        this.setId = setId;
        this.setName = setName;
        this.picture = picture;
        this.deleteOld = deleteOld;
    }

    @Override
    public boolean requiresTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        // Rows are keyed by both id and name, so the same id under another name is a different
        // row.
        String[] key = {String.valueOf(setId), setName};
        String old = null;
        Cursor cursor = db.rawQuery("select s_pic from album_picture where s_id = ? and s_name = ?", key);
        try {
            if (cursor.moveToFirst()) {
                old = cursor.getString(0);
            }
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        if (picture == null) {
            db.delete("album_picture", "s_id = ? and s_name = ?", key);
        } else {
            ContentValues values = new ContentValues();
            values.put("s_id", setId);
            values.put("s_name", setName);
            values.put("s_pic", picture);
            // With CONFLICT_REPLACE, a row that clashes with a table constraint is replaced
            // instead of raising an error.
            db.insertWithOnConflict("album_picture", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // This check runs after the write, so the set's own row no longer counts; an unchanged
        // picture, or one still used by another set, is kept.
        if (deleteOld && old != null && !old.equals(picture)) {
            cursor = db.rawQuery("select s_id from album_picture where s_pic = ?", new String[]{old});
            try {
                if (!cursor.moveToFirst()) {
                    // The result of delete is ignored, so a file that cannot be removed still
                    // leads to true.
                    new File(old).delete();
                }
            } finally {
                FileIoUtils.closeQuietly(cursor);
            }
        }
        return Boolean.TRUE;
    }
}
