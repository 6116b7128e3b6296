/*
 * Carries a pair of channel volumes. current reads them from AudioController, channel 0 as left
 * and channel 1 as right, into an immutable Changed.
 */
package app.audio;

/** Left/right channel balance; 0.5 on a side is the neutral value. */
public class BalanceEvent {

    public static Changed current() {
        AudioController controller = AudioController.getInstance();
        return new Changed(controller.getVolume(0), controller.getVolume(1));
    }

    public static class Changed {
        private final float left;
        private final float right;

        public Changed(float left, float right) {
            this.left = left;
            this.right = right;
        }

        public float getLeft() {
            return left;
        }

        public float getRight() {
            return right;
        }
    }
}
