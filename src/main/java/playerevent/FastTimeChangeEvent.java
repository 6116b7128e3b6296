/*
 * Carries a single index value, fixed at construction; it has no other state.
 */
package playerevent;

/** The fast-seek step (index into the step list) changed. */
public class FastTimeChangeEvent {
    private final int index;

    public FastTimeChangeEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
