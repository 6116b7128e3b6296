/*
 * Stacks a progress spinner, a main text and a caption vertically and centred, with the spinner
 * standing in for the main text. showLoading hides the text and shows the spinner, while
 * hideLoading hides only the spinner, so showText must follow to bring the text back. The caption
 * obeys a flag that setSubtitleViewVisible sets and showText honours.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A size or count with a caption under it, and a spinner in their place while it is worked out.
 */
public class CleanTextViewWithLoading extends LinearLayout {
    private final ProgressBar loadingView;
    private final TextView textView;
    private final TextView subtitleView;
    /**
     * Remembered so that showText with inSubtitle never reveals a caption that was switched off.
     */
    private boolean subtitleVisible = true;

    public CleanTextViewWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        loadingView = new ProgressBar(context);
        textView = new TextView(context);
        subtitleView = new TextView(context);
        // Child order fixes the layout: spinner on top, then the text, then the caption.
        addView(loadingView);
        addView(textView);
        addView(subtitleView);
    }

    public void setLoadingColor(int color) {
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setLoadingViewSize(int size) {
        // Replaces the spinner's layout params with a square of size pixels on each side.
        loadingView.setLayoutParams(new LayoutParams(size, size));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** In sp. */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setSubtitleViewVisible(boolean visible) {
        subtitleVisible = visible;
        subtitleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    public void hideLoading() {
        // Leaves the main text hidden; it stays gone until showText(text, false) is called.
        loadingView.setVisibility(GONE);
    }

    /**
     * Shows the text, as the caption when inSubtitle is set.
     */
    public void showText(String text, boolean inSubtitle) {
        if (inSubtitle) {
            subtitleView.setText(text);
            // The caption text updates even while hidden, and it only appears if
            // setSubtitleViewVisible left it on.
            subtitleView.setVisibility(subtitleVisible ? VISIBLE : GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
