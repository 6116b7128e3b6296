package playerevent;

/** The video reached its end. */
public class MediaPlayCompleteEvent {
}
