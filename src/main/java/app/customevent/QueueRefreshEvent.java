package app.customevent;

/** Asks the mini player to reload the play queue. */
public class QueueRefreshEvent {
}
