/*
 * Runs a floating lyric window drawn over other apps through WindowManager, with playback buttons,
 * drag-to-move, locking, font size, transparency and lyric colors. show builds the view once in
 * createWindow, subscribes to the EventBus, pushes the current player state through the same
 * handlers that later events use, restores settings and adds the window. Touches cancel a pending
 * auto-hide and schedule a new one, so the controls hide five seconds after the last touch. Color,
 * alpha, size and position changes are written to AppSettings as they happen, and show reads them
 * back. hide undoes the registration and removes the view.
 */
package app.rennovio;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.view.ContextThemeWrapper;

import app.event.LrcChangedEvent;
import app.event.MusicChangedEvent;
import app.media.AppSettings;
import app.media.util.AppUtils;
import app.media.util.ScaleAnimationHelper;

import bus.EventBus;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.lrc.desk.RennoVioLinearLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import util.AppHolder;
import util.DensityUtil;
import util.AppConfig;
import util.ScreenUtils;
import util.ToastUtil;
import util.VersionUtils;

import desklyric.ColorUtils;
import desklyric.RennoVioManager;
import desklyric.ToastMessage;

import bus.Subscribe;

import loader.LrcLoader;

import media.video.hdplayer.videoplayer.R;

import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import playback.PlayModeChangedEvent;

import player.PlayerManager;

import app.playmode.PlayModeUtils;

public class RennoVioController implements View.OnClickListener, Runnable, SeekBar.OnSeekBarChangeListener, RennoVioLinearLayout.OnTouchAndClickListener, RennoVioLinearLayout.OnActionListener {
    /**
     * Gradient stops for the current-line color bar. The bar's 0–100 progress is sampled along
     * this array. RennoVioColorPanel presets use the same arrays, so preset colors match the
     * custom bars.
     */
    public static final int[] currentColors = new int[]{-11170817, -572604, -3053, -14745794, -16193834};
    public static final int[] normalColors = new int[]{-1, -11170817, -572604, -3053, -14745794, -16193834};
    /**
     * Font sizes change in steps of 2 between 14 and 24 inclusive.
     */
    private static int maxFontSize = 24;
    private static int minFontSize = 14;
    private static int fontStep = 2;
    private RennoVioColorPanel colorPanel;
    private SeekBar currentSeekBar;
    private SeekBar normalSeekBar;
    private LyricView lyricView;
    private TextView customTab;
    private TextView presetTab;
    private ImageView modeButton;
    private ImageView favoriteButton;
    private ImageView playPauseButton;
    private SeekBar alphaSeekBar;
    private ImageView fontZoomOut;
    private ImageView fontZoomIn;
    /**
     * Largest window y that keeps the lyric window on screen. It is the screen height minus the
     * layout height, and updateMaxTop recomputes it after the controls change size.
     */
    private int maxTop;
    private View settingLayout;
    private RennoVioLinearLayout layout;
    private WindowManager windowManager;
    /**
     * Shared by moveWindow and setLocked, which change y and the flags and then push the whole
     * object back through updateViewLayout.
     */
    private LayoutParams layoutParams;
    private ViewFlipper flipper;
    private ToastMessage toast;

