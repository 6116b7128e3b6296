/*
 * Shows the now-playing cover and shrinks it in effect mode by scaling the view. Scaling changes
 * only how the view is drawn, not its measured size, so the layout around it does not move when
 * the mode changes.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.util.MediaSetUtil;

/**
 * The now-playing record: the track's cover, turning while it plays. In effect mode it shrinks to
 * leave room for the visual effect drawn round it.
 */
public class RotationalView extends JYRotationalImageView {
    private static final float EFFECT_SCALE = 0.7f;

    public RotationalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectMode(boolean effectMode) {
        setScaleX(effectMode ? EFFECT_SCALE : 1f);
        setScaleY(effectMode ? EFFECT_SCALE : 1f);
    }

    /** Shows the default cover until the item's own cover is loaded. */
    public void setMediaItem(MediaItem item) {
        // The default icon is set only when no drawable is shown, so a cover that is already set
        // is never replaced by it.
        if (getDrawable() == null) {
            setImageResource(MediaSetUtil.getSetIcon(-1));
        }
    }
}
