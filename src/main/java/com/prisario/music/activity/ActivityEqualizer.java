/*
 * Lets the user view and edit the shared audio-effect state held by AudioEffectManager, and the
 * volume held by AudioHelper. bindView wires every control and seeds it by scaling each stored
 * 0..1 fraction up to that control's max. It then runs onEqualizerChanged once and registers for
 * volume callbacks, which onDestroy removes again. User input goes the other way: seek bars write
 * at once, rotary knobs write through a 100 ms DelayedRunner task, and select boxes enable their
 * dependent controls and store the flag. Subscribed change events and refreshAllControls push the
 * stored state back into the views, while interpretTag builds themed drawables for tagged views.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.EqualizerToggleButton;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import app.ad.DelayedRunner;

import app.audio.AudioHelper;

import adapter.BandAdapter;

import media.video.hdplayer.videoplayer.R;

import app.sound.AudioEffectManager;
import app.sound.EqualizerState;
import app.sound.EqualizerUtils;

import bus.Subscribe;

import app.equalizer.ui.EffectDialogs;
import app.equalizer.ui.EffectPopupMenu;

import app.popup.MenuPopup;

import theme.Theme;
import theme.ThemeManager;

import app.media.util.ColorUtil;
import util.DrawableUtil;
import util.MainThreadExecutor;
import util.StatusBarUtil;
import util.ViewUtil;

public class ActivityEqualizer extends BaseActivity implements RotateStepBar.OnRotateChangedListener, SelectBox.OnSelectChangedListener, SeekBar2.OnSeekBarChangeListener, View.OnClickListener, AudioHelper.VolumeListener {
    private NestedScrollView scrollView;
    private SelectBox equalizerBox;
    private TextView equalizerText;
    private ImageView equalizerTextImage;
    private ImageView equalizerTextArrow;
    private View equalizerTextLayout;
    private RecyclerView equalizerRecycler;
    private BandAdapter adapter;
    private TextView reverbText;
    private RotateStepBar bassRotateBar;
    private RotateStepBar virtualRotateBar;
    private SelectBox volumeBoostBox;
    private SeekBar2 volumeSeekBar;
    private SeekBar2 volumeBoostSeekBar;
    private SelectBox balanceBox;
    private RotateStepBar leftRotateBar;
    private RotateStepBar rightRotateBar;

    @Override
    protected void bindView(View view, Bundle bundle) {
        // True when there is no intent or no "show_volume" extra, so the volume section is hidden
        // only when startWithVolume passed false.
        boolean showVolumeByDefault = getIntent() == null || getIntent().getBooleanExtra("show_volume", true);
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_equalizer);
        toolbar.setOnMenuItemClickListener(item -> {
            EffectDialogs.showResetDialog(ActivityEqualizer.this);
            return true;
        });
        scrollView = findViewById(R.id.equalizer_scroll_view);
        equalizerBox = findViewById(R.id.equalizer_box);
        equalizerBox.setOnSelectChangedListener(this);
        equalizerText = findViewById(R.id.equalizer_text);
        equalizerTextImage = findViewById(R.id.equalizer_text_image);
        equalizerTextImage.setOnClickListener(this);
        equalizerTextArrow = findViewById(R.id.equalizer_text_arrow);
        // These tint lists react to the enabled and selected states that onEqualizerChanged later
        // sets on the image and arrow.
        ImageViewCompat.setImageTintList(equalizerTextImage, createTextImageTint());
        ImageViewCompat.setImageTintList(equalizerTextArrow, createArrowTint());
        equalizerTextLayout = view.findViewById(R.id.equalizer_text_layout);
        equalizerTextLayout.setOnClickListener(this);
        equalizerRecycler = findViewById(R.id.equalizer_recycler);
        adapter = new BandAdapter(getLayoutInflater());
        adapter.setBandFrequencies(EqualizerUtils.getBandFrequencies());
        adapter.setOnSeekBarChangeListener(this);
        // The adapter gets its band frequencies and enabled flag before it is attached, so the
        // first bind already reflects the stored state.
        adapter.setEqualizerEnabled(AudioEffectManager.getInstance().isEqualizerEnabled());
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        equalizerRecycler.setLayoutManager(layoutManager);
        equalizerRecycler.setAdapter(adapter);
        layoutManager.attachToRecyclerView(equalizerRecycler);
        reverbText = findViewById(R.id.equalizer_reverb);
        View reverbLayout = findViewById(R.id.equalizer_reverb_layout);
        // The reverb row gets a two-color selector background built in code rather than from the
        // layout.
        ViewUtil.setBackground(reverbLayout, DrawableUtil.createSelector(0xff181e26, 0x1affffff));
        reverbLayout.setOnClickListener(this);
        // The stored reverb index is used directly as a position in the reverb name array, see
        // showReverbText.
        showReverbText(AudioEffectManager.getInstance().getReverbIndex());
        bassRotateBar = findViewById(R.id.equalizer_bass_rotate);
        bassRotateBar.setOnRotateChangedListener(this);
        virtualRotateBar = findViewById(R.id.equalizer_virtual_rotate);
        virtualRotateBar.setOnRotateChangedListener(this);
        // Stored values are fractions, and the int cast truncates: a bass of 0.333 with a max of
        // 100 gives progress 33.
        bassRotateBar.setProgress((int) (AudioEffectManager.getInstance().getBass() * bassRotateBar.getMax()));
        virtualRotateBar.setProgress((int) (AudioEffectManager.getInstance().getVirtualizer() * virtualRotateBar.getMax()));
        volumeBoostBox = findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostBox.setOnSelectChangedListener(this);
        volumeSeekBar = findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostSeekBar = findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        // onSelectChanged only writes back to AudioEffectManager when fromUser is true, so seeding
        // the selection here does not store the value again.
        volumeBoostBox.setSelected(AudioEffectManager.getInstance().isVolumeBoostEnabled());
        // The plain volume comes from AudioHelper, not AudioEffectManager, and onVolumeChanged
        // keeps it in step afterwards.
        volumeSeekBar.setProgress((int) (AudioHelper.getInstance().getVolumeRatio() * volumeSeekBar.getMax()));
        volumeBoostSeekBar.setProgress((int) (AudioEffectManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));
        balanceBox = findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        leftRotateBar = findViewById(R.id.equalizer_left_rotate);
        leftRotateBar.setOnRotateChangedListener(this);
        rightRotateBar = findViewById(R.id.equalizer_right_rotate);
        rightRotateBar.setOnRotateChangedListener(this);
        balanceBox.setSelected(AudioEffectManager.getInstance().isBalanceEnabled());
        leftRotateBar.setProgress((int) (AudioEffectManager.getInstance().getLeftVolume() * leftRotateBar.getMax()));
        rightRotateBar.setProgress((int) (AudioEffectManager.getInstance().getRightVolume() * rightRotateBar.getMax()));

        findViewById(R.id.equalizer_volume_parent).setVisibility(showVolumeByDefault ? View.VISIBLE : View.GONE);

        // A hand-built change event runs onEqualizerChanged so the preset label, icon and enabled
        // styling are painted from the current state before any posted event arrives.
        onEqualizerChanged(new EqualizerState.EqualizerChange(true, true, false, true));
        // Registered last, after volumeSeekBar exists, because onVolumeChanged reads it; onDestroy
        // unregisters it.
        AudioHelper.getInstance().addVolumeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    /**
     * Launches this screen with the "show_volume" extra that bindView reads to show or hide the
     * volume section.
     */
    public static void startWithVolume(Activity activity, boolean showVolume) {
        Intent intent = new Intent(activity, ActivityEqualizer.class);
        intent.putExtra("show_volume", showVolume);
        activity.startActivity(intent);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        // Progress set from code, as in onVolumeChanged or refreshAllControls, is ignored here, so
        // pushing state into a bar never writes it back to the stores.
        if (fromUser) {
            // Turns progress into a fraction of the bar's max, for example 30 of 100 gives 0.3.
            float value = (float) progress / seekBar2.getMax();
            if (volumeSeekBar == seekBar2) {
                AudioHelper.getInstance().setVolumeRatio(value);
            } else if (volumeBoostSeekBar == seekBar2) {
                AudioEffectManager.getInstance().setVolumeBoost(value, true);
            } else {
                int index = (Integer) seekBar2.getTag(R.id.seek_bar_index);
                AudioEffectManager.getInstance().getEqualizerState().setBandValue(index, EqualizerUtils.toBandLevel(value));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
        // While a bar is dragged, neither the horizontal band list nor the vertical scroll view
        // may take over the gesture; onStopTrackingTouch lifts both locks.
        equalizerRecycler.requestDisallowInterceptTouchEvent(true);
        setScrollInterceptDisallowed(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
        equalizerRecycler.requestDisallowInterceptTouchEvent(false);
        setScrollInterceptDisallowed(false);
    }

    @Override
    public void onRotateChanged(RotateStepBar rotateStepBar, int progress) {
        // The progress and bar captured by this call are applied 100 ms later through
        // DelayedRunner under the key "onRotateChange". Each of the four knobs writes its own
        // setting as a fraction of its max.
        DelayedRunner.runDelayed("onRotateChange", new Runnable() {
            @Override
            public void run() {
                float value = (float) progress / rotateStepBar.getMax();
                if (rotateStepBar == bassRotateBar) {
                    AudioEffectManager.getInstance().setBass(value, true);
                } else if (rotateStepBar == virtualRotateBar) {
                    AudioEffectManager.getInstance().setVirtualizer(value, true);
                } else if (rotateStepBar == leftRotateBar) {
                    AudioEffectManager.getInstance().setLeftVolume(value, true);
                } else if (rotateStepBar == rightRotateBar) {
                    AudioEffectManager.getInstance().setRightVolume(value, true);
                }
            }
        }, 100L);
    }

    /**
     * A pressed knob only locks the outer scroll view; knobs are not inside the band recycler.
     */
    @Override
    public void onRotateTouchChanged(RotateStepBar rotateStepBar, boolean pressed) {
        setScrollInterceptDisallowed(pressed);
    }

    private void setScrollInterceptDisallowed(boolean disallowed) {
        scrollView.requestDisallowInterceptTouchEvent(disallowed);
    }

    /**
     * Builds a two-layer seek bar drawable: a rounded background and a horizontally clipped
     * rounded progress layer, tagged with the platform background and progress ids so the bar can
     * find and clip them. The disabled state is drawn in the progress argument's color and any
     * enabled state in defaultProgress's color. The disabled entry is added first because a
     * StateListDrawable uses the first matching entry.
     */
    private Drawable buildProgressDrawable(int background, int defaultProgress, int progress, int indicatorRadius) {
        StateListDrawable progressDrawable = new StateListDrawable();
        progressDrawable.addState(ColorUtil.STATE_DISABLED, DrawableUtil.createRoundRect(indicatorRadius, progress));
        progressDrawable.addState(ColorUtil.STATE_ENABLED, DrawableUtil.createRoundRect(indicatorRadius, defaultProgress));
        ClipDrawable clipProgress = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{DrawableUtil.createRoundRect(indicatorRadius, background), clipProgress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    private ColorStateList createArrowTint() {
        // -1 is opaque white as an ARGB int, and the second color is white at half alpha.
        return ColorUtil.createEnabledColors(-1, 0x80ffffff);
    }

    private ColorStateList createTextImageTint() {
        // Built once in bindView with the theme color in effect at that time.
        return ColorUtil.createColorStateList(-1, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0x80ffffff);
    }

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return false;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof EqualizerToggleButton) {
                ((EqualizerToggleButton) view).setSelectColor(theme.getThemeColor());
            }
            return true;
        }

        if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                SeekBar2 seekBar2 = (SeekBar2) view;
                ColorStateList thumbOverlayColorStateList = ColorUtil.createEnabledColors(theme.getThemeColor(), 0xff6f6f6f);
                seekBar2.setThumbOverlayColor(thumbOverlayColorStateList);
                seekBar2.setProgressDrawable(buildProgressDrawable(0xff0b1016, theme.getThemeColor(), 0xff6f6f6f, 50));
            }
            return true;
        }

        if ("equalizerRotateStepBar".equals(tag)) {
            if (view instanceof RotateStepBar) {
                RotateStepBar stepBar = (RotateStepBar) view;
                // Enabled knobs show the "on" drawable under an overlay tinted with the theme
                // color, and others fall back to the plain drawable. The enabled entry must be
                // added before the default entry, because the first matching state wins.
                Drawable onDrawable = getResources().getDrawable(R.drawable.equalizer_rotate_plug_on);
                Drawable indicator = getResources().getDrawable(R.drawable.equalizer_rotate_plug_on_overlay);
                DrawableCompat.setTintList(indicator, ColorStateList.valueOf(theme.getThemeColor()));
                LayerDrawable thumbDrawable = new LayerDrawable(new Drawable[]{onDrawable, indicator});
                Drawable offDrawable = getResources().getDrawable(R.drawable.equalizer_rotate_plug);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(ColorUtil.STATE_ENABLED, thumbDrawable);
                stateListDrawable.addState(ColorUtil.STATE_DEFAULT, offDrawable);
                stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
                stepBar.setIndicatorDrawable(stateListDrawable);
                stepBar.setCircleProgressColor(theme.getThemeColor());
            }
            return true;
        }


        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        MenuPopup popup;
        switch (view.getId()) {
            case R.id.equalizer_text_layout:
                popup = new EffectPopupMenu(this);
                break;
            case R.id.equalizer_text_image:
                if (AudioEffectManager.getInstance().getEqualizerState().getEffectIndex() == 0) {
                    EffectDialogs.showEffectInfo(ActivityEqualizer.this);
                    return;
                } else {
                    popup = new EffectPopupMenu(this);
                    break;
                }
            case R.id.equalizer_reverb_layout:
                EffectDialogs.showReverbPicker(this, this::showReverbText);
                return;
            default:
                return;
        }
        popup.show(equalizerTextLayout);
    }

    @Override
    public void onSelectChanged(SelectBox box, boolean fromUser, boolean selected) {
        if (equalizerBox == box) {
            if (fromUser) {
                AudioEffectManager.getInstance().setEqualizerEnabled(selected, true);
            }
        } else if (volumeBoostBox == box) {
            volumeBoostSeekBar.setEnabled(selected);
            if (fromUser) {
                AudioEffectManager.getInstance().setVolumeBoostEnabled(selected, true);
            }
        } else if (balanceBox == box) {
            leftRotateBar.setEnabled(selected);
            rightRotateBar.setEnabled(selected);
            findViewById(R.id.equalizer_left_text).setEnabled(selected);
            findViewById(R.id.equalizer_right_text).setEnabled(selected);
            if (fromUser) {
                AudioEffectManager.getInstance().setBalanceEnabled(selected, true);
            }
        }

    }

    /**
     * index must lie within the equalizer_free_verb string array.
     */
    public void showReverbText(int index) {
        String[] reverbNames = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(reverbNames[index]);
    }

    /**
     * Re-reads every effect setting into its control. It leaves out the plain volume bar and the
     * equalizer box, which follow AudioHelper callbacks and equalizer change events instead.
     */
    public void refreshAllControls() {
        adapter.notifyDataSetChanged();
        bassRotateBar.setProgress((int) (AudioEffectManager.getInstance().getBass() * bassRotateBar.getMax()));
        virtualRotateBar.setProgress((int) (AudioEffectManager.getInstance().getVirtualizer() * virtualRotateBar.getMax()));
        volumeBoostBox.setSelected(AudioEffectManager.getInstance().isVolumeBoostEnabled());
        volumeBoostSeekBar.setProgress((int) (AudioEffectManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));
        balanceBox.setSelected(AudioEffectManager.getInstance().isBalanceEnabled());
        leftRotateBar.setProgress((int) (AudioEffectManager.getInstance().getLeftVolume() * leftRotateBar.getMax()));
        rightRotateBar.setProgress((int) (AudioEffectManager.getInstance().getRightVolume() * rightRotateBar.getMax()));
        showReverbText(AudioEffectManager.getInstance().getReverbIndex());
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerChange change) {
        EqualizerState state = AudioEffectManager.getInstance().getEqualizerState();
        if (change.isEffectChanged()) {
            equalizerText.setText(state.getCurrentPreset().getName());
            // Shifts the effect index down by one: effect 0 gives -1 and the save icon, effect 3
            // gives iconResIds[2], and any index past the array gets the generic defined-effect
            // icon.
            int index = state.getEffectIndex() - 1;
            if (index >= 0 && index < EffectPopupMenu.iconResIds.length) {
                equalizerTextImage.setImageResource(EffectPopupMenu.iconResIds[index]);
            } else {
                equalizerTextImage.setImageResource(index == -1 ? R.drawable.vector_equalizer_save : R.drawable.vector_effect_defined);
            }
            // Only effect 0 marks the icon as selected, which picks the selected color from
            // createTextImageTint.
            equalizerTextImage.setSelected(index == -1);
        }
        if (change.isEnabledChanged()) {
            boolean enabled = AudioEffectManager.getInstance().isEqualizerEnabled();
            adapter.setEqualizerEnabled(enabled);
            equalizerBox.setSelected(enabled);
            equalizerTextImage.setEnabled(enabled);
            equalizerTextArrow.setEnabled(enabled);
            // The band area background is white while the equalizer is enabled and a fixed other
            // color while it is off.
            findViewById(R.id.equalizer_view).setBackgroundColor(enabled ? Color.WHITE : 0xff808080);
            ViewUtil.setEnabled(equalizerTextLayout, enabled);
            ViewUtil.setEnabled(findViewById(R.id.equalizer_seek_parent), enabled);
            ViewUtil.setEnabled(findViewById(R.id.equalizer_bass_parent), enabled);
            ViewUtil.setEnabled(findViewById(R.id.equalizer_reverb_layout), enabled);
        }
        if (change.isBandChanged() && adapter != null) {
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.updateBands();
                }
            }, 200L);
        }
    }

    @Override
    public void onVolumeChanged() {
        // Skips the update while the finger is on the bar, so an outside volume change does not
        // move the thumb under the user.
        if (!volumeSeekBar.isPressed()) {
            volumeSeekBar.setProgress((int) (AudioHelper.getInstance().getVolumeRatio() * volumeSeekBar.getMax()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in bindView so the AudioHelper singleton stops calling back
        // into a destroyed activity.
        AudioHelper.getInstance().removeVolumeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Applied after the base theme handling, so this screen keeps the non-light status bar
        // style whatever the theme; isNavigationBarWhite likewise returns false.
        StatusBarUtil.setLightStatusBar(this, false);

    }
}
