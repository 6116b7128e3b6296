/*
 * Shows a centered brightness tip with an icon, a percentage label and a thumbless progress bar,
 * and changes the window brightness of the video activity. Each gesture step goes through
 * changeBrightness. It first calls show so the views from createView exist, then reads the current
 * level back from the seek bar and clamps the new level to 0..1. It writes that level to the
 * window attributes and VideoPreferences and refreshes the label and icon. The seek bar is seeded
 * from the real window or system brightness every time the overlay is attached.
 */
package video.overlay;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.SeekBarNoThumb;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import app.media.util.AppUtils;

import math.MathUtil;

import theme.ThemeManager;

import util.AppConfig;
import util.DensityUtil;
import util.ScreenUtils;

public class BrightnessOverlay extends VideoOverlay {
    private TextView text;
    private ImageView icon;
    private LinearLayout seekParent;
    private View root;
    private SeekBarNoThumb seekBar;

    public BrightnessOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Returns the window brightness in 0..1. When the window uses the system default of -1, it
     * falls back to the system screen_brightness setting scaled from 0..255, so 128 gives about
     * 0.50; it returns 0 if neither source yields a value.
     */
    public static float getScreenBrightness(Activity activity) {
        Window window = activity.getWindow();
        float brightness = -1.0F;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                brightness = params.screenBrightness;
            }
        }
        if (brightness == -1.0F) {
            try {
                brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 1) / 255.0F;
            } catch (Exception e) {
                if (AppConfig.debug) {
                    e.printStackTrace();
                }
            }
        }
        return brightness == -1.0F ? 0.0F : brightness;
    }

    /**
     * Writes the level into the window attributes, which must be handed back through setAttributes
     * to take effect, and stores it in VideoPreferences; nothing happens if the window or its
     * attributes are null.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        // 设置窗口亮度.
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
                VideoPreferences.getInstance().setBrightness(brightness);
            }
        }
    }

    /**
     * 根据亮度值获取合适的图标
     */
    protected int getBrightnessIcon(float brightness) {
        // Values below 0.5 get the low icon; exactly 0.5 already counts as high.
        return brightness < 0.5f
                ? R.drawable.video_ic_player_brightness_low
                : R.drawable.video_ic_player_brightness_high;
    }

    /**
     * Works in the 0..255 scale: a window value of 0.4 becomes 102 and is divided back to 0.4. The
     * default -1 becomes -255, which triggers reading the system setting, so 200 gives about 0.78.
     * A missing window yields -1 and so 0.
     */
    protected float getCurrentBrightness() {
        float brightness;
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            brightness = params != null ? (params.screenBrightness * 255) : -1f;
        } else {
            brightness = -1f;
        }
        // -255 is the window default -1 after the multiplication by 255.
        if (brightness == -255) {
            try {
                brightness = Settings
                        .System
                        .getInt(activity.getContentResolver(), "screen_brightness", 1);
            } catch (Exception e) {
                if (AppConfig.debug) {
                    e.printStackTrace();
                }
            }
        }
        return brightness == -1f ? 0f : brightness / 255;
    }

    /**
     * Builds the seek bar's progress drawable from half-transparent white and the current theme
     * color with 5dp corners, once per created view.
     */
    protected Drawable createSeekDrawable() {
        int radius =
                DensityUtil.dp2px(activity, 5);

        return AppUtils.createProgressDrawable(0x80FFFFFF, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), radius);
    }

    /**
     * 调节屏幕亮度
     * screenBrightness 屏幕的计算亮度基值（0~1之间的小数），-1为系统默认
     */
    protected void applyBrightness(float step, float brightness) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // A value in 0..1 overrides the system level for this window only.
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
                VideoPreferences.getInstance().setBrightness(brightness);
            }
        }
    }

    /**
     * Negative values such as the -1 default are ignored, so this only sets an explicit level, and
     * it uses the passed activity rather than the overlay's own.
     */
    public void adjustBrightness(Activity activity, float brightness) {
        if (brightness >= 0) {
            setScreenBrightness(activity, brightness);
        }
    }

    /**
     * 显示亮度控制界面
     */
    public void changeBrightness(float step) {
        // show must come first: on the first call it creates the seek bar through createView, and
        // attachView seeds its progress from the current brightness.
        show();
        //根据当前的亮度生成合适文字
        float oldBrightness = (float) seekBar.getProgress() / seekBar.getMax();
        // With step 0.1 that yields 0.5, while 0.95 plus 0.1 is clamped to 1.
        float brightness = MathUtil.clamp(oldBrightness + step, 0f, 1f);
        seekBar.setProgress((int) (seekBar.getMax() * brightness));
        // Truncating to a whole percent means any level under 0.01 shows the off text instead of
        // 0%.
        int value = (int) (brightness * 100);
        int brightnessRes = getBrightnessIcon(brightness);
        String brightnessText = value == 0
                ? activity.getString(R.string.cl_brightness) + ": " + activity.getString(R.string.off)
                : activity.getString(R.string.cl_brightness) + ": " + value + "%";
        applyBrightness(step, brightness);
        text.setText(brightnessText);
        if (brightnessRes != 0) {
            icon.setImageResource(brightnessRes);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachView() {
        // The view must be added by super first; the seek bar already exists because show calls
        // createView before attachView.
        super.attachView();
        //显示覆盖层布局时初始化值
        float oldBrightness = getCurrentBrightness();
        // Re-seeding on every attach picks up brightness changed while hidden; 0.5 with a max of
        // 100 gives progress 50.
        seekBar.setProgress((int) (oldBrightness * seekBar.getMax()));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        // Inflated without a parent, so attachView supplies the layout params when it adds the
        // root.
        root = activity
                .getLayoutInflater()
                .inflate(R.layout.layout_video_player_brightness_tip, null);
        icon = (ImageView) root.findViewById(R.id.video_play_tip_image);
        text = (TextView) root.findViewById(R.id.video_play_tip_text);
        seekBar = (SeekBarNoThumb) root.findViewById(R.id.video_play_tip_progress);
        seekBar.setProgressDrawable(createSeekDrawable());
        seekParent = (LinearLayout) root.findViewById(R.id.layout_seek_parent);
        // The cast relies on the seek container sitting inside a FrameLayout in this layout.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
        int rightOff;
        // Wider than tall counts as landscape and gets a 36dp right margin, otherwise 12dp.
        if (ScreenUtils.getScreenWidth(activity) > ScreenUtils.getScreenHeight(activity)) {
            rightOff = 36;
        } else {
            rightOff = 12;
        }
        p.rightMargin = DensityUtil.dp2px(activity, (float) rightOff);

        return root;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // Null makes the base show skip setting any background.
        return null;
    }

    @Override
    protected int getHeight() {
        // Wrap-content in both directions lets attachView center the tip at its natural size.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // seekParent is null until the first createView, so a rotation before the first show is
        // ignored; the margin follows the same 36dp and 12dp rule as createView.
        if (seekParent != null) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
            p.rightMargin = DensityUtil.dp2px(activity, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 36 : 12);
        }
    }
}
