/*
 * Returns the number of visible items in one MediaSet as an Integer. Like the info query, the
 * constructor picks a music or video builder from the set's type and fills sql and args.
 * readResult returns column 0 of the single aggregate row.
 */
package app.history;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.MediaItemUtil;

import query.QueryHelper;

public class MusicCountQuery extends MediaQuery {
    private MediaSet mediaSet;
    private String sql;
    private String[] args;

    public MusicCountQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        if (mediaSet.isDefaultType()) {
            buildMusicQuery();
        } else if (this.mediaSet.isSpecialType()) {
            buildVideoQuery();
        }
    }

    /**
     * Every music branch except -18 counts type 0 rows with show 1 outside the folders in
     * hide_folder. -18 instead counts every type 0 row with show 4, without the folder filter.
     */
    private void buildMusicQuery() {
        if (mediaSet.getId() == -1) {
            sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "");
        } else if (mediaSet.getId() == -18) {
            sql = "select count(_id) from mediatbl where type = 0 and show = 4";
        } else if (mediaSet.getId() == -2) {//Last Play
            sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", QueryHelper.buildCondition("and play_time > ", "and play_time > 0"));
            sql = QueryHelper.appendLimit(sql + "order by play_time desc, title");
        } else if (mediaSet.getId() == -3) {//Last Added
            sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", QueryHelper.buildCondition("and date > ", ""));
            sql = QueryHelper.appendLimit(sql);
        } else if (mediaSet.getId() == -11) {//Most Play
            sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", QueryHelper.buildCondition("and count > 0 and play_time > ", "and count > 0"));
            sql = QueryHelper.appendLimit(sql + "order by count desc, play_time desc");
        } else if (mediaSet.getId() == -5) {//Album
            // With no description, only the album name is bound. Otherwise the description is
            // bound as the artist, for example album "X" with description "Y" binds ["X", "Y"].
            if (mediaSet.getDescription() == null) {
                sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and album = ?");
                args = new String[]{mediaSet.getName()};
            } else {
                sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and album = ? and artist = ?");
                args = new String[]{mediaSet.getName(), mediaSet.getDescription()};
            }
        } else if (mediaSet.getId() == -4) {//Artist
            sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and artist = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -8) {//Genres
            sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and genres = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -6) {//Folder
            sql = String.format("select count(music._id) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and folder_path = ?");
            args = new String[]{mediaSet.getName()};
        }
        // Also covers ids -9 and -12, which are bound as playlist_v1 _id just like a positive id.
        // This block replaces any SQL set above. The left join on the list row returns a count of
        // 0 for an empty or fully hidden list.
        if (mediaSet.getId() > 0 || mediaSet.getId() == -9 || mediaSet.getId() == -12) {
            String sub = "(select * from playlist_map_v1 where p_id = ? and m_id in (select _id from "
                    + String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "") + ")) as map";
            sql = "select count(map.[p_id]) from (select * from playlist_v1 where type = 0 and _id = ?) as list left join " + sub + " on list.[_id] = map.[p_id]";
            // Both placeholders receive the same id, so their binding order is irrelevant.
            args = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }
    }

    /**
     * Video counts only use rows with type 1, show 1 and a size greater than
     * MediaItemUtil.getMinFileSize(). Ids other than -1, -2, -3, -6 or positive leave sql unset.
     */
    private void buildVideoQuery() {
        String sub = "(select * from mediatbl where type = 1 and show = 1 and size > " + MediaItemUtil.getMinFileSize() + " %s) as video";
        String countSql = "select count(_id)" + " from " + sub;
        if (mediaSet.getId() == -1) {
            sql = String.format(countSql, "");
        } else if (mediaSet.getId() == -2) {//Last Play
            sql = String.format(countSql, "and play_time > " + 0);
        } else if (mediaSet.getId() == -3) {//Last Added
            sql = String.format(countSql, "and date > " + (System.currentTimeMillis() - 15552000000L));
        } else if (mediaSet.getId() == -6) {//Folder
            sql = String.format(countSql, "and folder_path = ?");
            args = new String[]{mediaSet.getName()};
        }
        if (mediaSet.getId() > 0) {
            // Formatting sub with "" removes its %s so the same visibility filter can serve as a
            // nested subquery.
            String body = "(select * from playlist_map_v1 where p_id = ? " + "and m_id in (select _id from " + String.format(sub, "") + ")) as map";
            sql = "select count(map.[p_id]) from (select * from playlist_v1 where type = 1 and _id = ?) as list left join " + body + " on list.[_id] = map.[p_id]";
            args = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }
    }

    @Override
    protected String getSql() {
        return sql;
    }

    @Override
    protected String[] getArgs() {
        return args;
    }

    @Override
    protected Integer readResult(Cursor cursor) {
        // Returns the aggregate as is. No limit is applied to the count here.
        return cursor.getInt(0);
    }
}
