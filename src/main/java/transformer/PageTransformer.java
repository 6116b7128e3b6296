/*
 * Scales and fades ViewPager pages by their distance from the centre.
 */
package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A carousel look: the pages beside the current one are drawn smaller and fainter. */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and ±1 one page away; clamping keeps farther pages at
        // the minimum. At 0.5 the page gets scale 0.9 and alpha 0.75.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
