/*
 * Supplies the fixed catalogue of seven visualizer effects, each built from a label string, an
 * icon, a blurred icon and a color resource.
 */
package app.media.util;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import visualizer.EffectItem;

public abstract class EffectList {
    /**
     * Returns a fresh untyped list on each call, holding EffectItem objects in order 1 through 7,
     * so list positions follow the numbered resources and callers can change the list without
     * affecting later calls.
     */
    public static List createEffectList() {
        List effectList = new ArrayList();
        effectList.add(new EffectItem(R.string.effect_1, R.drawable.effect_icon_1, R.drawable.effect_icon_blur_1, R.color.effect_color_1));
        effectList.add(new EffectItem(R.string.effect_2, R.drawable.effect_icon_2, R.drawable.effect_icon_blur_2, R.color.effect_color_2));
        effectList.add(new EffectItem(R.string.effect_3, R.drawable.effect_icon_3, R.drawable.effect_icon_blur_3, R.color.effect_color_3));
        effectList.add(new EffectItem(R.string.effect_4, R.drawable.effect_icon_4, R.drawable.effect_icon_blur_4, R.color.effect_color_4));
        effectList.add(new EffectItem(R.string.effect_5, R.drawable.effect_icon_5, R.drawable.effect_icon_blur_5, R.color.effect_color_5));
        effectList.add(new EffectItem(R.string.effect_6, R.drawable.effect_icon_6, R.drawable.effect_icon_blur_6, R.color.effect_color_6));
        effectList.add(new EffectItem(R.string.effect_7, R.drawable.effect_icon_7, R.drawable.effect_icon_blur_7, R.color.effect_color_7));
        return effectList;
    }
}
