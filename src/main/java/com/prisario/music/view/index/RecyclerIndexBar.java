/*
 * Divides its padded height into equal cells, one per letter, and draws each letter centred in its
 * cell. A touch's y is mapped back to the same cell to tell the listener which index was touched.
 * setLetters copies the list, so the caller may keep changing its own.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical strip of section letters beside a list; touching a letter reports it. */
public class RecyclerIndexBar extends View {

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    private OnIndexSelectedListener listener;

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        this.letters.addAll(letters);
        invalidate();
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            // Subtracting the mean of ascent and descent shifts the baseline so that the middle of
            // the glyphs, not their baseline, sits at the cell centre.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
            // With 540 px and 27 letters a cell is 20 px, so y = 45 gives index 2. Touches above
            // or below the cells give an out-of-range index and are dropped.
            int index = (int) ((event.getY() - getPaddingTop()) / cell);
            if (listener != null && index >= 0 && index < letters.size()) {
                listener.onIndexSelected(index);
            }
        }
        // Claims the whole gesture, even outside the letters, so that move events keep arriving. A
        // letter is reported on every move, and repeats while the finger stays in one cell.
        return true;
    }
}
