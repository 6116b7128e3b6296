/*
 * Builds and drives the video player's audio-effects panel: an effect carousel, a band equalizer
 * list, bass and virtualizer dials, left and right balance bars and a reverb picker, each seeded
 * from and written back to the AudioEffectManager singleton. createView inflates the layout, wires
 * every control to this object and then runs onEqualizerChanged once by hand, so the bus handler
 * and the first build share one refresh path. Later changes from the manager arrive as bus events,
 * received only between onResume and onPause. User moves go the other way through a 100 ms delayed
 * task, and applyTheme is rerun after enabled-state changes so per-tag tints in interpretTag match
 * the new state.
 */
package video.overlay;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.EqualizerReverbPopup;
import app.equalizer.ui.EffectDialogs;
import app.media.DialogBuilder;
import app.media.VideoViewHelper;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import db.AlertDialogBuilder;

import app.ad.DelayedRunner;

import bus.EventBus;

import adapter.BandAdapter;
import adapter.EffectAdapter;

import media.video.hdplayer.videoplayer.R;

import app.sound.AudioEffectManager;
import app.sound.EqualizerState;
import app.sound.EqualizerUtils;

import bus.Subscribe;

import playerevent.EqualizerEvent;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.media.util.ColorUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.ViewUtil;

public class EqualizerOverlay extends VideoOverlay implements SelectBox.OnSelectChangedListener, SeekBar2.OnSeekBarChangeListener, View.OnClickListener, ThemeListener, EffectAdapter.EffectSelectListener {

    private View menuView, reverbLayout, seekParent, bassParent, balanceParent;
    private SeekBar2 bassSeek, virtualSeek, leftSeek, rightSeek;
    private TextView reverbText;
    private SelectBox balanceBox, presetBox;
    private View rootView;
    private SmoothLinearLayoutManager layoutManager;
    private RecyclerView equalizerRecycler, effectRecycler;
    private EffectAdapter effectAdapter;
    private BandAdapter equalizerAdapter;
    private NestedScrollView scrollView;

    public EqualizerOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * Builds a track-plus-fill progress drawable: layer 0 is a rounded rect in color, and layer 1
     * is a ClipDrawable that reveals a state-dependent rounded rect from the start edge by its
     * level. A ClipDrawable at level 5000 of 10000 shows the left half of the fill. The two layers
     * get the platform background and progress ids so a progress-style view can find the track and
     * the fill.
     */
    private Drawable createSeekBarDrawable(int color, int checkedColor, int pressedColor, int radius) {
        StateListDrawable progressStates = new StateListDrawable();
        float cornerRadius = radius;
        progressStates.addState(ColorUtil.STATE_PRESSED, DrawableUtil.createRoundRect(cornerRadius, pressedColor));
        progressStates.addState(ColorUtil.STATE_CHECKED, DrawableUtil.createRoundRect(cornerRadius, checkedColor));
        ClipDrawable progressDrawable = new ClipDrawable(progressStates, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{DrawableUtil.createRoundRect(cornerRadius, color), progressDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }


    /**
     * Passing true stops the surrounding scroll view from taking over a drag that began on a seek
     * bar; false hands interception back.
     */
    private void setInterceptTouch(boolean isTouch) {
        scrollView.requestDisallowInterceptTouchEvent(isTouch);
    }

    @Override
    public void show() {
        // The width is recomputed on each show, which is why onConfigurationChanged re-shows the
        // panel.
        super.show();
        Configuration c = activity.getResources().getConfiguration();
        adjustWidthForOrientation(c);
    }

    /**
     * Only narrow landscape screens are changed: with w = 960 px the scroll view becomes (int)(960
     * * 0.15) = 144 px wide and fills the height. Any other case leaves the existing layout params
     * as they are. The cast needs the scroll view's parent to be a LinearLayout.
     */
    private void adjustWidthForOrientation(Configuration c) {
        int w = ScreenUtils.getScreenWidth(activity);
        if (c.orientation == Configuration.ORIENTATION_LANDSCAPE && w <= 1000) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.width = (int) (w * 0.15f);
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            scrollView.setLayoutParams(params);
        }
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_equalizer_view, null);
        scrollView = rootView.findViewById(R.id.equalizer_scroll_view);
        menuView = rootView.findViewById(R.id.equlizer_menu);

        presetBox = rootView.findViewById(R.id.equalizer_box);
        presetBox.setOnSelectChangedListener(this);

        balanceBox = rootView.findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);