    /**
     * Returns true, after showing a reused toast, only when a current item exists and is not
     * supported. With no current item it returns false, so the action goes ahead.
     */
    private boolean checkUnsupportedMedia() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (item != null && !item.isSupported()) {
            Application application = AppHolder.getInstance().getApplication();
            if (this.toast == null) {
                this.toast = new ToastMessage(application);
            }

            this.toast.show(R.string.unsupport_media_file);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the window only once. Later calls see a non-null layout and return, so every view
     * field and the color panel belong to that single inflation.
     */
    private void createWindow(Context context) {
        if (this.layout == null) {
            // "window" is the value of Context.WINDOW_SERVICE.
            this.windowManager = (WindowManager) context.getSystemService("window");
            this.layoutParams = new LayoutParams();
            LayoutParams params = this.layoutParams;
            boolean overlay;
            if (VersionUtils.isAtLeastOreo()) {
                overlay = true;
            } else {
                overlay = false;
            }

            // TYPE_APPLICATION_OVERLAY or TYPE_PHONE
            int type;
            if (overlay) {
                type = 2038;
            } else {
                type = 2002;
            }

            params.type = type;
            this.layoutParams.format = 1;
            // FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE
            params = this.layoutParams;
            params.flags |= 32;
            params = this.layoutParams;
            params.flags |= 8;
            this.layoutParams.horizontalMargin = DensityUtil.dp2px(context, 10.0F);
            // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT: full width, and height
            // that follows content.
            this.layoutParams.width = -1;
            this.layoutParams.height = -2;
            // Gravity.TOP | Gravity.START
            this.layoutParams.gravity = 8388659;
            this.layoutParams.x = 0;
            // The view is inflated with the app theme applied, because the passed context may not
            // carry it. The same themed context builds the color panel.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AppTheme);
            this.layout = (RennoVioLinearLayout) LayoutInflater.from(themedContext).inflate(R.layout.layout_desk_lrc, null);
            this.lyricView = this.layout.findViewById(R.id.desk_lrc_view);
            this.modeButton = this.layout.findViewById(R.id.desk_lrc_mode);
            this.favoriteButton = this.layout.findViewById(R.id.desk_lrc_favorite);
            this.playPauseButton = this.layout.findViewById(R.id.desk_lrc_play_pause);
            this.settingLayout = this.layout.findViewById(R.id.setting_layout);
            this.flipper = this.layout.findViewById(R.id.viewFlipper);
            this.customTab = this.layout.findViewById(R.id.desk_lrc_custom_color);
            this.presetTab = this.layout.findViewById(R.id.desk_lrc_preset_color);
            this.currentSeekBar = this.layout.findViewById(R.id.desk_lrc_current_color_seekBar);
            this.normalSeekBar = this.layout.findViewById(R.id.desk_lrc_normal_color_seekBar);
            this.colorPanel = new RennoVioColorPanel(themedContext, this.layout.findViewById(R.id.recyclerview), this.lyricView, this.currentSeekBar, this.normalSeekBar);
            this.alphaSeekBar = this.layout.findViewById(R.id.desk_lrc_alpha_seekBar);
            this.fontZoomOut = this.layout.findViewById(R.id.desk_lrc_font_zoom_out);
            this.fontZoomIn = this.layout.findViewById(R.id.desk_lrc_font_zoom_in);
            this.layout.findViewById(R.id.desk_lrc_previous).setOnClickListener(this);
            this.layout.findViewById(R.id.desk_lrc_next).setOnClickListener(this);
            this.layout.findViewById(R.id.desk_lrc_local).setOnClickListener(this);
            this.layout.findViewById(R.id.desk_lrc_cancel).setOnClickListener(this);
            this.layout.findViewById(R.id.desk_lrc_lock).setOnClickListener(this);
            this.layout.findViewById(R.id.desk_lrc_setting).setOnClickListener(this);
            this.playPauseButton.setOnClickListener(this);
            this.favoriteButton.setOnClickListener(this);
            this.modeButton.setOnClickListener(this);
            this.presetTab.setOnClickListener(this);
            this.customTab.setOnClickListener(this);
            this.fontZoomOut.setOnClickListener(this);
            this.fontZoomIn.setOnClickListener(this);
            this.currentSeekBar.setOnSeekBarChangeListener(this);
            this.normalSeekBar.setOnSeekBarChangeListener(this);
            this.alphaSeekBar.setOnSeekBarChangeListener(this);
            this.currentSeekBar.setMax(100);
            this.normalSeekBar.setMax(100);
            // The alpha bar runs from 0 to 60, and 40 is added before dividing by 100, giving
            // alpha from 0.40 to 1.00.
            this.alphaSeekBar.setMax(60);
            this.currentSeekBar.setProgressDrawable(ColorUtils.createGradientDrawable(currentColors));
            this.normalSeekBar.setProgressDrawable(ColorUtils.createGradientDrawable(normalColors));
            if (this.layout.getMeasuredHeight() == 0) {
                this.layout.measure(0, 0);
            }

            this.maxTop = ScreenUtils.getScreenHeight(themedContext) - this.layout.getHeight();
            // With no saved position, the window starts halfway down its allowed range.
            this.layoutParams.y = AppSettings.getInstance().getRennoVioWindowY(this.maxTop / 2);
            this.moveWindow(0.0F, false);
            this.layout.setOnActionListener(this);
            RennoVioLinearLayout parentLayout = this.layout.findViewById(R.id.desk_lrc_parent_layout);
            parentLayout.setOnTouchAndClickListener(this);
        }

    }

    /**
     * Clamps y to the range from 0 to maxTop. For example, with maxTop 1500, y 1480 and offset
     * +50, y becomes 1500. Only drags pass save as true, so the final position persists.
     */
    private void moveWindow(float offset, boolean save) {
        if (this.isShowing()) {
            this.layoutParams.y = (int) Math.max(0.0F, Math.min((float) this.maxTop, (float) this.layoutParams.y + offset));
            this.windowManager.updateViewLayout(this.layout, this.layoutParams);
            if (save) {
                AppSettings.getInstance().setRennoVioWindowY(this.layoutParams.y);
            }
        }

    }

    /**
     * Child 0 of the flipper is the preset page and child 1 is the custom page. With refresh set,
     * the colors are re-read from settings. Otherwise only the page and tab highlight switch.
     */
    private void selectTab(boolean preset, boolean refresh) {
        this.presetTab.setSelected(preset);
        this.customTab.setSelected(!preset);
        ViewFlipper viewFlipper = this.flipper;
        int child;
        if (!preset) {
            child = 1;
        } else {
            child = 0;
        }

        viewFlipper.setDisplayedChild(child);
        if (refresh) {
            int progress;
            int color;
            if (preset) {
                this.colorPanel.refreshSelection();
            } else {
                // Each saved progress is turned into a color the same way a drag does. For
                // example, progress 50 samples the gradient at 0.5, and the result tints both the
                // thumb and the lyric text.
                progress = AppSettings.getInstance().getRennoVioCurrentColorProgress();
                this.currentSeekBar.setProgress(progress);
                color = ColorUtils.getGradientColor(currentColors, (float) progress / 100.0F);
                this.currentSeekBar.setThumbOverlayColor(color);
                this.lyricView.setCurrentTextColor(color);
                progress = AppSettings.getInstance().getRennoVioNormalColorProgress();
                this.normalSeekBar.setProgress(progress);
                color = ColorUtils.getGradientColor(normalColors, (float) progress / 100.0F);
                this.normalSeekBar.setThumbOverlayColor(color);
                this.lyricView.setNormalTextColor(color);
            }
        }

    }

    /**
     * Clamps to the 14–24 range. For example, 22 goes up to 24, while 23 would go to 25 and clamp
     * to 24. At 24, a further increase gives 24 again, so nothing is saved or redrawn.
     */
    private void adjustFontSize(boolean increase) {
        int fontSize = AppSettings.getInstance().getRennoVioTextSize();
        int newSize;
        if (increase) {
            newSize = fontSize + fontStep;
            if (newSize > maxFontSize) {
                newSize = maxFontSize;
            }
        } else {
            newSize = fontSize - fontStep;
            if (newSize < minFontSize) {
                newSize = minFontSize;
            }
        }

        if (newSize != fontSize) {
            AppSettings.getInstance().setRennoVioTextSize(newSize);
            this.lyricView.setTextSize(newSize, false);
            this.updateZoomButtons(newSize);
        }

    }

    /**
     * Maps stored alpha back onto the bar by reversing the +40 offset. For example, alpha 0.75
     * gives progress 75 − 40 = 35.
     */
    private void restoreSettings() {
        float alpha = AppSettings.getInstance().getRennoVioAlpha();
        // the alpha seek bar covers 0.4 to 1.0
        this.alphaSeekBar.setProgress((int) (alpha * 100.0F) - 40);
        this.lyricView.setAlpha(alpha);
        int fontSize = AppSettings.getInstance().getRennoVioTextSize();
        this.lyricView.setTextSize(fontSize, false);
        this.updateZoomButtons(fontSize);
    }

    /**
     * Both buttons start selected. Only the button pointing past a limit is deselected: zoom-in at
     * 24 or zoom-out at 14.
     */
    private void updateZoomButtons(int size) {
        this.fontZoomIn.setSelected(true);
        this.fontZoomOut.setSelected(true);
        if (size == maxFontSize) {
            this.fontZoomIn.setSelected(false);
        } else if (size == minFontSize) {
            this.fontZoomOut.setSelected(false);
        }

    }

    private void updateMaxTop() {
        // Posted so it runs after the next layout pass, when getHeight reflects controls that were
        // just shown or hidden.
        this.layout.post(new Runnable() {
            @Override
            public void run() {
                maxTop = ScreenUtils.getScreenHeight(settingLayout.getContext()) - layout.getHeight();
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags recolor here. Progress set from code, by presets or restored settings,
        // already applies its own colors.
        if (fromUser) {
            if (seekBar == this.currentSeekBar) {
                int currentColor = ColorUtils.getGradientColor(currentColors, (float) progress / 100.0F);
                this.currentSeekBar.setThumbOverlayColor(currentColor);
                this.lyricView.setCurrentTextColor(currentColor);
            } else if (seekBar == this.normalSeekBar) {
                int normalColor = ColorUtils.getGradientColor(normalColors, (float) progress / 100.0F);
                this.normalSeekBar.setThumbOverlayColor(normalColor);
                this.lyricView.setNormalTextColor(normalColor);
            } else if (seekBar == this.alphaSeekBar) {
                // The same +40 offset as restoreSettings, so progress 20 shows the lyrics at alpha
                // 0.60. It is saved only when the drag ends.
                this.lyricView.setAlpha((float) (progress + 40) / 100.0F);
            }
        }

    }

    @Override
    public void onTouchDown(View view) {
        // Cancels the pending auto-hide while a finger is down, so the controls can't vanish
        // mid-gesture.
        this.layout.removeCallbacks(this);
    }

    @Override
    public void onSingleClick(View view) {
        // Tapping the lyrics toggles the controls, using the top bar's visibility as the current
        // state.
        this.setControlsVisible(this.layout.findViewById(R.id.desk_lrc_top).getVisibility() != View.VISIBLE);
    }

    @Override
    public void onMove(View view, float offset) {
        this.moveWindow((int) offset, true);
    }

    @Override
    public void onTouchUp(View view) {
        // Reschedules run, which hides the controls five seconds after the finger lifts.
        this.layout.postDelayed(this, 5000L);
    }

    /**
     * A failed createWindow is only logged. The null layout then skips the rest, and the parent
     * check keeps a second show from registering or adding the view twice.
     */
    public void show(Context context) {
        try {
            this.createWindow(context);
        } catch (Exception e) {
            AppConfig.log("DeskLurUiController", e);
        }

        if (this.layout != null && this.layout.getParent() == null) {
            EventBus.getDefault().register(this);
            // The current player state is pushed through the event handlers directly, so the
            // window is correct before any new event arrives.
            this.onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
            this.onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
            this.onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            this.onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), false));
            this.setLocked(AppSettings.getInstance().isRennoVioLocked(), false);
            this.setControlsVisible(!AppSettings.getInstance().isRennoVioLocked());
            // A saved preset index other than -1 opens the preset tab. Otherwise the custom tab
            // opens with its saved bar positions.
            this.selectTab(AppSettings.getInstance().getRennoVioPresetColorIndex() != -1, true);
            this.restoreSettings();

            try {
                this.windowManager.addView(this.layout, this.layoutParams);
                this.layout.postDelayed(this, 5000L);
            } catch (Exception e) {
                // If addView fails, the subscription is dropped so a window that isn't shown
                // receives no events.
                EventBus.getDefault().unregister(this);
                AppConfig.log("DeskLurUiController", e);
            }
        }

    }

    /**
     * Unregisters before removing the view. The finally block detaches the layout from any parent
     * still holding it, so isShowing reports false afterwards even if removeView threw.
     */
    public void hide() {
        if (this.isShowing()) {
            EventBus.getDefault().unregister(this);

            try {
                this.layout.removeCallbacks(this);
                this.windowManager.removeView(this.layout);
            } catch (Exception e) {
                AppConfig.log("DeskLurUiController", e);
            } finally {
                if (this.layout.getParent() != null) {
                    ((ViewGroup) this.layout.getParent()).removeView(this.layout);
                }

            }
        }

    }

    /**
     * Being attached to a parent is what counts as showing.
     */
    public boolean isShowing() {
        return this.layout != null && this.layout.getParent() != null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.layout != null) {
            // The labels are re-read from resources so they follow the new configuration, and the
            // lyrics are reloaded.
            this.presetTab.setText(R.string.preset_color);
            this.customTab.setText(R.string.custom_color);
            ((TextView) this.layout.findViewById(R.id.title1)).setText(R.string.present);
            ((TextView) this.layout.findViewById(R.id.title2)).setText(R.string.next_sentence);
            this.onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        }

    }

