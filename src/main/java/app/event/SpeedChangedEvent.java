/*
 * Immutable carrier of the new speed, made through create; the value is stored with no range
 * check.
 */
package app.event;

/** The playback speed changed. */
public class SpeedChangedEvent {
    private final float speed;

    private SpeedChangedEvent(float speed) {
        this.speed = speed;
    }

    public static SpeedChangedEvent create(float speed) {
        return new SpeedChangedEvent(speed);
    }

    public float getSpeed() {
        return speed;
    }
}
