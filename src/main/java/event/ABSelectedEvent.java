/*
 * Immutable pair of start and end times for A-B repeat; nothing here checks that start comes
 * before end.
 */
package event;

/** The A-B repeat range chosen, in milliseconds. */
public class ABSelectedEvent {
    private final int startTime;
    private final int endTime;

    public ABSelectedEvent(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
