/*
 * Holds a mode and a media type fixed at creation; matches accepts every media type when type is
 * -1, otherwise only an exact match, and the two mode checks compare mode against 1 and 0.
 */
package app.event;

public class PlaybackFilter {
    private int mode;
    private int type;

    private PlaybackFilter(int mode, int type) {
        this.mode = mode;
        this.type = type;
    }

    public static PlaybackFilter create(int mode, int type) {
        return new PlaybackFilter(mode, type);
    }

    public boolean matches(int mediaType) {
        return type == -1 || type == mediaType;
    }

    public boolean isNotSingleMode() {
        return mode != 1;
    }

    public boolean isNotNoneMode() {
        return mode != 0;
    }
}
