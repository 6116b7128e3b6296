/*
 * Fades the top, left and bottom control views with 250 ms alpha animations. A fade-in cancels any
 * running animation, makes the view visible at alpha 0 and raises it. A fade-out lowers alpha and,
 * only if it finishes, sets the view GONE and restores alpha 1. The gesture methods fade the
 * bottom bar alone.
 */
package video.overlay;

import android.view.View;

import com.prisario.music.model.video.VideoOverlayView;

/**
 * Fades the player controls of a VideoOverlayView in and out.
 */
public class OverlayHelper {
    private static final long DURATION = 250L;
    private final VideoOverlayView overlayView;

    public OverlayHelper(VideoOverlayView overlayView) {
        this.overlayView = overlayView;
    }

    /**
     * A new array on every call, read from the overlay view each time.
     */
    private View[] controls() {
        return new View[]{overlayView.getTopView(), overlayView.getLeftView(), overlayView.getBottomView()};
    }

    private void fadeIn(View view) {
        // Cancelling first stops a running fade-out, whose end action would otherwise set the view
        // GONE. An end action runs only when its animation ends without being cancelled.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).withEndAction(null).start();
    }

    private void fadeOut(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Alpha goes back to 1, so a later plain setVisibility(VISIBLE) shows the view
                // fully.
                view.setAlpha(1f);
            }
        }).start();
    }

    public void showAnimated() {
        for (View view : controls()) {
            fadeIn(view);
        }
    }

    /** The top and left bars stay hidden while locked; the bottom bar goes too. */
    public void hideAnimated() {
        for (View view : controls()) {
            // Views that are already hidden are skipped.
            if (view.getVisibility() == View.VISIBLE) {
                fadeOut(view);
            }
        }
    }

    /** Stops a running fade-out so the controls stay as they are. */
    public void pauseAutoHide() {
        for (View view : controls()) {
            // A cancelled fade-out skips its end action, so the view stays VISIBLE; alpha 1 undoes
            // the partial fade.
            view.animate().cancel();
            view.setAlpha(1f);
        }
    }

    public void beginGestureFeedback() {
        fadeIn(overlayView.getBottomView());
    }

    public void endGestureFeedback() {
        fadeOut(overlayView.getBottomView());
    }

    public void updateLock() {
        pauseAutoHide();
    }
}
