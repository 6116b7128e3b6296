/*
 * Builds one SQL statement that lists many media sets (playlists, folders, genres, albums,
 * artists) with their counts and pictures. The constructor uses the inherited kind and type to
 * choose a builder and stores its result in sql. fillSetFromCursor then adds type-specific
 * columns, starting at index 4, to each MediaSet. Column positions in each builder must match the
 * indices read for the same type.
 */
package app.history;

import android.database.Cursor;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaSet;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;

import util.AppHolder;

import app.util.FileUtil;

public class MediaSetListQuery extends MediaListQuery {
    /**
     * When false, playlist queries leave out low _id rows. These are _id 1 and below for type 0
     * playlists and for the playlist table, and _id 3 and below for type 1 playlists.
     */
    private final boolean includeDefault;
    /**
     * Stays null when no branch matches the kind and type combination.
     */
    private String sql;

    public MediaSetListQuery(int kind, int type) {
        this(kind, type, true);
    }

    /**
     * Uses the Playlist type, -16, for callers that only choose whether to include default lists.
     */
    public MediaSetListQuery(int kind, boolean includeDefault) {
        this(kind, -16, includeDefault);
    }

    /**
     * kind 0 builds over type 0 rows and kind 1 builds over type 1 rows. Any other kind uses the
     * playlist table without a type filter on mediatbl.
     */
    protected MediaSetListQuery(int kind, int type, boolean includeDefault) {
        super(kind, type);
        this.includeDefault = includeDefault;
        if (this.kind == 0) {
            buildMusicListSql();
        } else if (this.kind == 1) {
            buildVideoPlaylistSql();
        } else {
            buildVideoListSql();
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    private void buildMusicListSql() {
        // Starts from hide_folder with left joins, so a hidden folder with no matching media still
        // appears. count(m.folder_path) then gives 0 for it.
        if (type == -17) {//Hidden folders
            sql = "select h.folder_path, count(m.folder_path), max(m.album_id), a.s_pic from hide_folder h left join mediatbl m on m.folder_path = h.folder_path and m.type = 0 and m.show = 1 left join album_picture a on m.folder_path = a.s_name and a.s_id = -6 group by h.folder_path";
        } else if (type == -16) {//Playlist
            // Left joins keep playlists that have no visible entries, with a count of 0. The group
            // by _id collapses the joined rows to one row per list.
            String sub = includeDefault ? "(select * from playlist_v1 where type = 0) as list" : "(select * from playlist_v1 where type = 0 and _id > 1) as list";
            sql = "select list.[name], count(map.[p_id]), music.[album_id], album.[s_pic], list.[_id], list.[sort], list.setup_time from "
                    + sub + " left join (select * from playlist_map_v1 where m_id in (select _id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music)) as map"
                    + " on list.[_id] = map.[p_id] left join mediatbl as music on music.[_id] = map.[m_id] "
                    + " left join album_picture album on list.name = album.s_name and list._id  = album.s_id"
                    + "  group by list.[_id]";
        } else if (type == -8) {//Genres
            sql = "select genres, count(genres), max(album_id), a.s_pic from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.genres = a.s_name and a.s_id = -8 group by genres";
        } else if (type == -6) {//Folder
            sql = "select folder_path, count(folder_path), max(album_id), a.s_pic from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.folder_path = a.s_name and a.s_id = -6 group by folder_path";
        } else if (type == -5) {//Album
            sql = "select album, count(album), max(album_id), a.s_pic, max(date), max(year) from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.album = a.s_name and a.s_id = -5 group by album";
        } else if (type == -4) {//Artist
            // Two-level grouping: the inner query counts each artist's rows per album, and the
            // outer query sums those counts and counts the albums. An artist with albums of 4 and
            // 6 rows gives 10 and an album_count of 2.
            sql = "select artist, sum(c_id), max(a_id), a.s_pic, count(album) album_count from (select artist, album, count(music._id) c_id, max(album_id) a_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music group by artist, album) as artisttbl left join album_picture a on artisttbl.artist = a.s_name and a.s_id = -4 group by artist";
        }
    }

    private void buildVideoPlaylistSql() {
        if (type == -16) {//Playlist
            String sub = includeDefault ? "(select * from playlist_v1 where type = 1) as list" : "(select * from playlist_v1 where type = 1 and _id > 3) as list";
            String body = "(select * from mediatbl where type = 1 and show = 1 and size > " + MediaItemUtil.getMinFileSize() + ") as video";
            body = "(select * from playlist_map_v1 where m_id in (select _id from " + body + ")) as map";
            sql = "select list.[name], count(map.[p_id]), 0 as album_id, path, list.[_id], list.[sort], list.setup_time from "
                    + sub + " left join " + body + " on list.[_id] = map.[p_id] left join mediatbl as video on video.[_id] = map.[m_id] "
                    + " group by list.[_id]";
        } else if (type == 4) {//Folders including hidden videos
            // show <= 1 includes hidden rows. sum(show) in column 4 tells whether any row in the
            // folder is visible.
            sql = "select folder_path, count(folder_path), 0 as album_id, path, sum(show) "
                    + " from mediatbl "
                    + " where type = 1 and " + " show <= 1 and " + "size > " + MediaItemUtil.getMinFileSize() + " group by folder_path";
        } else if (type == -6) {//Folder
            sql = "select folder_path, count(folder_path), 0 as album_id, path"
                    + " from mediatbl "
                    + " where type = 1 and " + "show = 1 and " + "size > " + MediaItemUtil.getMinFileSize() + " group by folder_path";
        }
    }

    private void buildVideoListSql() {
        if (type == -16) {//Playlist
            String sub = includeDefault ? "(select * from playlist) as list" : "(select * from playlist where _id > 1) as list";
            // Unlike the other builders, mediatbl is not filtered by type here. The map and list
            // come from different tables (playlist_map_v1 and playlist).
            String body = "(select * from mediatbl where show = 1 and size > " + MediaItemUtil.getMinFileSize() + ") as video";
            body = "(select * from playlist_map_v1 where m_id in (select _id from " + body + ")) as map";
            sql = "select list.[name], count(map.[p_id]), 0 as album_id, path, list.[_id], list.[sort], list.setup_time from "
                    + sub + " left join " + body + " on list.[_id] = map.[p_id] left join mediatbl as video on video.[_id] = map.[m_id] "
                    + " group by list.[_id]";
        }
    }

    /**
     * Only columns from index 4 on are read here, and the index depends on type. The shared
     * leading columns are left to the inherited code.
     */
    @Override
    protected void fillSetFromCursor(Cursor cursor, MediaSet mediaSet) {
        if (type == -5) {
            mediaSet.setDate(cursor.getLong(4));
            mediaSet.setYear(cursor.getInt(5));
        } else if (type == -4) {
            mediaSet.setAlbumCount(cursor.getInt(4));
        } else if (type == -17 || type == -6) {
            mediaSet.setDescription(mediaSet.isInternalStorage() ? AppHolder.getInstance().getContext().getString(R.string.storage_name) : FileUtil.formatPath(mediaSet.getName()));
        } else if (type == -16) {//Playlist
            mediaSet.setId(cursor.getInt(4));
            mediaSet.setSort(cursor.getInt(5));
            mediaSet.setDate(cursor.getLong(6));
            // Lists 1 and 3 always get the localized my_favorite name, replacing whatever name the
            // row carried.
            if (mediaSet.getId() == 1 || mediaSet.getId() == 3) {
                mediaSet.setName(AppHolder.getInstance().getContext().getString(R.string.my_favorite));
            }
        } else if (type == 4) {//Folders including hidden videos
            mediaSet.setId(-6);
            mediaSet.setDescription(FileUtil.formatPath(mediaSet.getName()));
            // A folder is selectable only when sum(show) is 0. For example, a folder whose rows
            // all have show 0 is selectable; one visible row makes it not selectable.
            mediaSet.setSelectable(cursor.getInt(4) == 0);
        }
        // Applies to every type: a picture path that does not contain the external storage
        // directory path marks the set as checked. A null path is left unchecked.
        if (mediaSet.getAlbumNetPath() != null && !mediaSet.getAlbumNetPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            mediaSet.setChecked(true);
        }
    }
}