        effectRecycler = rootView.findViewById(R.id.effect_recycler);
        layoutManager = new SmoothLinearLayoutManager(activity);
        layoutManager.setSmoothScrollEnabled(true);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        effectRecycler.setLayoutManager(layoutManager);
        // The effect adapter gets the equalizer state up front and its enabled flag here, so the
        // carousel is drawn correctly before the first change event arrives.
        effectAdapter = new EffectAdapter(activity.getLayoutInflater(), AudioEffectManager.getInstance().getEqualizerState());
        effectRecycler.setAdapter(effectAdapter);
        effectAdapter.setEffectSelectListener(this);
        effectAdapter.setEqualizerEnabled(AudioEffectManager.getInstance().isEqualizerEnabled());
        effectAdapter.notifyDataSetChanged();

        equalizerRecycler = rootView.findViewById(R.id.equalizer_recycler);
        equalizerAdapter = new BandAdapter(activity.getLayoutInflater());
        equalizerAdapter.setBandFrequencies(EqualizerUtils.getBandFrequencies());
        equalizerAdapter.setOnSeekBarChangeListener(this);
        equalizerAdapter.setEqualizerEnabled(AudioEffectManager.getInstance().isEqualizerEnabled());

        // The band list scrolls horizontally (orientation 0) without reversed layout.
        SmoothLinearLayoutManager equalizerLayoutManager = new SmoothLinearLayoutManager(activity, 0, false);
        equalizerRecycler.setLayoutManager(equalizerLayoutManager);
        equalizerRecycler.setAdapter(equalizerAdapter);
        equalizerLayoutManager.attachToRecyclerView(equalizerRecycler);
        
        reverbText = rootView.findViewById(R.id.equalizer_reverb);

        reverbLayout = rootView.findViewById(R.id.equalizer_reverb_layout);
        reverbLayout.setOnClickListener(this);
        // Label is set from the manager's stored reverb index, so that index must lie inside the
        // equalizer_free_verb array.
        showReverbName(AudioEffectManager.getInstance().getReverbIndex());

        seekParent = rootView.findViewById(R.id.equalizer_seek_parent);
        bassParent = rootView.findViewById(R.id.equalizer_bass_parent);
        balanceParent = rootView.findViewById(R.id.equalizer_balance_parent);
        bassSeek = rootView.findViewById(R.id.equalizer_bass_rotate);
        // Every dial and balance bar uses a maximum of 1000 so a manager value in 0..1 maps
        // straight to progress: bass 0.25 becomes 250.
        bassSeek.setMax(1000);
        bassSeek.setOnSeekBarChangeListener(this);
        virtualSeek = rootView.findViewById(R.id.equalizer_virtual_rotate);
        virtualSeek.setMax(1000);
        virtualSeek.setOnSeekBarChangeListener(this);
        bassSeek.setProgress((int) (AudioEffectManager.getInstance().getBass() * bassSeek.getMax()));
        virtualSeek.setProgress((int) (AudioEffectManager.getInstance().getVirtualizer() * virtualSeek.getMax()));

        leftSeek = rootView.findViewById(R.id.equalizer_left_rotate);
        leftSeek.setMax(1000);
        leftSeek.setOnSeekBarChangeListener(this);
        rightSeek = rootView.findViewById(R.id.equalizer_right_rotate);
        rightSeek.setMax(1000);
        rightSeek.setOnSeekBarChangeListener(this);

        leftSeek.setProgress((int) (AudioEffectManager.getInstance().getLeftVolume() * leftSeek.getMax()));
        rightSeek.setProgress((int) (AudioEffectManager.getInstance().getRightVolume() * rightSeek.getMax()));

