/*
 * Keeps the wanted look of an empty-list placeholder in fields and applies it to views only once
 * they exist. Every setter stores its value and calls update(), which does nothing until show()
 * has inflated the stub. show() then runs update() once, so settings made earlier take effect.
 * show() and hide() switch between the placeholder and the RecyclerView, so only one of them is
 * visible.
 */
package widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;

/**
 * Swaps a list for its empty placeholder. The placeholder is inflated from its ViewStub the first
 * time show() runs; what is set before then is kept and applied at that point.
 */
public class EmptyViewHelper implements View.OnClickListener {
    private final RecyclerView recyclerView;
    private final ViewStub viewStub;
    private View emptyView;
    private ImageView imageView;
    private TextView textView;
    private TextView buttonView;

    private int imageRes;
    private boolean iconVisible = true;
    private CharSequence text;
    private boolean buttonVisible;
    private CharSequence buttonText;
    private boolean actionEnabled;
    private View.OnClickListener buttonClickListener;
    private Theme theme;

    public EmptyViewHelper(RecyclerView recyclerView, ViewStub viewStub) {
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
    }

    /**
     * Inflation happens only on the first call. A ViewStub can be inflated once and then leaves
     * the layout, so the inflated view is cached in emptyView and reused.
     */
    public void show() {
        if (emptyView == null) {
            emptyView = viewStub.inflate();
            imageView = emptyView.findViewById(R.id.empty_image);
            textView = emptyView.findViewById(R.id.empty_text);
            buttonView = emptyView.findViewById(R.id.empty_button);
            // The helper itself is the listener, and onClick reads buttonClickListener at tap
            // time, which is why setButtonClickListener needs no update().
            buttonView.setOnClickListener(this);
            update();
        }
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void hide() {
        // Before any show() there is no placeholder to hide, but the list is still made visible.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void setEmptyImage(int imageRes) {
        this.imageRes = imageRes;
        update();
    }

    public void setIconVisible(boolean visible) {
        this.iconVisible = visible;
        update();
    }

    public void setEmptyText(CharSequence text) {
        this.text = text;
        update();
    }

    public void setButtonVisible(boolean visible) {
        this.buttonVisible = visible;
        update();
    }

    public void setButtonText(CharSequence buttonText) {
        this.buttonText = buttonText;
        update();
    }

    /** With the action enabled, a tap anywhere on the placeholder does what the button does. */
    public void setActionEnabled(boolean enabled) {
        this.actionEnabled = enabled;
        update();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void applyTheme(Theme theme) {
        this.theme = theme;
        update();
    }

    @Override
    public void onClick(View v) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }

    private void update() {
        if (emptyView == null) {
            return;
        }
        // A resource of 0 counts as no image: nothing is loaded and the icon is hidden even when
        // iconVisible is true.
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        imageView.setVisibility(iconVisible && imageRes != 0 ? View.VISIBLE : View.GONE);
        textView.setText(text);
        buttonView.setText(buttonText);
        buttonView.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
        // setOnClickListener(null) does not make a view unclickable, so clickability is reset
        // explicitly; otherwise a disabled placeholder would still swallow taps.
        emptyView.setOnClickListener(actionEnabled ? this : null);
        emptyView.setClickable(actionEnabled);
        // With no theme, the colours from the layout stay as they are.
        if (theme != null) {
            textView.setTextColor(theme.getTextColor());
            buttonView.setTextColor(theme.getAccentColor());
        }
    }
}
