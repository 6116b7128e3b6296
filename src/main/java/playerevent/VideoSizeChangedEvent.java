package playerevent;

/** The video's size changed, so the zoom is applied again. */
public class VideoSizeChangedEvent {
}