        balanceBox.setSelected(AudioEffectManager.getInstance().isBalanceEnabled());
        rootView.findViewById(R.id.eq_reset).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.eq_reset).setOnClickListener(this);
        rootView.findViewById(R.id.eq_back).setOnClickListener(this);
        rootView.findViewById(R.id.eq_outside).setOnClickListener(this);
        // Runs the change handler directly with a hand-made change so the carousel, enabled states
        // and band list are refreshed once at creation, before the overlay is registered on the
        // bus.
        onEqualizerChanged(new EqualizerState.EqualizerChange(true, true, false, true));
        ThemeManager.getInstance().applyTheme(rootView, this);
        return rootView;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("theme_arrow".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createEnabledColors(theme.getAccentColor(), Color.WHITE & 0x66ffffff));
            return true;
        }
        if ("video_equalizer_commen".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createEnabledColors(Color.WHITE, Color.WHITE & 0x66ffffff));
            }
        }
        // A SelectBox is tinted by its own selected flag, so after setSelected the theme has to be
        // reapplied to change its colour.
        if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof SelectBox) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createEnabledColors(view.isSelected() ? theme.getAccentColor() : Color.WHITE, Color.WHITE & 0x66ffffff));
            }
            return true;
        }
        if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                // 0x4dffffff is white at alpha 0x4d, about 30 percent, for the unfilled track; the
                // fill uses the accent colour when checked and grey when pressed, with a corner
                // radius of 50.
                ColorStateList progressColor = ColorUtil.createEnabledColors(theme.getAccentColor(), 0xff6f6f6f);
                ((SeekBar2) view).setThumbOverlayColor(progressColor);
                ((SeekBar2) view).setProgressDrawable(createSeekBarDrawable(Color.WHITE & 0x4dffffff, theme.getAccentColor(), 0xff6f6f6f, 50));
            }
            return true;
        }
        // StateListDrawable uses the first entry whose state set matches, so the checked entry is
        // added ahead of the default one; the drawable starts in the default state showing the
        // plain plug.
        if ("equalizerRotateStepBar".equals(tag)) {
            if (view instanceof RotateStepBar) {
                Drawable cursor_on = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug_on);
                Drawable cursor_on_overlay = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug_on_overlay);
                DrawableCompat.setTintList(cursor_on_overlay, ColorStateList.valueOf(theme.getAccentColor()));
                Drawable cursor_on_multi = new LayerDrawable(new Drawable[]{cursor_on, cursor_on_overlay});
                Drawable cursor_off = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug);
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(ColorUtil.STATE_CHECKED, cursor_on_multi);
                drawable.addState(ColorUtil.STATE_DEFAULT, cursor_off);
                drawable.setState(ColorUtil.STATE_DEFAULT);
                ((RotateStepBar) view).setIndicatorDrawable(drawable);
                ((RotateStepBar) view).setCircleProgressColor(theme.getAccentColor());
            }
            return true;
        }
        return false;
    }

    @Override
    protected Drawable createBackground() {
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(Color.TRANSPARENT);
        return drawable;
    }

    @Override
    public void onProgressChanged(final SeekBar2 sb, final int progress, final boolean fromUser) {
        // The work runs 100 ms later under the key onRotateChange, which every seek bar here
        // shares. progress and fromUser are captured per call, so each run uses the values from
        // its own callback.
        DelayedRunner.runDelayed("onRotateChange", new Runnable() {
            @Override
            public void run() {
                // Progress is scaled back to 0..1: 250 of 1000 gives 0.25.
                float progressValue = progress / (float) sb.getMax();
                if (sb == bassSeek) {
                    AudioEffectManager.getInstance().setBass(progressValue, true);
                } else if (sb == virtualSeek) {
                    AudioEffectManager.getInstance().setVirtualizer(progressValue, true);
                } else if (sb == leftSeek) {
                    // Balance changes pass fromUser through, and an EqualizerEvent is posted only
                    // when the manager reports one is needed.
                    AudioEffectManager.getInstance().setLeftVolume(progressValue, fromUser);
                    if (AudioEffectManager.getInstance().isEventNeeded()) {
                        EventBus.getDefault().post(new EqualizerEvent(0));
                    }
                } else if (sb == rightSeek) {
                    AudioEffectManager.getInstance().setRightVolume(progressValue, fromUser);
                    if (AudioEffectManager.getInstance().isEventNeeded()) {
                        EventBus.getDefault().post(new EqualizerEvent(0));
                    }
                } else {
                    // Any bar that is not one of the four dials is treated as an equalizer band
                    // and must carry an Integer tag under seek_bar_index; the cast throws if the
                    // tag is missing.
                    int index = (int) sb.getTag(R.id.seek_bar_index);
                    EqualizerState equalizerState = AudioEffectManager.getInstance().getEqualizerState();
                    // Band values are written only for user moves, so progress set by the adapter
                    // while redrawing is not stored back into the state.
                    if (fromUser) {
                        equalizerState.setBandValue(index, EqualizerUtils.toBandLevel(progressValue));
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 sb) {
        // Both the band list and the outer scroll view are told not to intercept while a bar is
        // dragged, so horizontal and vertical scrolling cannot steal the gesture;
        // onStopTrackingTouch releases both.
        equalizerRecycler.requestDisallowInterceptTouchEvent(true);
        setInterceptTouch(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 sb) {
        equalizerRecycler.requestDisallowInterceptTouchEvent(false);
        setInterceptTouch(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equalizer_reverb_layout:
                // The reverb popup is anchored on the reverb row, and the index it reports only
                // updates the label here.
                new EqualizerReverbPopup(activity, new EffectDialogs.EffectSelectListener() {
                    @Override
                    public void onSelected(int arg1) {
                        showReverbName(arg1);
                    }
                }).show(reverbLayout);
                break;

            case R.id.eq_back:
            case R.id.eq_outside:
                hide();
                break;

            case R.id.eq_reset:
                confirmReset();
                break;
        }
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerChange change) {
        EqualizerState state = AudioEffectManager.getInstance().getEqualizerState();
        if (change.isEffectChanged()) {
            // Subtracting one here and adding it back below scrolls to getEffectIndex(): index 3
            // scrolls to position 3.
            int index = state.getEffectIndex() - 1;
            effectAdapter.notifyDataSetChanged();
            layoutManager.smoothScrollTo(effectRecycler, index + 1);
        }
        if (change.isEnabledChanged()) {
            // Enabled changes reread the manager's flag rather than trusting the event, then
            // update the band adapter, the preset box, and the seek, bass and reverb sections
            // together. balanceParent is left to onSelectChanged.
            boolean equalizerEnabled = AudioEffectManager.getInstance().isEqualizerEnabled();
            equalizerAdapter.setEqualizerEnabled(equalizerEnabled);
            presetBox.setSelected(equalizerEnabled);

            ViewUtil.setEnabled(seekParent, equalizerEnabled);
            ViewUtil.setEnabled(bassParent, equalizerEnabled);
            ViewUtil.setEnabled(reverbLayout, equalizerEnabled);
            // Reapplying the theme here re-tints the preset box and the seek bars for the new
            // selected and enabled states.
            ThemeManager.getInstance().applyTheme(rootView, this);
        }
        if (change.isEffectListChanged()) {
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
        }
        if (change.isBandChanged()) {
            if (equalizerAdapter != null) {
                equalizerAdapter.updateBands();
            }
        }
    }

    @Override
    public void onSelectChanged(SelectBox sb, boolean byUser, boolean isSelected) {
        if (presetBox == sb) {
            if (byUser) {
                AudioEffectManager.getInstance().setEqualizerEnabled(isSelected, true);
                effectAdapter.setEqualizerEnabled(AudioEffectManager.getInstance().isEqualizerEnabled());
                effectAdapter.notifyDataSetChanged();
            }
        } else if (balanceBox == sb) {
            // The balance bars follow the box immediately, whether or not the user made the
            // change.
            leftSeek.setEnabled(isSelected);
            rightSeek.setEnabled(isSelected);
            ThemeManager.getInstance().applyTheme(balanceBox, this);
            if (byUser) {
                AudioEffectManager.getInstance().setBalanceEnabled(isSelected, true);
            }
            // The section's enabled state follows the manager's flag, and balanceBox is then
            // switched back on so the toggle stays usable whatever the section update did to it.
            ViewUtil.setEnabled(balanceParent, AudioEffectManager.getInstance().isBalanceEnabled());
            balanceBox.setEnabled(true);
        }
    }

    public void showReverbName(int index) {
        String[] reverbOptions = activity.getResources().getStringArray(R.array.equalizer_free_verb);
        // index is used as given, so a value outside the array throws.
        reverbText.setText(reverbOptions[index]);
    }

    /**
     * Rereads every value the manager holds for the dials, balance and reverb, and redraws the
     * band list; the effect carousel and preset box are left to change events.
     */
    public void refreshState() {
        equalizerAdapter.notifyDataSetChanged();
        bassSeek.setProgress((int) (AudioEffectManager.getInstance().getBass() * bassSeek.getMax()));
        virtualSeek.setProgress((int) (AudioEffectManager.getInstance().getVirtualizer() * virtualSeek.getMax()));

        balanceBox.setSelected(AudioEffectManager.getInstance().isBalanceEnabled());
        leftSeek.setProgress((int) (AudioEffectManager.getInstance().getLeftVolume() * leftSeek.getMax()));
        rightSeek.setProgress((int) (AudioEffectManager.getInstance().getRightVolume() * rightSeek.getMax()));
        showReverbName(AudioEffectManager.getInstance().getReverbIndex());
    }

    public void confirmReset() {
        // Confirm dialog before resetting all effects to the manager's defaults.
        AlertDialogBuilder.AlertDialogParams alertDialogPP = DialogBuilder.createParams(activity);
        alertDialogPP.title = activity.getString(R.string.equalizer_reset);
        alertDialogPP.message = activity.getString(R.string.equalizer_reset_message);
        alertDialogPP.positiveText = activity.getString(R.string.ok);
        alertDialogPP.negativeText = activity.getString(R.string.cancel);
        alertDialogPP.positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first, then the reset, then the views re-read the reset values.
                dialog.dismiss();
                AudioEffectManager.getInstance().reset();
                refreshState();
            }
        };
        // Runs whenever the dialog closes, by OK, Cancel or back, so the video window flags are
        // restored on each path.
        alertDialogPP.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VideoViewHelper.applyWindowFlags(activity, true);
            }
        };
        AlertDialogBuilder.show(activity, alertDialogPP);

    }

    @Override
    public void onEffectOpen(Effect effect) {
        EffectDialogs.showEffectInfo(activity);
    }

    @Override
    public void onEffectChange(Effect effect) {
        EffectDialogs.showVideoEffectMenu(activity, effect);
    }

    @Override
    protected boolean isBusy() {
        return true;
    }

    /**
     * Registration is paired with unregister in onPause, so bus events reach the panel only while
     * it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isShowing()) {
                hide();
                show();
            }
        }
    }
}
