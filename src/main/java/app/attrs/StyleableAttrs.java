package app.attrs;

import media.video.hdplayer.videoplayer.R;

/** Attribute sets of the app's custom views, in ascending id order as obtainStyledAttributes needs. */
public class StyleableAttrs {
    /** FastScroller: 0 auto hide, 1 hide delay, 2 handle, 3 track, 4-9 the bubble. */
    public static final int[] fastScrollerAttrs = {
            R.attr.fastScrollAutoHide, R.attr.fastScrollAutoHideDelay, R.attr.fastScrollBarHandleColor,
            R.attr.fastScrollBarTrackColor, R.attr.fastScrollBubbleColor, R.attr.fastScrollBubbleMinWidth,
            R.attr.fastScrollBubbleRadius, R.attr.fastScrollBubbleSide, R.attr.fastScrollBubbleTextColor,
            R.attr.fastScrollBubbleTextSize
    };
}
