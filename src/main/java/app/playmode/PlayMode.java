/*
 * Immutable order and loop pair plus an optional shuffle order. getMode collapses the pair into
 * the single 0 to 4 index that PlayModeUtils uses for titles and icons.
 */
package app.playmode;

/**
 * Order 0 shuffles, 1 plays in list order. Loop 1 repeats the list, 0 repeats the track, -1 plays
 * the list once, 3 stops after the current track.
 */
public class PlayMode {
    private final int order;
    private final int loop;
    private int[] shuffleOrder;

    private PlayMode(int order, int loop) {
        this.order = order;
        this.loop = loop;
    }

    public static PlayMode create(int order, int loop) {
        return new PlayMode(order, loop);
    }

    public boolean isShuffle() {
        return order == 0;
    }

    public boolean isSequential() {
        return order == 1;
    }

    public int getLoopMode() {
        return loop;
    }

    /**
     * One value per mode: 0 list loop, 1 list once, 2 shuffle, 3 repeat one, 4 stop after the
     * current track.
     */
    public int getMode() {
        // Shuffle wins over every loop value, so order 0 with loop 0 still gives 2.
        if (isShuffle()) {
            return 2;
        }
        switch (loop) {
            case 0:
                return 3;
            case -1:
                return 1;
            case 3:
                return 4;
            // Loop 1 and any unlisted loop value count as list loop.
            default:
                return 0;
        }
    }

    /**
     * The queue positions in play order while shuffling, or null.
     */
    public int[] getShuffleOrder() {
        return shuffleOrder;
    }

    public void setShuffleOrder(int[] shuffleOrder) {
        this.shuffleOrder = shuffleOrder;
    }
}
