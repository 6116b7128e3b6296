/*
 * Draws the image centre-cropped inside a circle and turns the whole view with an endless linear
 * animator on its rotation property. setRotateEnabled starts, pauses or resumes that animator, and
 * detaching cancels it.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/** A round picture (a record) that turns slowly while rotation is on. */
public class JYRotationalImageView extends AppCompatImageView {
    private final ObjectAnimator animator;
    private final Path clip = new Path();

    public JYRotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        // One full turn every 20 seconds, repeated forever at constant speed.
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    /** Starts or pauses the turning; it resumes from where it stopped. */
    public void setRotateEnabled(boolean enabled) {
        if (enabled) {
            // Resuming keeps the current angle, whereas starting again would jump back to 0
            // degrees.
            if (animator.isPaused()) {
                animator.resume();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        } else if (animator.isRunning()) {
            animator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the endless animation for a detached view; after that, the next
        // setRotateEnabled(true) starts again from 0.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side, so a non-square view shows a centred circle.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
