/*
 * Lets the user pick an accent color either from a grid of preset swatches or from a free-form
 * picker on the second page of a flipper, and applies it only when OK is pressed. The swatch
 * adapter, the picker view and the default-color toggle all write into one selectedColor field.
 * Each handler re-syncs the other views so the swatch selection, picker position and default
 * toggle agree. onCreateView must run before any click or color callback, because those handlers
 * dereference the views and theme it assigns. The picker's height is matched to the flipper after
 * layout, both on start and after a configuration change.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.ColorPickerView;

import media.video.hdplayer.videoplayer.R;

import app.media.util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.ViewUtil;

import app.theme.AccentColorCallback;

import adapter.AccentColorAdapter;

import theme.Theme;
import theme.ThemeManager;

import decoration.GridSpacingDecoration;

public class AccentColorPickerDialog extends BaseDialog implements AccentColorAdapter.OnAccentColorSelectListener, View.OnClickListener, ColorPickerView.OnColorChangedListener {
    private AccentColorAdapter colorAdapter;
    private ColorPickerView colorPicker;
    private RecyclerView colorRecycler;
    private ViewFlipper colorFlipper;
    /**
     * Color that OK will apply. It starts as the theme's current color and is overwritten by
     * swatch taps, picker drags and the default toggle.
     */
    private int selectedColor;
    /**
     * Captured once in onCreateView; every default-color comparison in this class uses this
     * instance.
     */
    private Theme theme;
    private View backButton;
    /**
     * Its selected state mirrors whether selectedColor equals the theme's default color, and
     * onClick reads it to ignore taps when the default is already chosen.
     */
    private View defaultSelectView;
    private View titleView;
    private View defaultSelectText;

    /**
     * Makes the picker exactly as tall as the flipper so both pages occupy the same height. The
     * work is posted because the flipper has no measured height until it has been laid out. If the
     * picker has no layout params yet, nothing changes.
     */
    private void updatePickerHeight() {
        if (this.colorPicker != null) {
            this.colorPicker.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = colorPicker.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = colorFlipper.getHeight();
                        colorPicker.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * Called by the picker as the user drags. The default toggle lights only on an exact match, so
     * a color one step away from the default clears it.
     */
    @Override
    public void onColorChanged(int color) {
        this.selectedColor = color;
        boolean isDefault = color == theme.getDefaultThemeColor();
        this.defaultSelectView.setSelected(isDefault);
        this.defaultSelectText.setSelected(isDefault);
    }

    /**
     * On short landscape screens (under 500dp tall) the width is taken from the screen height
     * instead of the base sizing: a screen 720px tall gives (int)(720 * 0.9) = 648px. All other
     * cases defer to BaseDialog.
     */
    @Override
    protected int getDialogWidth(Configuration configuration) {
        if (ScreenUtils.isLandscape(configuration) && ScreenUtils.getScreenHeightDp(this.activity) < 500) {
            return (int) (ScreenUtils.getScreenHeight(this.activity) * 0.9f);
        }
        return super.getDialogWidth(configuration);
    }

    /**
     * Styles views by tag and returns true when the tag was handled here, so the base styling is
     * not also applied. The select box and message text each get a two-color state list that
     * includes the default theme color; unknown tags fall through to super.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.isLightTheme() ? 1711276032 : -2130706433, theme.getDefaultThemeColor()));
            return true;
        } else if ("dialogSelectMessage".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getSecondaryTextColor(), theme.getDefaultThemeColor()));
            return true;
        } else if (!"itemTextColor".equals(tag)) {
            return super.interpretTag(theme, tag, view);
        } else {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isLightTheme() ? ViewCompat.MEASURED_STATE_MASK : -1);
                // Only clickable icons get a pressed-state background; non-clickable icons keep
                // theirs.
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.isLightTheme() ? 855638016 : 872415231));
                }
            }
            // The tag is consumed even when the view is not an ImageView, so such a view gets no
            // styling from here or from the base class.
            return true;
        }
    }

    /**
     * One listener serves the three buttons and both default-toggle views. Any id that is not one
     * of the three buttons is treated as a tap on the default toggle.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // The dialog is dismissed before the color is applied, and OK applies the color even
            // when it is unchanged.
            dismiss();
            AccentColorCallback.getInstance().applyAccentColor(this.selectedColor);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_previous) {
            // Back returns from the custom picker (child 1) to the swatch grid (child 0) and
            // restores the title that onCustomColorClick hid.
            backButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            colorFlipper.setDisplayedChild(0);
        } else if (!this.defaultSelectView.isSelected()) {
            this.selectedColor = theme.getDefaultThemeColor();
            this.colorPicker.setColor(this.selectedColor);
            this.colorAdapter.setSelectedColor(this.selectedColor);
            this.defaultSelectView.setSelected(true);
            this.defaultSelectText.setSelected(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The flipper's size can change with the configuration, so the picker height is recomputed
        // after the next layout pass.
        updatePickerHeight();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        android.view.View inflate = inflater.inflate(R.layout.dialog_accent_color_picker, null);
        this.theme = ThemeManager.getInstance().getCurrentTheme();
        this.colorFlipper = inflate.findViewById(R.id.accent_color_flipper);

        // Fade in and fade out of 150ms each for page switches. Separate Animation objects are
        // used because the incoming and outgoing pages animate at the same time.
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(150);
        this.colorFlipper.setInAnimation(alphaAnimation);
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(150);
        this.colorFlipper.setOutAnimation(alphaAnimation);

        this.colorPicker = inflate.findViewById(R.id.accent_color_picker);
        this.colorPicker.setOnColorChangedListener(this);

        this.colorRecycler = inflate.findViewById(R.id.accent_color_recycler);
        // 8dp gap between swatches, converted to pixels for the current density.
        this.colorRecycler.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp2px(this.activity, 8.0f)));

        this.colorAdapter = new AccentColorAdapter(inflater, AccentColorCallback.accentColors);
        this.colorAdapter.setOnAccentColorSelectListener(this);
        // Four swatches per row.
        this.colorRecycler.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.colorRecycler.setAdapter(this.colorAdapter);

        this.defaultSelectView = inflate.findViewById(R.id.accent_color_default_select);
        this.defaultSelectText = inflate.findViewById(R.id.accent_color_default_text);
        this.defaultSelectView.setOnClickListener(this);
        this.defaultSelectText.setOnClickListener(this);

        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        this.backButton = inflate.findViewById(R.id.dialog_button_previous);
        this.backButton.setOnClickListener(this);
        // The dialog opens on the swatch page, so back is hidden and the title is shown;
        // onCustomColorClick reverses both.
        this.backButton.setVisibility(View.GONE);

        this.titleView = inflate.findViewById(R.id.dialog_picker_title);
        this.titleView.setVisibility(View.VISIBLE);

        // The picker, the adapter and the default toggle all start from the theme's current color,
        // so pressing OK at once re-applies the same color.
        this.selectedColor = this.theme.getThemeColor();
        boolean isDefault = this.theme.getThemeColor() == this.theme.getDefaultThemeColor();
        this.defaultSelectView.setSelected(isDefault);
        this.defaultSelectText.setSelected(isDefault);
        this.colorPicker.setColor(this.selectedColor);
        this.colorAdapter.setSelectedColor(this.theme.getThemeColor());
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // First sizing of the picker once the dialog is started.
        updatePickerHeight();
    }

    /**
     * Invoked by the adapter's custom entry. The picker page already shows selectedColor, because
     * every other path that changes the color also calls setColor on the picker.
     */
    @Override
    public void onCustomColorClick() {
        this.colorFlipper.setDisplayedChild(1);
        this.backButton.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.GONE);
    }

    /**
     * Swatch tap: records the color, recomputes the default toggle, and moves the picker to the
     * same color so the custom page starts from it.
     */
    @Override
    public void onColorSelected(int color) {
        this.selectedColor = color;
        boolean isDefault = color == this.theme.getDefaultThemeColor();
        this.defaultSelectView.setSelected(isDefault);
        this.defaultSelectText.setSelected(isDefault);
        this.colorPicker.setColor(color);
    }
}
