/*
 * Detects the soft keyboard by comparing the window's visible frame with the root view's height on
 * every global layout pass. It reports to the listener only when the shown state flips. init and
 * release must be paired so the layout listener does not outlive the screen.
 */
package app.media;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a search screen's root view and tells the listener when the soft keyboard shows or
 * hides.
 */
public class SearchBarController implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface StateListener {
        void onStateChanged(boolean keyboardShown);
    }

    private final View rootView;
    private final StateListener listener;
    private final Rect visible = new Rect();
    /**
     * Starts false, so a layout that finds no keyboard sends no report.
     */
    private boolean keyboardShown;

    public SearchBarController(View rootView, StateListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    public void init() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visible);
        // A height of 0 before the first layout makes shown false.
        int screenHeight = rootView.getRootView().getHeight();
        // A keyboard takes more than a quarter of the screen; the system bars take less.
        boolean shown = screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            listener.onStateChanged(shown);
        }
    }
}
