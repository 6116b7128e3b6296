/*
 * Animates three bars from a repeating 0..1 phase: the animator stores each value and invalidates,
 * and onDraw turns the phase into bar heights. setVisibility(boolean) and the attach and detach
 * callbacks keep the animator running only while the view is shown and attached.
 */
package com.prisario.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import theme.ThemeManager;

/** The "now playing" mark of a list row: three bars that bounce while the mark is shown. */
public class PlayStateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /** Shows the mark and starts its bars, or hides it and stops them. */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Not started while detached; onAttachedToWindow starts it later if the view is visible by
        // then.
        if (visible && isAttachedToWindow()) {
            animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read from the current theme on every frame, so a theme change shows on the next draw.
        paint.setColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        // Five slots of width / 5, with bars in slots 0, 2 and 4 and gaps between them.
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            // Each bar runs a third of a cycle behind the one before it.
            double angle = 2 * Math.PI * (phase + i / 3f);
            // Heights run from 30% to 100% of the view. At phase 0, bar 0 sits at 30%, and bars 1
            // and 2 (120° and 240°) reach 0.3 + 0.7 × 0.866 ≈ 91%.
            float height = getHeight() * (0.3f + 0.7f * (float) Math.abs(Math.sin(angle)));
            float left = barWidth * (i * 2);
            canvas.drawRect(left, getHeight() - height, left + barWidth, getHeight(), paint);
        }
    }
}
