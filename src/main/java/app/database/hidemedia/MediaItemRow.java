/*
 * Saves one media item as a row of hide_media_tbl, replacing any row that conflicts with it. The
 * constructor holds the item, and execute copies its getters into column values and inserts them
 * into the database it is given. The task reports no need for a transaction, since it runs a
 * single insert.
 */
package app.database.hidemedia;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.database.DatabaseTask;

public class MediaItemRow implements DatabaseTask {

	private MediaItem mediaItem;
	
	public MediaItemRow(MediaItem mediaItem) {
		this.mediaItem = mediaItem;
	}

	@Override
	public boolean requiresTransaction() {
		return false;
	}

	@Override
	public Boolean execute(SQLiteDatabase db) {
		MediaItem mediaItem = this.mediaItem;
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", mediaItem.getId());
		contentValues.put("o_id", mediaItem.getMediaStoreId());
		contentValues.put("title", mediaItem.getTitle());
		contentValues.put("duration", mediaItem.getDuration());
		contentValues.put("size", mediaItem.getSize());
		contentValues.put("date", mediaItem.getDateTaken());
		contentValues.put("path", mediaItem.getPath());
		contentValues.put("album_id", mediaItem.getAlbumId());
		contentValues.put("album", mediaItem.getAlbum());
		contentValues.put("artist", mediaItem.getArtist());
		contentValues.put("genres", mediaItem.getGenre());
		contentValues.put("source_path", mediaItem.getSourceData());
		// The folder is the parent of the item's path, so /sdcard/Music/a.mp3 gives /sdcard/Music.
		// A bare file name gives a null folder, and a null path makes the File constructor throw
		// NullPointerException.
		contentValues.put("folder_path",  new File(mediaItem.getPath()).getParent());
		contentValues.put("year", mediaItem.getYear());
		contentValues.put("ringtone", mediaItem.isRingtone() ? 1 : 0);
		contentValues.put("type", mediaItem.getMediaMode());
		contentValues.put("track", mediaItem.getTrackNumber());
		contentValues.put("width", mediaItem.getWidth());
		contentValues.put("height", mediaItem.getHeight());
		contentValues.put("play_time", mediaItem.getLastPlayed());
		contentValues.put("start_time", mediaItem.getFileType());
		contentValues.put("lrc", mediaItem.getLrcPath());
		contentValues.put("lrc_offset", mediaItem.getLrcOffset());
		contentValues.put("lrc_position", mediaItem.getLrcPosition());
		contentValues.put("lrc_margin", mediaItem.getLrcMargin());
		contentValues.put("show", mediaItem.getScope());
		contentValues.put("audio_sync_offset", mediaItem.getSpeed());
		contentValues.put("audio_track_index", mediaItem.getSortIndex());
		contentValues.put("decode_type", mediaItem.getDecodeType());
		contentValues.put("media_from", mediaItem.getPlayCount());

		// CONFLICT_REPLACE deletes an existing row that clashes on _id or another unique column
		// before inserting. The insert's result is not checked, so execute returns true either
		// way.
		db.insertWithOnConflict("hide_media_tbl", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		return true;
	}
	
}
