/*
 * A 3x3 pattern lock view. Touch moves add the dot under the finger to an ordered list, and onDraw
 * paints the dots, the lines between them and a line to the finger. On release, the
 * PlaybackListener gets the dot count through onSeek and, for four or more dots, the digit string
 * through onTitle; onStop marks the start of a new touch. The owner calls showWrongPattern and
 * clearPattern to mark and reset the result.
 */
package com.prisario.mediaplayer.model.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.playback.monitor.PlaybackListener;

import theme.ThemeManager;

/**
 * 手势锁：3x3 个点，按顺序连起来的点（0-8）组成密码字符串
 */
public class PatternLockView extends View {
    /**
     * Selected cells in touch order, numbered 0 to 8 row by row. No cell appears twice, so the
     * list holds at most nine.
     */
    private final List<Integer> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PlaybackListener completeListener;
    private boolean inputEnabled = true;
    private boolean wrong;
    /**
     * Finger position for the trailing line; a value of -1 in touchX means no finger is down.
     */
    private float touchX = -1;
    private float touchY;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept square so the three columns and three rows get equal cell sizes.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return getWidth() / 3f;
    }

    private float centerX(int cell) {
        // A cell index maps to column cell % 3 and row cell / 3. With a 300 px width, cell 5 is
        // column 2, row 1, centred at (250, 150).
        return (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize();
    }

    /**
     * 触摸点落在某个点的圆内时返回该点，否则返回 -1
     */
    private int cellAt(float x, float y) {
        // The hit radius is a third of a cell, about 33 px in a 300 px view, so the gaps between
        // dots select nothing.
        float radius = cellSize() / 3f;
        for (int cell = 0; cell < 9; cell++) {
            if (Math.hypot(x - centerX(cell), y - centerY(cell)) <= radius) {
                return cell;
            }
        }
        return -1;
    }

    private void addCell(float x, float y) {
        int cell = cellAt(x, y);
        // A dot already in the pattern is skipped, but the finger position still updates for the
        // trailing line.
        if (cell >= 0 && !pattern.contains(cell)) {
            pattern.add(cell);
        }
        touchX = x;
        touchY = y;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern and clears the wrong mark; onStop tells the
                // listener that input has begun.
                clearPattern();
                if (completeListener != null) {
                    completeListener.onStop();
                }
                addCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Drops the trailing line once the finger lifts.
                touchX = -1;
                invalidate();
                if (completeListener != null && !pattern.isEmpty()) {
                    completeListener.onSeek(pattern.size());
                    // Fewer than four dots only reports the count: 3 dots give onSeek(3) and no
                    // onTitle.
                    if (pattern.size() >= 4) {
                        completeListener.onTitle(getPattern());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        // Returns true so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    private String getPattern() {
        StringBuilder builder = new StringBuilder();
        for (int cell : pattern) {
            builder.append(cell);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = wrong ? Color.RED : ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        float size = cellSize();
        paint.setStyle(Paint.Style.FILL);
        for (int cell = 0; cell < 9; cell++) {
            paint.setColor(pattern.contains(cell) ? color : Color.GRAY);
            // Selected dots are drawn larger, with a radius of an eighth of a cell against a
            // twelfth for the others.
            canvas.drawCircle(centerX(cell), centerY(cell), size / (pattern.contains(cell) ? 8f : 12f), paint);
        }
        paint.setColor(color);
        paint.setStrokeWidth(size / 20f);
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
                    centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
        }
        if (touchX >= 0 && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }

    public void setOnCompleteListener(PlaybackListener listener) {
        completeListener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * 把当前手势标成错误（红色），直到下次清除
     */
    public void showWrongPattern() {
        wrong = true;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        wrong = false;
        invalidate();
    }
}