    /**
     * Needs layoutParams from createWindow. The flag is always stored, but it reaches the window
     * only while it is showing; otherwise the next addView picks it up.
     */
    public void setLocked(boolean locked, boolean tips) {
        LayoutParams params = this.layoutParams;
        // FLAG_NOT_TOUCHABLE lets touches pass through while locked
        params.flags = locked ? params.flags | 16 : params.flags & ~16;
        if (this.isShowing()) {
            this.windowManager.updateViewLayout(this.layout, this.layoutParams);
        }

        if (tips) {
            ToastUtil.show(AppHolder.getInstance().getApplication(), locked ? R.string.desk_lrc_locked_tips : R.string.desk_lrc_unlocked_tips, 0);
        }

    }

    @Override
    public void onClick(View view) {
        // Cases that change the window's height (font size and the settings toggle) break to reach
        // updateMaxTop below. All other cases return early.
        switch (view.getId()) {
            case R.id.desk_lrc_cancel:
                RennoVioManager.getInstance().setRennoVioEnabled(false);
                return;
            case R.id.desk_lrc_custom_color:
                this.selectTab(false, false);
                return;
            case R.id.desk_lrc_favorite:
                if (this.checkUnsupportedMedia()) {
                    return;
                }

                MediaItem item = PlayerManager.getInstance().getCurrentItem();
                if (PlayerManager.getInstance().toggleFavorite(item)) {
                    ScaleAnimationHelper.getInstance().startPulse(view);
                }
                return;
            case R.id.desk_lrc_font_zoom_in:
                this.adjustFontSize(true);
                break;
            case R.id.desk_lrc_font_zoom_out:
                this.adjustFontSize(false);
                break;
            case R.id.desk_lrc_local:
                Context context = AppHolder.getInstance().getApplication();
                context.startActivity(AppUtils.createWelcomeIntent(context));
                (new ToastMessage(context)).show(R.string.start_page_tip);
                return;
            case R.id.desk_lrc_lock:
                // Locking goes through the manager rather than setLocked here.
                RennoVioManager.getInstance().setRennoVioLocked(true);
                return;
            case R.id.desk_lrc_mode:
                PlayerManager.getInstance().setPlayMode(PlayModeUtils.getNextMode());
                return;
            case R.id.desk_lrc_next:
                if (this.checkUnsupportedMedia()) {
                    return;
                }

                PlayerManager.getInstance().next();
                return;
            case R.id.desk_lrc_play_pause:
                if (this.checkUnsupportedMedia()) {
                    return;
                }

                PlayerManager.getInstance().togglePlay();
                return;
            case R.id.desk_lrc_preset_color:
                this.selectTab(true, false);
                return;
            case R.id.desk_lrc_previous:
                if (this.checkUnsupportedMedia()) {
                    return;
                }

                PlayerManager.getInstance().previous();
                return;
            case R.id.desk_lrc_setting:
                if (this.settingLayout.getVisibility() == View.VISIBLE) {
                    this.settingLayout.setVisibility(View.GONE);
                    this.layout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
                    break;
                }
                this.settingLayout.setVisibility(View.VISIBLE);
                this.layout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.VISIBLE);

                // Opens the tab that matches the saved state without re-reading colors, so the
                // bars keep their current positions.
                boolean presetSelected = AppSettings.getInstance().getRennoVioPresetColorIndex() != -1;

                this.selectTab(presetSelected, false);
                break;
            default:
                return;
        }

