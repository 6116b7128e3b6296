package app.event;

/** The lyric file of the playing item changed, so lyric views load it again. */
public class LrcChangedEvent {
}
