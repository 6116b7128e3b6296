/*
 * Shows a volume overlay whose range extends past the system maximum. adjustVolume rebuilds a
 * combined value from 0 to 2 × maxVolume out of the system volume plus the stored boost ratio,
 * moves it one step and passes it to showVolume. showVolume updates the text, progress bar, icon
 * and drawable, then calls applyVolume to split the value into system volume and boost. It also
 * posts hideRunnable for 700 ms later. The bar's max is maxVolume, so the boosted half is drawn as
 * a second pass of the bar with its own drawable.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.AudioHelper;
import app.audio.PlayerSettings;
import app.media.util.AppUtils;

import com.prisario.mediaplayer.view.commen.SeekBarNoThumb;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.video.hdplayer.videoplayer.R;

import app.sound.AudioEffectManager;

import math.MathUtil;

import theme.ThemeManager;

import util.DensityUtil;
import util.ScreenUtils;

public class VolumeTip extends VideoOverlay {
    /**
     * Read once when the class loads, so every instance shares it.
     */
    private static final int maxVolume = AudioHelper.getInstance().getMaxVolume();
    private ImageView volumeIcon;
    private TextView tipText;
    private SeekBarNoThumb progressBar;
    private LinearLayout seekParent;
    /**
     * Integer division gives about 15 steps across the system range. A maxVolume of 30 gives 2 and
     * 15 gives 1. Anything under 15 gives 0, which adjustVolume raises to 1.
     */
    private int step = maxVolume / 15;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            VolumeTip.this.hide();
        }
    };

    public VolumeTip(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    private void updateIcon(int volume) {
        // Any value above maxVolume selects the over-max icon.
        int icon = iconFor(volume, volume > maxVolume);
        if (icon != 0) {
            volumeIcon.setImageResource(icon);
        } else {
            volumeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A new pair of drawables is built on every call. The normal one pairs 0x80ffffff with the
     * accent color; the boosted one pairs the accent color with 0xffff5b39, the same color used
     * for the boost text.
     */
    private void updateProgressDrawable(boolean overMax) {
        int corner = DensityUtil.dp2px(activity, 5f);
        Drawable normal = AppUtils.createProgressDrawable(0x80ffffff, ThemeManager.getInstance().getCurrentTheme().getAccentColor(), corner);
        Drawable over = AppUtils.createProgressDrawable(ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 0xffff5b39, corner);
        progressBar.setProgressDrawable(overMax ? over : normal);
    }

    // Volume above the system maximum is applied as an audio boost.
    private void applyVolume(int volume) {
        if (volume > maxVolume) {
            AudioHelper.getInstance().setVolume(maxVolume);
            // Example: with maxVolume 15 and volume 21, the system volume stays at 15 and the
            // boost becomes (21 - 15) / 15 = 0.4. At or below the max, the boost is reset to 0 and
            // disabled.
            AudioEffectManager.getInstance().setVolumeBoost((float) (volume - maxVolume) / maxVolume, true);
            AudioEffectManager.getInstance().setVolumeBoostEnabled(true, true);
        } else {
            AudioHelper.getInstance().setVolume(volume);
            AudioEffectManager.getInstance().setVolumeBoost(0f, true);
            AudioEffectManager.getInstance().setVolumeBoostEnabled(false, true);
        }
    }

    public void adjustVolume(boolean up) {
        show();
        PlayerSettings.getInstance().setVolumeIncreasing(up);
        // Guards against a zero step when maxVolume is below 15.
        if (step < 1) {
            step = 1;
        }
        // Cancels any pending hide so repeated presses keep the tip on screen; showVolume posts a
        // new one.
        if (hideRunnable != null) {
            progressBar.removeCallbacks(hideRunnable);
        }
        int base = AudioHelper.getInstance().getVolume();
        float ratio = AudioEffectManager.getInstance().getVolumeBoost();
        // At the system maximum, the stored boost ratio is turned back into the combined value:
        // maxVolume 15 with boost 0.4 gives 15 + 6 = 21. Below the max, the boost is ignored.
        int current = base == maxVolume ? (int) (base + ratio * maxVolume) : base;
        int next = up ? current + step : current - step;
        // Clamped to 0..2 × maxVolume, so a max of 15 yields 0..30, and the over-max progress
        // never exceeds the bar's max.
        showVolume(MathUtil.clamp(next, 0, 2 * maxVolume));
    }

    protected int iconFor(float value, boolean max) {
        if (max) {
            return R.drawable.video_ic_player_volume_dialog_3;
        }
        return value > 0f ? R.drawable.video_ic_player_volume_dialog_2 : R.drawable.video_ic_player_volume_dialog_1;
    }

    protected Drawable createProgressDrawable() {
        int corner = DensityUtil.dp2px(activity, 5f);
        return AppUtils.createProgressDrawable(0x80ffffff, ThemeManager.getInstance().getCurrentTheme().getAccentColor(), corner);
    }

    public void showVolume(int volume) {
        if (volume > maxVolume) {
            // Above max, the label shows the full level plus the extra. With maxVolume 15, step 1
            // and volume 21 the text ends in "15  +6", and the span colors the last four
            // characters, "  +6".
            String base = activity.getString(R.string.cl_volume_boost) + ": " + maxVolume / step + "  +" + (volume - maxVolume) / step;
            SpannableStringBuilder builder = new SpannableStringBuilder(base);
            builder.setSpan(new ForegroundColorSpan(0xffff5b39), base.length() - 4, base.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(builder);
            // The bar restarts from zero for the boosted part: 21 gives progress 6 of 15.
            progressBar.setProgress(volume - maxVolume);
            updateProgressDrawable(true);
        } else {
            String base = activity.getString(R.string.cl_volume) + ": " + volume / step;
            tipText.setText(base);
            progressBar.setProgress(volume);
            updateProgressDrawable(false);
            AudioHelper.getInstance().setVolume(volume);
        }
        updateIcon(volume);
        applyVolume(volume);
        progressBar.postDelayed(hideRunnable, 700L);
    }

    @Override
    protected void attachView() {
        super.attachView();
        // The bar's max is the system maximum, so both branches of showVolume map into
        // 0..maxVolume.
        progressBar.setMax(maxVolume);
        progressBar.setProgress(AudioHelper.getInstance().getVolume());
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_player_volume_tip, null);
        volumeIcon = (ImageView) view.findViewById(R.id.video_play_tip_image);
        tipText = (TextView) view.findViewById(R.id.video_play_tip_text);
        progressBar = (SeekBarNoThumb) view.findViewById(R.id.video_play_tip_progress);
        progressBar.setProgressDrawable(createProgressDrawable());
        seekParent = (LinearLayout) view.findViewById(R.id.layout_seek_parent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
        // The left margin is 36dp when the screen is wider than tall and 12dp otherwise.
        // onConfigurationChanged applies the same rule from the new orientation.
        params.leftMargin = ScreenUtils.getScreenWidth(activity) > ScreenUtils.getScreenHeight(activity)
                ? DensityUtil.dp2px(activity, 36f) : DensityUtil.dp2px(activity, 12f);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected int getHeight() {
        return -2;
    }

    @Override
    protected int getWidth() {
        return -2;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (seekParent != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
            params.leftMargin = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? DensityUtil.dp2px(activity, 36f) : DensityUtil.dp2px(activity, 12f);
        }
    }
}
