/*
 * Lets the user drag the subtitle child up and down and remembers where it was left for each media
 * item. A drag anchors the subtitle to the top or bottom edge, depending on which half of the
 * layout holds its centre, and sets the margin from that edge. The side (1 top, 2 bottom) and an
 * orientation flag are packed into one int and stored, along with the margin, on the media item.
 * The library write runs on a background thread after a 1 s delay. setMediaItem and orientation
 * changes replay the stored values, and setSafeMargins can impose minimum edge margins.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.AudioController;
import state.StateChangeEvent;

import app.ad.DelayedRunner;
import concurrent.ThreadPool;

import bus.EventBus;

import subtitleevent.SubtitlePositionEvent;

import app.library.MediaLibrary;

import util.DensityUtil;
import util.ScreenUtils;

public class SubtitleDragLayout extends RelativeLayout implements SubtitleView.OnTextChangeListener {

    private SubtitleView subtitleView;
    private boolean dragging;
    private final Rect subtitleBounds;
    private int touchSlop;
    private int touchY;

    private int minTopMargin, minBottomMargin;

    /**
     * -1 means nothing is recorded yet, so applyMargins leaves the current margin as it is.
     */
    private int savedBottomMargin = -1, savedTopMargin = -1, savedMargin;
    /**
     * 1 means anchored to the top, 2 anchored to the bottom; set by drags and by applyMediaItem.
     */
    private int position;
    private boolean clampMargins;
    private MediaItem mediaItem;
    private int screenWidth, screenHeight;
    /**
     * Android orientation constant: 1 portrait, 2 landscape, 0 undefined.
     */
    private int orientation;
    private int defaultMargin;

    public SubtitleDragLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.subtitleBounds = new Rect();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.screenWidth = ScreenUtils.getScreenWidth(context);
        this.screenHeight = ScreenUtils.getScreenHeight(context);
        this.orientation = getResources().getConfiguration().orientation;
        // Margin used when the media item has no saved position.
        this.defaultMargin = DensityUtil.dp2px(getContext(), 32);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SubtitleView) {
                subtitleView = (SubtitleView) child;
                break;
            }
        }
    }

    /**
     * Returns true only when the touch began inside the subtitle, so other touches fall through to
     * whatever lies below.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled())
            return false;
        if (subtitleView == null || mediaItem == null) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are captured at touch-down so the hit test uses the subtitle's current
                // place.
                subtitleBounds.set(subtitleView.getLeft(), subtitleView.getTop(), subtitleView.getRight(),
                        subtitleView.getBottom());
                touchY = (int) motionEvent.getY();
                this.dragging = this.subtitleBounds.contains((int) motionEvent.getX(), (int) motionEvent.getY());
                if (this.dragging) {
                    subtitleView.setPressed(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    subtitleView.setPressed(false);
                }
                AudioController.getInstance().dispatchCustomEvent(new StateChangeEvent());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // touchY is reset after each step, so offsetY is the movement since the
                    // previous move event; e.g. touchY 400 and a new y of 415 give +15 px.
                    int offsetY = ((int) motionEvent.getY()) - touchY;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView
                            .getLayoutParams();
                    // Anchors by the subtitle's centre. Above the middle, topMargin is its top
                    // plus the offset. Otherwise bottomMargin is the gap below its bottom minus
                    // the offset; e.g. a 1000 px layout, subtitle bottom 900 and offset +15 give
                    // 85.
                    if (subtitleView.getTop() + (subtitleView.getHeight() / 2) < getHeight() / 2) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.bottomMargin = 0;
                        // Never below 0, or below the safe minimum while clamping is on.
                        layoutParams.topMargin = Math.max(clampMargins ? minTopMargin : 0,
                                subtitleView.getTop() + offsetY);
                        savedTopMargin = layoutParams.topMargin;
                        savedBottomMargin = 0;
                        position = 1;
                    } else {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = Math.max(clampMargins ? minBottomMargin : 0,
                                (getHeight() - subtitleView.getBottom()) - offsetY);
                        savedBottomMargin = layoutParams.bottomMargin;
                        savedTopMargin = 0;
                        position = 2;
                    }
                    subtitleView.setLayoutParams(layoutParams);
                    touchY = (int) motionEvent.getY();
                    // Each move step records the margin and hands a save to saveSubtitlePosition.
                    updateSavedPosition();
                }
                break;
        }
        return this.dragging;
    }

    // 低 30 位为位置
    public static int unpackValue(int i) {
        // E.g. 0x40000002 gives 2, the bottom anchor.
        return i & 0x3fffffff;
    }

    // 高 2 位为方向标志
    public static int unpackFlags(int i) {
        // E.g. 0x40000002 gives 0x40000000, which updateSavedPosition writes for portrait;
        // Integer.MIN_VALUE marks any other orientation.
        return i & 0xc0000000;
    }

    public void setAlignment(int alignment) {
        if (this.subtitleView != null) {
            this.subtitleView.setAlignment(alignment);
        }

    }

    /**
     * With clamping on, raises the margin on the anchored edge to its minimum when it falls below.
     * With clamping off, restores the margin recorded by the last drag or load, unless none was
     * recorded.
     */
    private void applyMargins(boolean refresh) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;
        int topMargin = layoutParams.topMargin;
        // Only 2 means bottom; every other value is handled as top.
        if (this.position == 2) {
            if (this.clampMargins) {
                if (bottomMargin < this.minBottomMargin) {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = this.minBottomMargin;
                }
            } else if (this.savedBottomMargin != -1) {
                layoutParams.bottomMargin = this.savedBottomMargin;
            }
        } else if (this.clampMargins) {
            if (topMargin < this.minTopMargin) {
                layoutParams.topMargin = this.minTopMargin;
                layoutParams.bottomMargin = 0;
            }
        } else if (this.savedTopMargin != -1) {
            layoutParams.topMargin = this.savedTopMargin;
        }
        this.subtitleView.setLayoutParams(layoutParams);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        applyMediaItem();
    }

    /**
     * Decodes lrcPosition into the side in the low bits and the orientation it was saved in from
     * the high bits (0x40000000 becomes 1, MIN_VALUE becomes 2, 0 stays unknown). lrcMargin holds
     * the saved margin in pixels.
     */
    private void applyMediaItem() {
        if (this.mediaItem != null) {
            int duration = this.mediaItem.getLrcPosition();
            this.position = unpackValue(duration);
            RelativeLayout.LayoutParams layoutParams;
            int year = this.mediaItem.getLrcMargin();
            int unpackFlags = unpackFlags(duration);
            if (1073741824 == unpackFlags) {
                unpackFlags = 1;
            } else if (Integer.MIN_VALUE == unpackFlags) {
                unpackFlags = 2;
            }
            if (duration == 0 || this.position == 0) {
                // Nothing saved: uses the default, scaled by width/height outside portrait; e.g. a
                // 64 px default with width 1080 and height 1920 gives 64*1080/1920 = 36.
                year = this.orientation == 1 ? this.defaultMargin : (this.defaultMargin * this.screenWidth) / this.screenHeight;
            }
            layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            // 保存时的方向与当前不同时按屏幕比例换算
            if (!(unpackFlags == 0 || unpackFlags == this.orientation)) {
                // E.g. 100 px saved in landscape and shown in portrait with width 1080 and height
                // 1920 becomes 100*1920/1080 = 177 after integer division.
                year = this.orientation == 1 ? (year * this.screenHeight) / this.screenWidth : (year * this.screenWidth) / this.screenHeight;
            }
            if (this.position == 1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.bottomMargin = 0;
                layoutParams.topMargin = year;
                this.savedTopMargin = year;
                this.savedBottomMargin = 0;
            } else {
                // Any side other than 1, including 0 for unsaved items, falls back to the bottom
                // and normalises position to 2.
                this.position = 2;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = year;
                this.savedTopMargin = 0;
                this.savedBottomMargin = year;
            }
            this.subtitleView.setLayoutParams(layoutParams);
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.orientation = newConfig.orientation;
        // Undefined orientation (0) leaves the current placement untouched.
        if (this.orientation == 1 || this.orientation == 2) {
            applyMediaItem();
        }
    }

    private static int packFlags(int flags, int value) {
        // Keeps the top 2 bits of flags and the low 30 bits of value, e.g. packFlags(0x40000000,
        // 2) = 0x40000002.
        return flags & 0xc0000000 | value & 0x3fffffff;
    }

    /**
     * Updates the media item at once, so later reads see the new values. After 1000 ms, the
     * library write and SubtitlePositionEvent run on the thread pool executor. The runnable
     * captures the item at call time, so a later setMediaItem does not redirect a pending write.
     */
    private void saveSubtitlePosition(int packedPosition) {
        if (this.mediaItem != null) {
            final MediaItem mediaItem = this.mediaItem;
            mediaItem.setLrcPosition(packedPosition);
            mediaItem.setLrcMargin(this.savedMargin);
            DelayedRunner.runDelayed("updateSubtitlePosition", new Runnable() {
                public void run() {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        public void run() {
                            MediaLibrary.updateMediaPosition(mediaItem.getId(), mediaItem.getLrcMargin(), mediaItem.getLrcPosition());
                            EventBus.getDefault().post(new SubtitlePositionEvent(mediaItem));
                        }
                    });
                }
            }, 1000);
        }
    }

    private void updateSavedPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.subtitleView.getLayoutParams();
        // Drags zero the edge that is not anchored, so the larger margin is the anchored one.
        this.savedMargin = Math.max(layoutParams.topMargin, layoutParams.bottomMargin);
        saveSubtitlePosition(packFlags(this.orientation == 1 ? 1073741824 : Integer.MIN_VALUE, this.position));
    }

    @Override
    public void onTextChanged(String str) {
    }

    /**
     * A positive bottom minimum is cut by 8 dp in landscape and raised by 24 dp otherwise. If
     * dp2px gives 2 px per dp, 100 becomes 84 or 148. Zero or negative values and the top minimum
     * are stored as given, then the current placement is rechecked.
     */
    public void setSafeMargins(boolean clampMargins, int bottomMargin, int topMargin, boolean refresh) {
        this.clampMargins = clampMargins;
        if (bottomMargin > 0 && ScreenUtils.isLandscape(getContext())) {
            bottomMargin -= DensityUtil.dp2px(getContext(), 8);
        } else if (bottomMargin > 0) {
            bottomMargin += DensityUtil.dp2px(getContext(), 24);
        }
        this.minBottomMargin = bottomMargin;
        this.minTopMargin = topMargin;
        applyMargins(refresh);
    }
}
