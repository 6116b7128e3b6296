/*
 * Builds the "me" screen: initViews finds each entry block and routes all its clicks to onClick,
 * which opens a dialog, starts an activity directly, or hands the start to
 * AdHelper.showFeatureInterstitial as a Runnable. interpretTag gives the theme engine per-tag
 * colors that differ between light and dark themes. The language and day/night switches flip
 * values in VideoPreferences, and their selected state is kept in step from onClick, onResume and
 * onThemeChanged. onVipChanged shows or hides the hot item and the gift wall based only on
 * DebugFlags.enabled.
 */
package app.search;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.ffmpegtrimlib.convertmp3.ActivitySelectVideoToMp3;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.music.activity.video.clean.VideoCleanerActivity;
import com.prisario.video.activity.ActivityNetWork;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;
import app.media.VideoPreferences;

import app.theme.AccentColorCallback;

import app.media.util.AdHelper;
import app.media.util.PermissionHelper;

import app.dialog.AudioPermissionDialog;

import app.dialog2.ThemeDialog;

import app.config.DebugFlags;

import vip.VipStateEvent;

import app.language.LanguageUtil;

import theme.Theme;
import theme.ThemeManager;

import bus.Subscribe;

import util.DensityUtil;
import util.StatusBarUtil;
import app.media.util.ColorUtil;
import util.ViewUtil;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept as a field because onClick, onResume and onThemeChanged all set its selected state
     * after initViews.
     */
    private AppCompatImageView dayModeSwitch;
    /**
     * Kept as a field because onClick and onResume set its selected state after initViews.
     */
    private AppCompatImageView languageSwitch;
    /**
     * Read only by onVipChanged, which toggles its visibility.
     */
    private AppWallView giftWall;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_me;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.video_me);
        view.findViewById(R.id.privacy_block).setOnClickListener(this);
        view.findViewById(R.id.video_playlist_block).setOnClickListener(this);
        view.findViewById(R.id.mp3_convert_block).setOnClickListener(this);
        view.findViewById(R.id.clean_block).setOnClickListener(this);
        view.findViewById(R.id.network_block).setOnClickListener(this);
        view.findViewById(R.id.setting_block).setOnClickListener(this);
        view.findViewById(R.id.layout_theme).setOnClickListener(this);
        view.findViewById(R.id.layout_equalizer).setOnClickListener(this);
        view.findViewById(R.id.vip_pro).setOnClickListener(this);
        giftWall = (AppWallView) view.findViewById(R.id.main_title_gift);
        languageSwitch = (AppCompatImageView) view.findViewById(R.id.image_language_switch);
        languageSwitch.setOnClickListener(this);
        dayModeSwitch = (AppCompatImageView) view.findViewById(R.id.image_day_mdoe_switch);
        dayModeSwitch.setOnClickListener(this);
        view.findViewById(R.id.layout_settings_rate_of_us).setOnClickListener(this);
        // Called directly with a fresh event so the debug-only items get their visibility when the
        // view is first built, not only when an event arrives. It must stay after giftWall is
        // assigned, because onVipChanged dereferences it.
        onVipChanged(new VipStateEvent());
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View previous) {
        if ("block_view".equals(tag)) {
            // The block background is a new rounded drawable with 8dp corners. It is opaque white
            // in light themes and white at alpha 0x1a in dark themes.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtil.dp2px(activity, 8f));
            drawable.setColor(!theme.isLightTheme() ? 0x1affffff : 0xffffffff);
            previous.setBackground(drawable);
            return true;
        }
        if ("itemTextColor".equals(tag)) {
            // Text gets a fixed 0xff525975 in light themes and the theme's text color otherwise.
            // Images keep their own colors in light themes and are tinted white in dark ones.
            if (previous instanceof TextView) {
                ((TextView) previous).setTextColor(theme.isLightTheme() ? 0xff525975 : theme.getTextColor());
            } else if (previous instanceof ImageView) {
                if (theme.isLightTheme()) {
                    ((ImageView) previous).clearColorFilter();
                } else {
                    ((ImageView) previous).setColorFilter(getResources().getColor(R.color.white));
                }
            }
            return true;
        }
        if ("settingLayout".equals(tag)) {
            previous.setBackgroundResource(theme.isLightTheme() ? R.drawable.simple_setting_layout_selector_white : R.drawable.simple_setting_layout_selector_black);
            return true;
        }
        if ("Setting_Arrow_Right".equals(tag)) {
            // Arrows are tinted black or white at alpha 0x80, chosen by theme.
            ViewUtil.setImageTint((ImageView) previous, theme.isLightTheme() ? 0x80000000 : 0x80ffffff);
            return true;
        }
        if ("settingADImage".equals(tag)) {
            if (previous instanceof ImageView) {
                ViewUtil.setImageTint((ImageView) previous, theme.isLightTheme() ? 0xff6e6e6e : getResources().getColor(R.color.white_60));
            }
            return true;
        }
        if ("selectBox".equals(tag)) {
            if (previous instanceof ImageView) {
                int color = theme.isLightTheme() ? 0xffbdbdbd : 0xffffffff;
                // The dimmed shade keeps the base RGB and halves the alpha. For 0xffbdbdbd the
                // alpha is 255, 255 * 0.5 = 127.5 truncates to 127, so dark becomes 0x7fbdbdbd.
                int dark = ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * 0.5f));
                ColorStateList tint = ColorUtil.createColorStateList(color, theme.getAccentColor(), dark);
                ImageViewCompat.setImageTintList((ImageView) previous, tint);
            }
            return true;
        }
        if ("me_background".equals(tag)) {
            // Dark themes get 0x0, a fully transparent background.
            previous.setBackgroundColor(theme.isLightTheme() ? 0xfff1f2f5 : 0x0);
            return true;
        }
        if ("title_color".equals(tag)) {
            if (previous instanceof TextView) {
                ((TextView) previous).setTextColor(theme.getTextColor());
            }
            return true;
        }
        return super.interpretTag(theme, tag, previous);
    }

    @Override
    public void onClick(View view) {
        // Each case handles one id wired in initViews; any other id does nothing.
        switch (view.getId()) {
            case R.id.layout_theme:
                // The cast requires the host activity to be a BaseActivity; otherwise it throws
                // ClassCastException.
                ThemeDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), ThemeDialog.class.getName());
                break;
            case R.id.layout_equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.id.image_language_switch:
                // The stored flag is flipped first, so the switch and LanguageUtil.applyLanguage
                // both act on the new value.
                boolean useEnglish = !VideoPreferences.getInstance().isUseEnglishLanguage();
                VideoPreferences.getInstance().setUseEnglishLanguage(useEnglish);
                ViewUtil.setSelected(languageSwitch, useEnglish);
                LanguageUtil.applyLanguage(activity);
                break;
            case R.id.network_block:
                // The start is wrapped in a Runnable and handed to
                // AdHelper.showFeatureInterstitial, which controls when it runs. The clean,
                // playlist, privacy and converter entries use the same pattern.
                AdHelper.showFeatureInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.start(MeFragment.this.activity, ActivityNetWork.class);
                    }
                });
                break;
            case R.id.vip_pro:
                AndroidUtil.start(activity, RemoveAdsActivity.class);
                break;
            case R.id.clean_block:
                AdHelper.showFeatureInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.start(MeFragment.this.activity, VideoCleanerActivity.class);
                    }
                });
                break;
            case R.id.layout_settings_rate_of_us:
                AdHelper.showFeedbackDialog(activity);
                break;
            case R.id.video_playlist_block:
                AdHelper.showFeatureInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayListActivity.start(MeFragment.this.activity);
                    }
                });
                break;
            case R.id.image_day_mdoe_switch:
                // The preference is toggled first, then read back for AccentColorCallback and for
                // the switch, so all three agree. The return ends onClick just as break would.
                VideoPreferences.getInstance().setPlayingNightMode(!VideoPreferences.getInstance().isPlayingNightMode());
                AccentColorCallback.getInstance().setNightMode(VideoPreferences.getInstance().isPlayingNightMode());
                ViewUtil.setSelected(dayModeSwitch, VideoPreferences.getInstance().isPlayingNightMode());
                return;
            case R.id.privacy_block:
                // When file access is needed, only the verification prompt is shown, and this
                // click does not open the privacy screen.
                if (MediaItemUtil.needsFileAccess()) {
                    MediaItemUtil.showVerification(activity);
                    break;
                }
                AdHelper.showFeatureInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.start(MeFragment.this.activity, VideoPrivacyActivity.class);
                    }
                });
                break;
            case R.id.mp3_convert_block:
                // Without storage permission, an AudioPermissionDialog is shown through the child
                // fragment manager instead of opening the converter.
                if (!PermissionHelper.hasStoragePermission((BaseActivity) activity)) {
                    new AudioPermissionDialog().show(getChildFragmentManager(), null);
                } else {
                    AdHelper.showFeatureInterstitial(activity, new Runnable() {
                        @Override
                        public void run() {
                            ActivitySelectVideoToMp3.open(MeFragment.this.activity);
                        }
                    });
                }
                break;
            case R.id.setting_block:
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs both switches on every resume. Note that the day switch reads the current
        // theme's night mode here, while onClick writes VideoPreferences.isPlayingNightMode.
        ViewUtil.setSelected(dayModeSwitch, ThemeManager.getInstance().getCurrentTheme().isNightMode());
        ViewUtil.setSelected(languageSwitch, VideoPreferences.getInstance().isUseEnglishLanguage());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Keeps the day switch in step with a theme change while the fragment is alive.
        ViewUtil.setSelected(dayModeSwitch, theme.isNightMode());
    }

    @Subscribe
    public void onVipChanged(VipStateEvent event) {
        rootView.findViewById(R.id.hot_item).setVisibility(DebugFlags.enabled ? View.VISIBLE : View.GONE);
        giftWall.setVisibility(!DebugFlags.enabled ? View.GONE : View.VISIBLE);
    }
}
