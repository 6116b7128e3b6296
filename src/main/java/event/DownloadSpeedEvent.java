/*
 * Immutable payload carrying the speed text of one download row, already formatted; it is made
 * only through create.
 */
package event;

/** Row payload with a download's speed text. */
public class DownloadSpeedEvent {
    private final String speed;

    private DownloadSpeedEvent(String speed) {
        this.speed = speed;
    }

    public static DownloadSpeedEvent create(String speed) {
        return new DownloadSpeedEvent(speed);
    }

    public String getSpeed() {
        return speed;
    }
}
