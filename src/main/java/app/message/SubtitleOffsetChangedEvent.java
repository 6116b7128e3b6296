/*
 * Carries no data; the arrival of the event is the whole message.
 */
package app.message;

/** The subtitle offset of the playing item changed. */
public class SubtitleOffsetChangedEvent {

    public static SubtitleOffsetChangedEvent create() {
        return new SubtitleOffsetChangedEvent();
    }
}
