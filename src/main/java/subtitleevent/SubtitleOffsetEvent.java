/*
 * Has no fields; each create call returns a fresh instance.
 */
package subtitleevent;

/** The subtitle offset changed. */
public class SubtitleOffsetEvent {

    public static SubtitleOffsetEvent create() {
        return new SubtitleOffsetEvent();
    }
}
