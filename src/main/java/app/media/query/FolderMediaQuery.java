/*
 * Supplies SQL that selects type = 0 rows of mediatbl whose folder_path equals a given path, for
 * CursorItemParser to map into MediaItem objects.
 */
package app.media.query;

public class FolderMediaQuery extends CursorItemParser {
    private boolean unfiltered;
    private String folderPath;

    public FolderMediaQuery(String folderPath, boolean unfiltered) {
        this.unfiltered = unfiltered;
        this.folderPath = folderPath;
    }


    @Override
    public String[] getArgs() {
        // The single argument binds folderPath to the one ? in either statement, so rows match
        // only on the exact path, with no prefix or subfolder match.
        return new String[]{folderPath};
    }

    @Override
    public String getSql() {
        // The branches differ only in show. Both read type = 0 rows, and the other also requires
        // show = 1.
        return unfiltered ? "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where  type = 0 and folder_path = ? " : "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where show = 1 and type = 0 and folder_path = ? ";
    }
}
