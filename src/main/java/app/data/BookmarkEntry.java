/*
 * Pairs an int position with a VideoBookmark; instances come only from the static create factory
 * because the constructor is private, and both values are read back through getters.
 */
package app.data;

import com.prisario.mediaplayer.entity.VideoBookmark;

public class BookmarkEntry {
    private int position;
    private VideoBookmark bookmark;

    private BookmarkEntry(int position, VideoBookmark bookmark) {
        this.position = position;
        this.bookmark = bookmark;
    }

    public static BookmarkEntry create(int position, VideoBookmark bookmark) {
        return new BookmarkEntry(position, bookmark);
    }

    public int getPosition() {
        return position;
    }

    public VideoBookmark getBookmark() {
        return bookmark;
    }
}
