package app.data;

/** Posted when the lyric settings (offset, colour, size) change. */
public class LyricChangedEvent {
}
