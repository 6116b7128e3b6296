/*
 * Carries one volume value; the create factory builds the same object as the constructor.
 */
package playerevent;

/** The media volume changed. */
public class EqualizerEvent {
    private final int volume;

    public EqualizerEvent(int volume) {
        this.volume = volume;
    }

    public static EqualizerEvent create(int volume) {
        return new EqualizerEvent(volume);
    }

    public int getVolume() {
        return volume;
    }
}
