package event;

/** The list of downloads changed. */
public class DownloadChangeEvent {
}
