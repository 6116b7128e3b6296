/*
 * Dropdown popup listing the saved equalizer effects so one can be selected, or long-pressed to
 * open the rename and delete menu. Items come from EqualizerState.getEffects, skipping index 0,
 * and each item's id is its list index, which is how clicks map back to selectIndex and to the
 * effect list. The entry whose id equals the state's current effect index is drawn in the theme
 * highlight color. The popup is capped at two thirds of the screen width and half its height, and
 * hangs 8 dp below its anchor.
 */
package app.equalizer.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.DropdownPopupBase;

import res.ResourceUtil;

import app.sound.AudioEffectManager;
import app.sound.EqualizerState;

import app.popup.MenuItem2;

import theme.Theme;

import util.AppHolder;
import util.DensityUtil;
import app.util.ListUtils;
import util.ScreenUtils;

 public class EffectPopupMenu extends DropdownPopupBase {
    /**
     * One icon per built-in effect, ordered by effect id from id 2; getIconRes indexes it with the
     * id minus 2.
     */
    public static int[] iconResIds = new int[]{R.drawable.vector_effect_normal,
            R.drawable.vector_effect_classical,
            R.drawable.vector_effect_dance,
            R.drawable.vector_effect_straightness,
            R.drawable.vector_effect_folk,
            R.drawable.vector_effect_heavymetal,
            R.drawable.vector_effect_hiphop,
            R.drawable.vector_effect_jazz,
            R.drawable.vector_effect_pop,
            R.drawable.vector_effect_rock,
            R.drawable.vector_effect_acoustic,
            R.drawable.vector_effect_bassboost,
            R.drawable.vector_effect_trebleboost,
            R.drawable.vector_effect_vocalboost,
            R.drawable.vector_effect_headphone,
            R.drawable.vector_effect_deep,
            R.drawable.vector_effect_electronic,
            R.drawable.vector_effect_latin,
            R.drawable.vector_effect_loud,
            R.drawable.vector_effect_lounge,
            R.drawable.vector_effect_piano,
            R.drawable.vector_effect_rb};
    private final EqualizerState effectManager;

    public EffectPopupMenu(BaseActivity activity) {
        super(activity, false);
        this.effectManager = AudioEffectManager.getInstance().getEqualizerState();
        init();
    }

    // Ids outside the icon table fall back to the user-defined icon.
    public static int getIconRes(Effect effect) {
        // With 22 icons, id 2 maps to the first and id 23 to the last; id 1 or id 24 gets the
        // user-defined icon.
        int i = effect.getId() - 2;
        if (i < 0 || i >= EffectPopupMenu.iconResIds.length) {
            return R.drawable.vector_effect_defined;
        }
        return EffectPopupMenu.iconResIds[i];
    }

    private int getCurrentIndex() {
        return this.effectManager.getEffectIndex();
    }

    @Override
    protected void tintIcon(ImageView imageView, MenuItem2 menuItem, Theme theme) {
        super.tintIcon(imageView, menuItem, theme);
        // As a color int, -1 is opaque white, used for every item that is not the current one.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(menuItem.getId() == getCurrentIndex() ? theme.getHighlightColor() : -1));
    }

    @Override
    protected void tintText(TextView textView, MenuItem2 menuItem, Theme theme) {
        super.tintText(textView, menuItem, theme);
        textView.setTextColor(menuItem.getId() == getCurrentIndex() ? theme.getHighlightColor() : -1);
    }

    @Override
    protected List createItems() {
        List arrayList = new ArrayList();
        List<Effect> effects = effectManager.getEffects();
        // Starting at 1 leaves the first effect out of the menu, while ids stay equal to list
        // indexes so clicks and highlighting line up.
        int i = 1;
        while (i < effects.size()) {
            Effect effect = effects.get(i);
            int iconRes = getIconRes(effect);
            arrayList.add(MenuItem2.create(i).setTitle(effect.getName()).setIcon(iconRes));
            i++;
        }
        return arrayList;
    }

    @Override
    protected int computeWidth(List list) {
        // Takes the smaller of the natural width and two thirds of the screen, e.g. at most 720 px
        // on a 1080 px wide screen.
        return Math.min(super.computeWidth(list), (ScreenUtils.getScreenWidth(this.activity) * 2) / 3);
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        // The popup is dismissed before the selection is applied.
        dismiss();
        this.effectManager.selectIndex(menuItem.getId());
    }

    @Override
    protected boolean onItemLongClick(MenuItem2 menuItem) {
        List effects = this.effectManager.getEffects();
        int id = menuItem.getId();
        // An id outside the current list opens nothing; the method still returns true, so the long
        // press is consumed either way.
        if (ListUtils.isValidIndex(effects, id)) {
            dismiss();
            EffectDialogs.showEffectMenu(this.activity, (Effect) effects.get(id));
        }
        return true;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ResourceUtil.getDrawable(AppHolder.getInstance().getTheme(), R.drawable.popup_menu_night_bg);
    }

    @Override
    protected int getMaxHeight() {
        // Half the screen height caps the list; past that it scrolls, with the scrollbar enabled
        // in setupListView.
        return ScreenUtils.getScreenHeight(this.activity) / 2;
    }

    @Override
    protected void setupListView(View view) {
        super.setupListView(view);
        this.listView.setVerticalScrollBarEnabled(true);
        this.listView.setScrollbarFadingEnabled(true);
    }

    @Override
    protected void showAt(View view) {
        // Anchors below the view with no horizontal offset and an 8 dp vertical gap converted to
        // pixels.
        this.popup.showAsDropDown(view, 0, DensityUtil.dp2px(this.activity, 8.0f));
    }
}
