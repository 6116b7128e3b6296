package event;

/** The watch-history data changed. */
public class DataChangedEvent {
}
