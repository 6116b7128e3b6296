/*
 * Draws a draggable scrollbar handle and a section-label toast on a FastScrollRecyclerView, and
 * fades the handle out when idle. The owning view feeds touch events to onTouchEvent, positions
 * the handle with setHandlePosition and paints it through draw. Scrolling the list makes the
 * handle fully opaque and, with autoHide on, posts hideRunnable on the list after hideDelay ms;
 * ending a drag posts it too. That runnable starts a 200 ms ObjectAnimator that drives setAlpha
 * from 255 to 0. The alpha field, the dragging flag and the single shared hideRunnable tie these
 * paths together, so each hide request first cancels the pending one.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import res.ResourceUtil;

import app.attrs.StyleableAttrs;

import animation.FadeInterpolator;

import media.video.hdplayer.videoplayer.R;

import util.DensityUtil;
import util.ViewUtil;

public class FastScroller {
    private boolean autoHide;
    private final FastScrollRecyclerView recyclerView;
    private final Animator fadeAnimator;
    private Drawable handleDrawable;
    final private int handleHeight;
    final private int handleWidth;
    private FastScrollToast toast;
    /**
     * Reused by isPointInHandle on every touch, so hit tests allocate no Rect.
     */
    private final Rect touchBounds = new Rect();
    private final int touchSlop;
    private boolean dragging;
    private int hideDelay;
    private int lastTouchY;
    private final Runnable hideRunnable;
    private FastScrollRecyclerView.FastScrollListener scrollListener;
    private final Point handlePosition;
    private int touchOffset;
    /**
     * Current handle opacity, from 0 to 255; startFadeOut only begins the fade from exactly 255,
     * and isShowing treats any nonzero value as visible.
     */
    private int alpha;
    private final int horizontalOffset = 0;

    public FastScroller(Context context, FastScrollRecyclerView recyclerView, AttributeSet attrs) {
        // (-1, -1) marks the handle as unpositioned, so draw paints nothing until
        // setHandlePosition supplies real coordinates.
        this.handlePosition = new Point(-1, -1);
        this.recyclerView = recyclerView;
        // The toast must exist before the setBubble* calls below, because each of them forwards to
        // it.
        toast = new FastScrollToast(context, recyclerView);
        handleHeight = DensityUtil.dp2px(context, 44.0f);
        handleWidth = DensityUtil.dp2px(context, 29.0f);
        // mutate() gives this handle its own drawable state, so the alpha changes made here do not
        // alter other users of the same resource. It must be assigned before setAlpha(0) below,
        // which writes to it.
        handleDrawable = ResourceUtil.getDrawable(context, R.drawable.vector_scroll_bar).mutate();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.fastScrollerAttrs, 0, 0);
        try {
            // Each styled attribute falls back to a default when absent: auto-hide on, a 1500 ms
            // delay, a semi-opaque white bubble and black text.
            autoHide = array.getBoolean(0, true);
            hideDelay = array.getInteger(1, 1500);
            setBubbleBackgroundColor(array.getColor(4, 0xCCFFFFFF));
            setBubbleTextColor(array.getColor(8, Color.BLACK));
            setBubbleTextSize(array.getFloat(9, context.getResources().getDimension(R.dimen.font_size_middle)));
            setBubbleWidth(array.getDimensionPixelSize(5, DensityUtil.dp2px(context, 12.0f)));
            setBubbleRadius(array.getDimensionPixelSize(6, DensityUtil.dp2px(context, 4.0f)));
            setBubbleGravity(array.getInteger(7, 0));
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            array.recycle();
        }
        setAlpha(0);
        // The animator reaches setAlpha by reflection through the property name, which is why that
        // setter carries @Keep.
        fadeAnimator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        fadeAnimator.setInterpolator(new FadeInterpolator());
        fadeAnimator.setDuration(200);
        hideRunnable = () -> FastScroller.this.startFadeOut();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any nonzero movement brings the handle back to full opacity and restarts the
                // hide timer.
                if (dy != 0 || dx != 0) {
                    showHandle();
                }
            }
        });
    }

    private void startFadeOut() {
        // Skips the fade while the user holds the handle, or when the handle is already partly or
        // fully faded, so a running fade is not restarted.
        if (!dragging && alpha == 255) {
            fadeAnimator.start();
        }
    }

    protected void cancelHide() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(hideRunnable);
        }
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn until both coordinates have been set to non-negative values.
        if (handlePosition.x < 0 || handlePosition.y < 0) {
            return;
        }
        canvas.save();
        handleDrawable.setBounds(handlePosition.x, handlePosition.y, handlePosition.x + handleWidth, handlePosition.y + handleHeight);
        // In RTL layouts the canvas is mirrored about x = handleWidth / 2 in canvas coordinates.
        // The toast is drawn under the same transform, and restore() removes the transform for the
        // rest of the list's drawing.
        if (ViewUtil.isRtl(recyclerView)) {
            canvas.scale(-1, 1, handleWidth / 2f, handleHeight / 2f);
        }
        handleDrawable.draw(canvas);
        toast.draw(canvas);
        canvas.restore();
    }

    public int getHandleHeight() {
        return handleHeight;
    }

    public int getHandleWidth() {
        return handleWidth;
    }

    public void onScrolled2(int dx, int dy) {
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isPointInHandle(x, y)) {
                    // Stops ancestor views from intercepting the rest of this gesture once it
                    // starts on the handle.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    // Keeps the finger's offset within the handle, so later moves track the
                    // handle's top rather than the touch point.
                    touchOffset = y - handlePosition.y;
                    lastTouchY = y;
                    toast.setVisible(true);
                    cancelHide();
                    if (this.scrollListener != null) {
                        this.scrollListener.onFastScrollStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastTouchY = y;
                    boolean isReverseLayout = recyclerView.isLayoutReversed();
                    int maxScrollableHeight = recyclerView.getHeight() - handleHeight;
                    // Maps the handle top to a fraction from 0 to 1. With a 1044 px list and a 44
                    // px handle, maxScrollableHeight is 1000. Then y 600 with touchOffset 100
                    // gives 0.5, and y 50 gives -50, which is clamped to 0. A reversed layout
                    // flips these results to 0.5 and 1.0.
                    float newY = Math.max(0, Math.min(maxScrollableHeight, (y - touchOffset))) / (float) maxScrollableHeight;
                    if (isReverseLayout)
                        newY = 1 - newY;
                    String text = recyclerView.getSectionName(newY);
                    toast.setText(text);
                    // An empty section name hides the bubble rather than showing an empty label.
                    toast.setVisible(!text.isEmpty());
                    recyclerView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Touch tracking is cleared on every release; the bubble is hidden and a hide
                // scheduled only if a drag was in progress.
                touchOffset = 0;
                lastTouchY = 0;
                if (dragging) {
                    dragging = false;
                    toast.setVisible(false);
                    scheduleHide();
                }
                if (this.scrollListener != null) {
                    this.scrollListener.onFastScrollStop();
                }
                break;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isPointInHandle(int x, int y) {
        // Returns false only when neither coordinate is positive. Because horizontalOffset is
        // fixed at 0, the inset leaves the hit area equal to the drawn handle.
        if (handlePosition.x <= 0 && handlePosition.y <= 0) {
            return false;
        }
        touchBounds.set(handlePosition.x, handlePosition.y, handlePosition.x + handleWidth, handlePosition.y + handleHeight);
        touchBounds.inset(horizontalOffset, 0);
        return touchBounds.contains(x, y);
    }

    public boolean isShowing() {
        return alpha != 0;
    }

    protected void scheduleHide() {
        if (recyclerView != null) {
            // Cancelling first keeps at most one hideRunnable pending, so the delay always counts
            // from the latest call.
            cancelHide();
            recyclerView.postDelayed(hideRunnable, hideDelay);
        }
    }

    public void setAutoHide(boolean value) {
        autoHide = value;
        // Turning auto-hide on starts the timer immediately; turning it off drops any pending
        // hide.
        if (value) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }

    public void setHideDelay(int value) {
        hideDelay = value;
        // A new delay takes effect at once by rescheduling, but only while auto-hide is on.
        if (autoHide) {
            scheduleHide();
        }
    }

    public void setOnFastScrollListener(FastScrollRecyclerView.FastScrollListener fastScrollListener) {
        this.scrollListener = fastScrollListener;
    }

    // Looked up by name through the "alpha" property animator.
    @Keep
    public void setAlpha(int value) {
        this.alpha = value;
        handleDrawable.setAlpha(value);
        recyclerView.invalidate();
    }

    public void setHandleColor(int drawableId) {
        // Takes a drawable resource id. The replacement is mutated and given the current alpha, so
        // swapping it mid-fade keeps the same opacity.
        handleDrawable = ResourceUtil.getDrawable(recyclerView.getContext(), drawableId).mutate();
        handleDrawable.setAlpha(alpha);
    }

    public void setHandlePosition(int x, int y) {
        // Only a real change updates the point and passes the new handle top to the toast.
        if (handlePosition.x != x || handlePosition.y != y) {
            handlePosition.set(x, y);
            toast.setHandleY(handlePosition.y);
        }
    }

    public void setBubbleBackgroundColor(int color) {
        toast.setBackgroundColor(color);
    }

    public void setBubbleWidth(int width) {
        toast.setWidth(width);
    }

    public void setBubbleRadius(int radius) {
        toast.setRadius(radius);
    }

    public void setBubbleGravity(int gravity) {
        toast.setGravity(gravity);
    }

    public void setBubbleTextColor(int color) {
        toast.setTextColor(color);
    }

    public void setBubbleTextSize(float textSize) {
        toast.setTextSize(textSize);
    }

    public void setBubbleTypeface(Typeface typeface) {
        toast.setTypeface(typeface);
    }

    public void showHandle() {
        // Jumps straight to full opacity without animating; with alpha at 255 again, the next
        // posted hide can start the fade.
        alpha = 0xFF;
        handleDrawable.setAlpha(0xFF);
        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }
}
