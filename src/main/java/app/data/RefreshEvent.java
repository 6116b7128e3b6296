package app.data;

/** Asks the video lists to rescan and reload. */
public class RefreshEvent {
}
