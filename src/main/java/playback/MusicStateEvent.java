/*
 * Immutable event carrying whether playback is running and whether a new item is still loading. It
 * is made through create().
 */
package playback;

/** Playing or paused; preparing while a new item loads. */
public class MusicStateEvent {
    private final boolean playing;
    private final boolean preparing;

    private MusicStateEvent(boolean playing, boolean preparing) {
        this.playing = playing;
        this.preparing = preparing;
    }

    public static MusicStateEvent create(boolean playing, boolean preparing) {
        return new MusicStateEvent(playing, preparing);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPreparing() {
        return preparing;
    }
}
