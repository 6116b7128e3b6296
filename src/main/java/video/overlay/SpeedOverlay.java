/*
 * Shows a long-press speed-up tip. startDoubleSpeed remembers the current playback speed, switches
 * to the configured long-press speed, shows the tip text and animation, and may vibrate once.
 * restoreSpeed puts the remembered speed back and hides the tip, but only while it is showing. The
 * tip's top margin is 100dp in portrait and 48dp in landscape, both at creation and after
 * rotation.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.video.hdplayer.videoplayer.R;

import app.audio.PlayerSettings;
import app.media.Vibration;
import app.media.VideoPreferences;

import player.PlayerManager;

import util.DensityUtil;
import util.ScreenUtils;
import util.ViewUtil;

public class SpeedOverlay extends VideoOverlay {
    private LottieAnimationView lottieView;
    private TextView speedText;
    private Vibrator vibrator;
    /**
     * Holds the speed captured by startDoubleSpeed; it has a meaningful value only while the
     * overlay is showing.
     */
    private float savedSpeed;

    private LinearLayout root;

    public SpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Vibrates only when the long-press vibration preference is on and the player is currently
     * playing.
     */
    private boolean shouldVibrate() {
        return VideoPreferences.getInstance().isLongPressVibrate()
                && PlayerManager.getInstance().isPlaying();
    }

    public void restoreSpeed() {
        // Guarded so that a restore without a matching start does not apply the default 0 held in
        // savedSpeed.
        if (isShowing()) {
            PlayerSettings.getInstance().setSpeed(savedSpeed, false);
            hide();
            if (lottieView != null) {
                lottieView.pauseAnimation();
            }
        }
    }

    protected Drawable createTipBackground() {
        int radius = DensityUtil.dp2px(activity, 20);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // Mostly opaque dark gray with 20dp corners behind the tip content.
        backgroundDrawable.setColor(0xE61C1C1C);
        backgroundDrawable.setCornerRadius(radius);
        return backgroundDrawable;
    }

    public void startDoubleSpeed() {
        // Must be read before applyLongPressSpeed, otherwise the long-press speed itself would be
        // saved and later restored.
        savedSpeed = PlayerSettings.getInstance().getSpeed();
        PlayerSettings.getInstance().applyLongPressSpeed();
        // show has to run before speedText is used, since the views are created there.
        show();
        // Appends x to the option, so an option of 2 gives 2x in the tip text.
        String speed = VideoPreferences.getInstance().getLongPressSpeedOption() + "x";
        speedText.setText(activity.getResources().getString(R.string.long_press_double_speed_tip, speed));
        // The vibrator is looked up once and reused on later presses.
        if (this.vibrator == null) {
            this.vibrator = Vibration.getVibrator(activity);
        }
        if (lottieView != null) {
            lottieView.playAnimation();
        }
        vibrateIfEnabled();
    }

    public void vibrateIfEnabled() {
        if (shouldVibrate()) {
            Vibration.vibrate(50, this.vibrator);
        }
    }

    @Override
    protected View createView() {
        View view = this.activity
                .getLayoutInflater()
                .inflate(R.layout.double_speed_overlay_layout, null);

        root = view.findViewById(R.id.root);
        speedText = view.findViewById(R.id.tv_speed);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        // Portrait gets a 100dp top margin, landscape 48dp.
        params.topMargin = DensityUtil.dp2px(activity, (float) (!ScreenUtils.isLandscape(activity) ? 100 : 48));
        root.setLayoutParams(params);
        ViewUtil.setBackground(root, createTipBackground());
        lottieView = view.findViewById(R.id.lottie);
        return view;
    }

    @Override
    protected Drawable createBackground() {
        int radius = DensityUtil.dp2px(activity, 4);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // Transparent replaces the base dark background, leaving only the rounded tip visible.
        backgroundDrawable.setColor(Color.TRANSPARENT);
        backgroundDrawable.setCornerRadius(radius);
        return backgroundDrawable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // root is null until the first createView, so a rotation before the first show only
        // reaches the base handler.
        if (root != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(activity, (float) (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 100 : 48));
            root.setLayoutParams(params);
        }
        super.onConfigurationChanged(newConfig);
    }
}