        this.updateMaxTop();
    }

    @Subscribe
    public void onLrcChanged(LrcChangedEvent event) {
        LrcLoader.load(this.lyricView, PlayerManager.getInstance().getCurrentItem());
    }

    @Subscribe
    public void onModeChanged(PlayModeChangedEvent event) {
        this.modeButton.setImageResource(PlayModeUtils.getModeIcon(PlayerManager.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        LrcLoader.load(this.lyricView, event.getItem());
        this.favoriteButton.setSelected(event.getItem().isFavorite());
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        this.lyricView.setCurrentTime(event.getPosition());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        this.playPauseButton.setSelected(event.isPlaying());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is saved only when a drag ends, not on every change.
        if (seekBar == this.currentSeekBar) {
            AppSettings.getInstance().setRennoVioCurrentColorProgress(seekBar.getProgress());
        } else if (seekBar == this.normalSeekBar) {
            AppSettings.getInstance().setRennoVioNormalColorProgress(seekBar.getProgress());
        } else {
            // Alpha is saved and returns early, so it leaves the preset selection alone.
            if (seekBar == this.alphaSeekBar) {
                float alpha = (float) (seekBar.getProgress() + 40) / 100.0F;
                AppSettings.getInstance().setRennoVioAlpha(alpha);
            }
            return;
        }

        // a custom color clears the preset selection
        AppSettings.getInstance().setRennoVioPresetColorIndex(-1);
        this.colorPanel.loadSelectedIndex();
    }

    @Override
    public void run() {
        // Runs as the delayed auto-hide task posted on the layout.
        this.setControlsVisible(false);
    }

    public void setControlsVisible(boolean visible) {
        if (this.layout != null) {
            if (visible) {
                this.layout.findViewById(R.id.desk_lrc_top).setVisibility(View.VISIBLE);
                this.layout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.VISIBLE);
                this.layout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.drawable.shape_desk_lrc);
            } else {
                // Hiding makes the top bar INVISIBLE but the bottom bar and settings GONE, and
                // clears the background, leaving only the lyrics visible.
                this.layout.findViewById(R.id.desk_lrc_top).setVisibility(View.INVISIBLE);
                this.layout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.GONE);
                this.layout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.color.transparent);
                settingLayout.setVisibility(View.GONE);
            }

            // The settings backdrop is hidden either way, and maxTop is recomputed because the
            // window height changes.
            this.layout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
            this.updateMaxTop();
        }

    }
}
