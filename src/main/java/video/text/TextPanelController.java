/*
 * Shows a line of text in a full-width strip along the top of the player, with the rest of the
 * overlay transparent. showText replaces the whole text each time.
 */
package video.text;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import video.overlay.VideoOverlay;

/**
 * A panel at the top of the player that shows the current subtitle line as plain text.
 */
public class TextPanelController extends VideoOverlay {
    private TextView textView;

    public TextPanelController(VideoPlayActivity activity) {
        super(activity);
    }

    public void showText(String text) {
        // textView is assigned only in createView, so the view must already have been built.
        textView.setText(text);
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        textView = new TextView(activity);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(18f);
        textView.setBackgroundColor(0x99000000);
        textView.setGravity(Gravity.CENTER);
        // Full width (-1), height wrapped to the text (-2), and pinned to the top.
        root.addView(textView, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        return root;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(0);
    }
}
