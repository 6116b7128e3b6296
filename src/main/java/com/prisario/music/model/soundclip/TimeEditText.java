/*
 * Turns a typed seconds value into whole milliseconds and reports it once editing ends. The
 * constructor makes a single-line decimal field, and both the done action and focus loss lead to
 * applyInput. applyInput parses the text, clamps the result to 0..maxTime and calls the listener.
 * Callers can end input the same way through clearInputFocus.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A time in seconds with two decimals ("12.34"), as the editor shows it. A typed time is applied
 * when the field loses focus or the user presses done, capped at the maximum time.
 */
public class TimeEditText extends AppCompatEditText {

    public interface OnInputTimeChangedListener {
        void onInputTimeChanged(TimeEditText edit, String text, int milliseconds);
    }

    private OnInputTimeChangedListener listener;
    /**
     * Stays at Integer.MAX_VALUE until setMaxTime is called, so there is no upper cap by default.
     */
    private int maxTime = Integer.MAX_VALUE;

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine();
        setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the action; clearing focus then fires the focus listener
            // below, which applies the input.
            clearInputFocus();
            return true;
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                applyInput();
            }
        });
    }

    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /** Ends the input, which applies the typed time. */
    public void clearInputFocus() {
        // Either branch applies the input once: clearFocus reaches applyInput through the focus
        // listener, and without focus that listener would never fire.
        if (hasFocus()) {
            clearFocus();
        } else {
            applyInput();
        }
    }

    private void applyInput() {
        String text = getText() == null ? "" : getText().toString().trim();
        int milliseconds;
        try {
            // "12.345" gives 12345 ms and "1.2345" rounds 1234.5 up to 1235; empty or unparsable
            // text gives 0.
            milliseconds = text.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(text) * 1000);
        } catch (NumberFormatException e) {
            milliseconds = 0;
        }
        // "-3" parses to -3000 and is raised to 0, and anything above maxTime becomes maxTime. The
        // listener gets the trimmed raw text beside the clamped value, so the two can disagree.
        milliseconds = Math.max(0, Math.min(maxTime, milliseconds));
        if (listener != null) {
            listener.onInputTimeChanged(this, text, milliseconds);
        }
    }
}
