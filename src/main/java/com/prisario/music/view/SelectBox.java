/*
 * Keeps a toggled selected state and reports every change to a single listener, marking whether a
 * tap caused it. Both taps and setSelected go through changeSelected, which is the only place that
 * notifies.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import media.video.hdplayer.videoplayer.R;

/** A check box drawn as an image: a tap toggles its selected state. */
public class SelectBox extends AppCompatImageView {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.selector_select_box);
        setClickable(true);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            // Toggles before calling super, so a click listener already sees the new state. A
            // disabled box still reports the click but does not change.
            changeSelected(!isSelected(), true);
        }
        return super.performClick();
    }

    @Override
    public void setSelected(boolean selected) {
        // Routed through changeSelected so that changes made from code also notify the listener,
        // with fromUser false.
        changeSelected(selected, false);
    }

    private void changeSelected(boolean selected, boolean fromUser) {
        // Setting the current value again changes nothing and sends no callback.
        if (selected == isSelected()) {
            return;
        }
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(this, fromUser, selected);
        }
    }
}
