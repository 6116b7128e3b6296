/*
 * Builds the video settings screen and keeps it in step with the stored preferences. bindView
 * looks up each row and switch, makes this activity the one click listener for all of them, and
 * fills every label and switch from VideoPreferences, UpdateManager and the current theme. onClick
 * dispatches on the view id. Toggle cases invert a stored boolean and mirror it on its switch, and
 * some also post an EventBus event; row cases open a VideoDialogs chooser or another activity. The
 * public update*Text methods re-read one preference and use it to index a string array from the
 * get*Options methods, and onResume refreshes the orientation label and starts loadData, whose
 * background result sets the count label.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import app.media.AppSettings;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.billing.activity.SubscriptionManagerActivity;
import com.prisario.mediaplayer.activity.ActivityRecoverVideo;
import com.prisario.mediaplayer.view.SettingScrollView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;
import com.prisario.music.activity.ActivityFeedback;

import app.audio.PlayerSettings;
import app.config.DebugFlags;
import app.data.RecentShowEvent;
import app.data.ResumeEvent;
import app.dialog2.VideoDialogs;
import app.event.PlaybackFilter;
import app.media.OverlayPermissionHelper;
import app.media.VideoPreferences;
import app.media.util.AdHelper;
import app.media.util.AppUtils;
import app.theme.AccentColorCallback;

import vip.VipStateEvent;

import db.AdsManager;

import privacy.PrivacyLinkBuilder;

import player.PlayerManager;

import update.UpdateManager;
import update.UpdateStateEvent;

import bus.EventBus;

import media.video.hdplayer.videoplayer.R;

import app.language.LanguageUtil;

import bus.Subscribe;

import app.library.MediaLibrary;

import speed.CustomEvent;

import theme.Theme;
import theme.ThemeManager;

import app.media.util.ColorUtil;
import util.DrawableUtil;
import app.util.ListUtils;
import util.VersionUtils;
import util.ViewUtil;

import java.util.List;

/**
 * Screen activity that is also the single View.OnClickListener for every row and switch registered
 * in bindView, so a new row needs both a setOnClickListener call there and a case in onClick.
 */
public class VideoSettingsActivity extends BaseActivity implements View.OnClickListener {

    private SettingScrollView scrollView;
    private TextView screenSelectText;
    private TextView videoSizeSelectText;
    private TextView resumePlaySelectText;
    private TextView backgroundSelectText;
    private TextView deletedVideosText;
    private TextView fastTimeText;
    private TextView decoderSubText;

    /**
     * Saved by the language switch in onClick just before LanguageUtil.applyLanguage runs, and
     * applied with scrollTo in bindView; it is an instance field, so a fresh instance starts at 0.
     */
    private int scrollPosition = 0;

    // For update
    public ImageView checkNewIcon;

    /**
     * Toggle images whose selected state mirrors a boolean setting; every one is looked up and
     * wired to this listener in bindView, so none may be used before it runs.
     */
    public ImageView recentPlayOnPageSwitch;
    public ImageView showLastSwitch;
    public ImageView nightModeSwitch;
    public ImageView followSleepSwitch;
    public ImageView imageLanguageSwitch;
    public ImageView updateSwitch;
    public ImageView showSuffixSwitch;
    public ImageView phoneCallSwitch;
    public ImageView autoPlaySwitch;
    public ImageView markLastMediaSwitch, scrollLastMediaSwitch, saveBrightnessSwitch, rememberSubtitleSwitch, rememberPlaySpeedSwitch,
            rememberAspectRatioSwitch, longPressSwitch, longPressVibrateSwitch, resumeStatusSwitch, doubleTapSwitch;
    private TextView longPressSpeedText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_settings;
    }

    /**
     * Listener handed to UpdateManager in bindView; the badge is visible only while the event
     * reports visible, and otherwise it is GONE, so it takes no layout space.
     */
    private void updateCheckNewVisibility(UpdateStateEvent event) {
        boolean isUpdate = event.isVisible();
        checkNewIcon.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
    }

    public void startVideoScan() {
        OverlayPermissionHelper.showFloatWindowPermissionDialog(this, true);
    }

    /**
     * Each get*Options method loads its string array from resources again on every call; the
     * stored preference values are used directly as indexes, so a stored value at or beyond the
     * array length throws ArrayIndexOutOfBoundsException.
     */
    public String[] getVideoSizeLimits() {
        return getResources().getStringArray(R.array.video_size_limit);
    }

    public String[] getScreenOrientationOptions() {
        return getResources().getStringArray(R.array.video_setting_screen_orientation);
    }

    public String[] getResumePlayOptions() {
        return getResources().getStringArray(R.array.video_seting_resume_play);
    }

    public String[] getBackgroundPlayOptions() {
        return getResources().getStringArray(R.array.video_setting_background_play_simple);
    }

    public String[] getFastForwardTimes() {
        return getResources().getStringArray(R.array.video_fast_forword_time);
    }

    /**
     * Example: a stored background-play value of 1 shows the second entry of the simple
     * background-play array, which is what onActivityResult relies on after it stores 1.
     */
    public void updateBackgroundPlayText() {
        backgroundSelectText.setText(getBackgroundPlayOptions()[VideoPreferences.getInstance().getBackgroundPlay()]);
    }

    /**
     * The null check covers a call made before bindView has found the label. A count of 0 hides
     * it; a count of 1 uses the singular string and any other count the plural one, so 3 yields "3
     * " followed by the des_videos_count text.
     */
    public void updateDeletedVideosCount(int count) {
        if (deletedVideosText != null) {
            deletedVideosText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            deletedVideosText.setText(count == 1 ? count + " " + getResources().getString(R.string.des_video_count) : count + " " + getResources().getString(R.string.des_videos_count));
        }
    }

    /**
     * A decoder priority of 1 picks the video_decoder_hw string and any other value picks
     * video_decoder_sw; the chosen word is then formatted into the video_decoder_subtitle string.
     */
    public void updateDecoderText() {
        decoderSubText.setText(getResources().getString(R.string.video_decoder_subtitle, getResources().getString(VideoPreferences.getInstance().getDecoderPriority() == 1 ? R.string.video_decoder_hw : R.string.video_decoder_sw)));
    }

    /**
     * position is an index into the fast-forward array; bindView passes the stored fast-forward
     * time, so the stored value must be a valid index.
     */
    public void updateFastForwardText(int position) {
        fastTimeText.setText(getFastForwardTimes()[position]);
    }

    /**
     * The label is the stored long-press speed option with "x" appended, so an option of 2 shows
     * as 2x; onCustomEvent calls this again whenever a CustomEvent arrives.
     */
    public void updateSpeedText() {
        String speedText = VideoPreferences.getInstance().getLongPressSpeedOption() + "x";
        longPressSpeedText.setText(speedText);
    }

    /**
     * Null-guarded because onResume calls it on every return to the screen, so an orientation
     * change made while the screen was hidden shows up here.
     */
    public void updateScreenText() {
        if (screenSelectText != null) {
            screenSelectText.setText(getScreenOrientationOptions()[VideoPreferences.getInstance().getScreenOrientation()]);
        }
    }

    /**
     * The order of steps matters: scrollTo uses the saved scrollPosition, and initView must run
     * before updateVideoSizeText because it finds videoSizeSelectText. Every label and switch must
     * also be found before the update calls and ViewUtil.setSelected calls further down, which use
     * them without null checks.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The back icon finishes the screen through AndroidUtil.end.
        customToolbarLayout.setup(this, getString(R.string.slidingmenu_setting), R.drawable.vector_menu_back, v -> AndroidUtil.end(this));
        scrollView = findViewById(R.id.scroll_view);
        scrollView.scrollTo(0, scrollPosition);
        initView();
        resumePlaySelectText = findViewById(R.id.tv_settings_resume_play_select);
        backgroundSelectText = findViewById(R.id.tv_background_select);
        deletedVideosText = findViewById(R.id.tv_deleted_videos);
        checkNewIcon = findViewById(R.id.check_new);
        longPressSpeedText = findViewById(R.id.tv_long_press_speed);

        // Each row only registers this activity as its listener; what a tap does depends entirely
        // on whether onClick has a case for that id.
        findViewById(R.id.layout_settings_screen).setOnClickListener(this);
        findViewById(R.id.layout_settings_video_size).setOnClickListener(this);
        findViewById(R.id.layout_settings_display_in_playback).setOnClickListener(this);
        findViewById(R.id.layout_settings_filter_duplicate).setOnClickListener(this);
        findViewById(R.id.layout_settings_find_delete_videos).setOnClickListener(this);
        findViewById(R.id.layout_settings_rate_of_us).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_resume_play_videos).setOnClickListener(this);
        findViewById(R.id.layout_background_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_hide_from_list).setOnClickListener(this);
        findViewById(R.id.layout_fast_forword_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_update_check).setOnClickListener(this);
        findViewById(R.id.layout_settings_gesture_control_volume_brightness).setOnClickListener(this);
        findViewById(R.id.layout_decoder_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_feedback).setOnClickListener(this);
        findViewById(R.id.layout_settings_long_press_speed_select).setOnClickListener(this);
        findViewById(R.id.layout_settings_remember_subtitle_settings).setOnClickListener(this);
        findViewById(R.id.layout_settings_manager_scription).setOnClickListener(this);

        showLastSwitch = findViewById(R.id.show_last_switch);
        nightModeSwitch = findViewById(R.id.night_mode_switch);
        imageLanguageSwitch = findViewById(R.id.image_language_switch);
        saveBrightnessSwitch = findViewById(R.id.save_brightness_switch);
        markLastMediaSwitch = findViewById(R.id.mark_last_media_switch);
        scrollLastMediaSwitch = findViewById(R.id.scroll_last_media_switch);
        rememberPlaySpeedSwitch = findViewById(R.id.remember_play_speed_switch);
        rememberSubtitleSwitch = findViewById(R.id.remember_subtitle_settings_switch);
        rememberAspectRatioSwitch = findViewById(R.id.remember_aspect_ratio_switch);
        showSuffixSwitch = findViewById(R.id.show_suffix_switch);
        doubleTapSwitch = findViewById(R.id.double_tap_switch);


        showLastSwitch.setOnClickListener(this);
        nightModeSwitch.setOnClickListener(this);
        imageLanguageSwitch.setOnClickListener(this);
        saveBrightnessSwitch.setOnClickListener(this);
        markLastMediaSwitch.setOnClickListener(this);
        scrollLastMediaSwitch.setOnClickListener(this);
        rememberSubtitleSwitch.setOnClickListener(this);
        rememberPlaySpeedSwitch.setOnClickListener(this);
        rememberAspectRatioSwitch.setOnClickListener(this);
        showSuffixSwitch.setOnClickListener(this);
        doubleTapSwitch.setOnClickListener(this);
        phoneCallSwitch = findViewById(R.id.phone_call_switch);
        phoneCallSwitch.setOnClickListener(this);
        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        autoPlaySwitch.setOnClickListener(this);
        resumeStatusSwitch = findViewById(R.id.resume_status_switch);
        resumeStatusSwitch.setOnClickListener(this);
        recentPlayOnPageSwitch = findViewById(R.id.recent_play_on_page_switch);
        recentPlayOnPageSwitch.setOnClickListener(this);
        fastTimeText = findViewById(R.id.tv_settings_fastTime);
        followSleepSwitch = findViewById(R.id.follow_sleep_switch);
        followSleepSwitch.setOnClickListener(this);
        updateSwitch = findViewById(R.id.image_update_switch);
        updateSwitch.setOnClickListener(this);
        longPressSwitch = findViewById(R.id.long_press_switch);
        // The long-press speed and vibrate rows are shown only when VersionUtils.isSupported()
        // returns true; their switches are wired and filled either way.
        findViewById(R.id.layout_settings_long_press_speed).setVisibility(VersionUtils.isSupported() ? View.VISIBLE : View.GONE);
        longPressSwitch.setOnClickListener(this);
        longPressVibrateSwitch = findViewById(R.id.long_press_vibrate_switch);
        findViewById(R.id.layout_settings_long_press_vibrate).setVisibility(VersionUtils.isSupported() ? View.VISIBLE : View.GONE);
        longPressVibrateSwitch.setOnClickListener(this);

        // true marks the first fill, so updateVideoSizeText sets the label without posting its
        // PlaybackFilter event.
        updateVideoSizeText(true);
        updateResumePlayText();
        updateBackgroundPlayText();
        updateFastForwardText(VideoPreferences.getInstance().getFastForwardTime());
        updateSpeedText();

        ViewUtil.setSelected(showLastSwitch, VideoPreferences.getInstance().isShowLastPlay());
        // The night switch reflects the current theme rather than a VideoPreferences flag;
        // onThemeChanged re-reads it whenever the theme changes.
        ViewUtil.setSelected(nightModeSwitch, ThemeManager.getInstance().getCurrentTheme().isNightTheme());
        ViewUtil.setSelected(imageLanguageSwitch, VideoPreferences.getInstance().isUseEnglishLanguage());
        ViewUtil.setSelected(saveBrightnessSwitch, VideoPreferences.getInstance().isRememberBrightness());
        ViewUtil.setSelected(markLastMediaSwitch, VideoPreferences.getInstance().isMarkLastMedia());
        ViewUtil.setSelected(scrollLastMediaSwitch, VideoPreferences.getInstance().isScrollLastMedia());
        ViewUtil.setSelected(rememberSubtitleSwitch, VideoPreferences.getInstance().isRememberSubtitle());
        ViewUtil.setSelected(rememberPlaySpeedSwitch, VideoPreferences.getInstance().isPlaySpeedSave());
        ViewUtil.setSelected(rememberAspectRatioSwitch, VideoPreferences.getInstance().isRememberAspectRatio());
        ViewUtil.setSelected(showSuffixSwitch, VideoPreferences.getInstance().isShowSuffix());
        ViewUtil.setSelected(doubleTapSwitch, VideoPreferences.getInstance().isDoubleTap());
        ViewUtil.setSelected(phoneCallSwitch, VideoPreferences.getInstance().isPhoneCall());
        ViewUtil.setSelected(autoPlaySwitch, VideoPreferences.getInstance().isAutoPlayNext());
        ViewUtil.setSelected(resumeStatusSwitch, VideoPreferences.getInstance().isResumeStatusOpen());
        ViewUtil.setSelected(recentPlayOnPageSwitch, VideoPreferences.getInstance().isShowRecentOnHome());
        ViewUtil.setSelected(followSleepSwitch, VideoPreferences.getInstance().isFollowSleep());

        // The update switch takes its state from UpdateManager, and its onClick case writes back
        // there rather than to VideoPreferences.
        ViewUtil.setSelected(updateSwitch, UpdateManager.getInstance().isUpdateEnabled());
        ViewUtil.setSelected(longPressSwitch, VideoPreferences.getInstance().isLongPressSpeed());
        ViewUtil.setSelected(longPressVibrateSwitch, VideoPreferences.getInstance().isLongPressVibrate());

        // update
        UpdateManager.getInstance().addListener(this, this::updateCheckNewVisibility);
        // Applying the theme to the content view passes tagged views through interpretTag below.
        ThemeManager.getInstance().applyTheme(getContentView());
    }

    /**
     * After the base class applies the theme, the night switch is re-synced with the new theme,
     * and the menu is invalidated so onCreateOptionsMenu picks the light or normal ad icon again.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ViewUtil.setSelected(nightModeSwitch, ThemeManager.getInstance().getCurrentTheme().isNightTheme());
        invalidateOptionsMenu();
    }

    /**
     * Finds the three labels the update methods need and fills the decoder label at once; bindView
     * calls it before its own lookups.
     */
    private void initView() {
        screenSelectText = findViewById(R.id.tv_settings_screen_select);
        videoSizeSelectText = findViewById(R.id.tv_settings_video_size_select);
        decoderSubText = findViewById(R.id.tv_decoder_sub);
        updateDecoderText();
    }


    /**
     * Handles five tag strings, swapping colors on theme.isDark(), and returns true so the view
     * counts as styled; any other tag falls through to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("settingLayout".equals(tag)) {
            view.setBackgroundResource(theme.isDark() ? R.drawable.simple_setting_layout_selector_white : R.drawable.simple_setting_layout_selector_black);
            return true;
        }
        if ("Setting_Arrow_Right".equals(tag)) {
            ViewUtil.setImageTint((ImageView) view, theme.isDark() ? 0x4D000000 : 0x4DFFFFFF);
            return true;
        } else if ("settingADImage".equals(tag)) {
            // A view with this tag that is not an ImageView is left unchanged but still reported
            // as handled.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isDark() ? 0xFF6E6E6E : 0xFFBBBBBB);
            }
            return true;
        }
        if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The disabled color keeps the RGB of the normal color and halves its alpha: for
                // opaque 0xFFFFFFFF, 255 * 0.5f = 127.5 truncates to 127, giving 0x7FFFFFFF; the
                // normal, accent and disabled colors are then passed to
                // ColorUtil.createColorStateList.
                int color = (0xFFFFFFFF);
                if (theme.isDark()) {
                    color = (0xFFBDBDBD);
                }
                int disableColor = ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * 0.5f));
                ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createColorStateList(color, theme.getAccentColor(), disableColor));
            }
            return true;
        }
        if ("blockColor".equals(tag)) {
            view.setBackground(DrawableUtil.createRoundRect(40, theme.isDark() ? 0xFFFFFFFF : 0x0dffffff));
            return true;
        }

        return super.interpretTag(theme, tag, view);
    }

    /**
     * The stored resume-play value indexes the resume-play options array directly.
     */
    public void updateResumePlayText() {
        resumePlaySelectText.setText(getResumePlayOptions()[VideoPreferences.getInstance().getResumePlayVideo()]);
    }

    /**
     * When isInit is false, posts the same PlaybackFilter.create(1, -1) event that the
     * list-related switches in onClick post, after the new size label is set.
     */
    public void updateVideoSizeText(boolean isInit) {
        videoSizeSelectText.setText(getVideoSizeLimits()[VideoPreferences.getInstance().getVideoSize()]);
        if (!isInit) {
            EventBus.getDefault().post(PlaybackFilter.create(1, -1));
        }
    }

    /**
     * Loads the full MediaLibrary list; the result goes to onDataLoaded, where only its size is
     * used.
     */
    @Override
    protected Object loadDataInBackgroundThread(Object object) {
        return MediaLibrary.loadAll();
    }

    @Override
    protected void onDataLoaded(Object object, Object data) {
        // The list size becomes the count label, so an empty list hides it.
        updateDeletedVideosCount(ListUtils.size((List) data));
    }

    /**
     * Only request code 10119 is handled. If overlay permission is granted by then, ads are
     * refreshed, background play is stored as option 1 and its label is updated; otherwise nothing
     * changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10119) {
            if (OverlayPermissionHelper.checkOverlayPermission(this)) {
                AdsManager.refreshAds();
                VideoPreferences.getInstance().setBackgroundPlay(1);
                updateBackgroundPlayText();
            }
        }
    }

    /**
     * Runs on every return to the screen, not only on creation, so the orientation label and the
     * loaded count are both refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateScreenText();
        loadData();
    }

    /**
     * Toggle cases read the current value, invert it, and write both the preference and the
     * switch. Some cases read the preference and others read the switch's isSelected, which give
     * the same result only while the two are in sync.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_last_switch:
                boolean isPlayLast = !VideoPreferences.getInstance().isShowLastPlay();
                ViewUtil.setSelected(showLastSwitch, isPlayLast);
                VideoPreferences.getInstance().setShowLastPlay(isPlayLast);
                // Show-last, mark-last, show-suffix and scroll-last all post
                // PlaybackFilter.create(1, -1) after the change, as updateVideoSizeText does.
                EventBus.getDefault().post(PlaybackFilter.create(1, -1));
                break;
            case R.id.auto_play_switch:
                boolean autoPlaySelect = !VideoPreferences.getInstance().isAutoPlayNext();
                VideoPreferences.getInstance().setAutoPlayNext(autoPlaySelect);
                ViewUtil.setSelected(autoPlaySwitch, autoPlaySelect);
                break;
            case R.id.phone_call_switch:
                // Writes the inverse of the switch's current state first and then flips the
                // switch, so both end on the same new value.
                VideoPreferences.getInstance().setPhoneCall(!phoneCallSwitch.isSelected());
                phoneCallSwitch.setSelected(!phoneCallSwitch.isSelected());
                break;
            case R.id.recent_play_on_page_switch:
                boolean recentPlayOnPageSelect = !VideoPreferences.getInstance().isShowRecentOnHome();
                VideoPreferences.getInstance().setShowRecentOnHome(recentPlayOnPageSelect);
                ViewUtil.setSelected(recentPlayOnPageSwitch, recentPlayOnPageSelect);
                // Posted after the preference is saved, so a listener that reads VideoPreferences
                // sees the new value; ResumeEvent below follows the same order.
                EventBus.getDefault().post(new RecentShowEvent());
                break;
            case R.id.follow_sleep_switch:
                VideoPreferences.getInstance().setFollowSleep(!followSleepSwitch.isSelected());
                // The switch is set from the stored value just written. Only when the player's
                // play mode is 2 is the follow value also copied into AppSettings' sleep option.
                ViewUtil.setSelected(followSleepSwitch, VideoPreferences.getInstance().isFollowSleep());
                if (PlayerManager.getInstance().getPlayMode().getMode() == 2) {
                    AppSettings.getInstance().setSleepOptionEnabled(VideoPreferences.getInstance().isFollowSleep());
                }
                break;
            case R.id.image_update_switch:
                // The current value comes from UpdateManager, and the switch and the stored flag
                // are both set to its inverse.
                boolean isSelected = UpdateManager.getInstance().isUpdateEnabled();
                updateSwitch.setSelected(!isSelected);
                UpdateManager.getInstance().setUpdateEnabled(!isSelected);
                break;
            case R.id.long_press_switch:
                VideoPreferences.getInstance().setLongPressSpeed(!longPressSwitch.isSelected());
                longPressSwitch.setSelected(!longPressSwitch.isSelected());
                break;
            case R.id.long_press_vibrate_switch:
                VideoPreferences.getInstance().setLongPressVibrate(!longPressVibrateSwitch.isSelected());
                longPressVibrateSwitch.setSelected(!longPressVibrateSwitch.isSelected());
                break;
            case R.id.layout_settings_long_press_speed_select:
                VideoDialogs.showLongPressSpeedSelect(this);
                break;
            case R.id.layout_settings_screen:
                VideoDialogs.showScreenOrientationSelect(this);
                break;
            case R.id.layout_settings_video_size:
                VideoDialogs.showVideoSizeSelect(this);
                break;
            case R.id.night_mode_switch:
                // The switch is not set here; it is updated by onThemeChanged, which reads the
                // current theme.
                VideoPreferences.getInstance().setPlayingNightMode(!VideoPreferences.getInstance().isPlayingNightMode());
                AccentColorCallback.getInstance().setNightMode(VideoPreferences.getInstance().isPlayingNightMode());
                break;
            case R.id.image_language_switch:
                // The scroll offset is saved before the language is applied, so that bindView can
                // restore it when it runs again.
                scrollPosition = scrollView.getPosition();
                boolean imageSelect = !VideoPreferences.getInstance().isUseEnglishLanguage();
                VideoPreferences.getInstance().setUseEnglishLanguage(imageSelect);
                ViewUtil.setSelected(imageLanguageSwitch, imageSelect);
                LanguageUtil.applyLanguage(this);
                break;
            case R.id.layout_share:
                AppUtils.shareApp(this);
                break;
            case R.id.layout_settings_display_in_playback:
                VideoDialogs.showDisplayInPlayback(this);
                break;
            case R.id.save_brightness_switch:
                boolean saveBrightnessSelect = !VideoPreferences.getInstance().isRememberBrightness();
                VideoPreferences.getInstance().setRememberBrightness(saveBrightnessSelect);
                ViewUtil.setSelected(saveBrightnessSwitch, saveBrightnessSelect);
                break;
            case R.id.layout_settings_hide_from_list:
                AndroidUtil.start(this, ManagerScanListActivity.class);
                break;
            case R.id.layout_settings_find_delete_videos:
                AndroidUtil.start(this, ActivityRecoverVideo.class);
                break;
            case R.id.mark_last_media_switch:
                boolean markLastMediaSelect = !VideoPreferences.getInstance().isMarkLastMedia();
                ViewUtil.setSelected(markLastMediaSwitch, markLastMediaSelect);
                VideoPreferences.getInstance().setMarkLastMedia(markLastMediaSelect);
                EventBus.getDefault().post(PlaybackFilter.create(1, -1));
                break;
            case R.id.remember_subtitle_settings_switch:
                boolean rememberSubtitleSelect = !VideoPreferences.getInstance().isRememberSubtitle();
                ViewUtil.setSelected(rememberSubtitleSwitch, rememberSubtitleSelect);
                VideoPreferences.getInstance().setRememberSubtitle(rememberSubtitleSelect);
                break;
            case R.id.remember_aspect_ratio_switch:
                boolean rememberAspectRatioSelect = !VideoPreferences.getInstance().isRememberAspectRatio();
                ViewUtil.setSelected(rememberAspectRatioSwitch, rememberAspectRatioSelect);
                VideoPreferences.getInstance().setRememberAspectRatio(rememberAspectRatioSelect);
                break;
            case R.id.remember_play_speed_switch:
                boolean rememberPlaySpeedSelect = !VideoPreferences.getInstance().isPlaySpeedSave();
                ViewUtil.setSelected(rememberPlaySpeedSwitch, rememberPlaySpeedSelect);
                VideoPreferences.getInstance().setPlaySpeedSave(rememberPlaySpeedSelect);
                break;
            case R.id.layout_settings_rate_of_us:
                AdHelper.showFeedbackDialog(this);
                break;
            case R.id.layout_resume_play_videos:
                VideoDialogs.showResumePlaySelect(this);
                break;
            case R.id.layout_background_options:
                VideoDialogs.showBackgroundPlaySelect(this);
                break;
            case R.id.layout_decoder_options:
                VideoDialogs.showDecoderSelect(this);
                break;
            case R.id.layout_privacy_policy:
                // Opens the privacy page with a localized title and two addresses, one set through
                // setUrl and one through setUrlCn.
                PrivacyPolicyActivity.open(this, new PrivacyLinkBuilder().setTitle(getResources().getString(R.string.privacy_policy_title)).setUrl("https://privacy.example/video/AppPrivacy.html").setUrlCn("https://privacy.example/video/AppPrivacy_cn.html"));
                break;
            case R.id.layout_fast_forword_time:
                VideoDialogs.showFastForwardSelect(this);
                break;
            case R.id.layout_settings_update_check:
                UpdateManager.getInstance().checkUpdate(this);
                break;
            case R.id.double_tap_switch:
                boolean doubleTapSelect = !VideoPreferences.getInstance().isDoubleTap();
                ViewUtil.setSelected(doubleTapSwitch, doubleTapSelect);
                VideoPreferences.getInstance().setDoubleTap(doubleTapSelect);
                break;
            case R.id.layout_settings_gesture_control_volume_brightness:
                VideoDialogs.showGestureControl(this);
                break;
            case R.id.show_suffix_switch:
                boolean showSuffixSelect = !VideoPreferences.getInstance().isShowSuffix();
                ViewUtil.setSelected(showSuffixSwitch, showSuffixSelect);
                VideoPreferences.getInstance().setShowSuffix(showSuffixSelect);
                EventBus.getDefault().post(PlaybackFilter.create(1, -1));
                break;
            case R.id.scroll_last_media_switch:
                boolean scrollLastMediaSelect = !VideoPreferences.getInstance().isScrollLastMedia();
                ViewUtil.setSelected(scrollLastMediaSwitch, scrollLastMediaSelect);
                VideoPreferences.getInstance().setScrollLastMedia(scrollLastMediaSelect);
                EventBus.getDefault().post(PlaybackFilter.create(1, -1));
                break;
            case R.id.layout_settings_feedback:
                // An app-open ad is prepared before the feedback screen is opened.
                AdHelper.prepareAppOpenAd(this);
                AndroidUtil.start(this, ActivityFeedback.class);
                break;
            case R.id.resume_status_switch:
                boolean resumeStatusSelect = !VideoPreferences.getInstance().isResumeStatusOpen();
                VideoPreferences.getInstance().setResumeStatusOpen(resumeStatusSelect);
                ViewUtil.setSelected(resumeStatusSwitch, resumeStatusSelect);
                EventBus.getDefault().post(new ResumeEvent());
                break;
            case R.id.layout_settings_filter_duplicate:
                ActivityFilterDuplicate.open(this);
                break;
            case R.id.layout_settings_manager_scription:
                AndroidUtil.start(this, SubscriptionManagerActivity.class);
                break;
        }
    }

    /**
     * Clears the menu first so repeated invalidateOptionsMenu calls don't stack items. The appwall
     * item is visible only when DebugFlags.enabled is set. Its action view must hold an
     * AppWallAnimLayout with at least two children, each containing a setting_appwall_ad view, and
     * both get the white or normal ad drawable depending on isLightIcon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_settings, menu);
        View actionLayout = menu.findItem(R.id.menu_appwall).getActionView();
        menu.findItem(R.id.menu_appwall).setVisible(DebugFlags.enabled);
        AppWallAnimLayout animLayout = actionLayout.findViewById(R.id.appwall_anim_layout);
        View view1 = animLayout.getChildAt(0).findViewById(R.id.setting_appwall_ad);
        View view2 = animLayout.getChildAt(1).findViewById(R.id.setting_appwall_ad);
        if (view1 instanceof ImageView && view2 instanceof ImageView) {
            boolean lightIcon = ThemeManager.getInstance().getCurrentTheme().isLightIcon();
            int imageId = lightIcon ? R.drawable.item_ad_white : R.drawable.item_ad;
            ((ImageView) view1).setImageResource(imageId);
            ((ImageView) view2).setImageResource(imageId);
        }
        return true;
    }

    /**
     * Any CustomEvent refreshes only the long-press speed label; other event objects are ignored.
     */
    @Override
    public void onCustomEvent(Object object) {
        if (object instanceof CustomEvent) {
            updateSpeedText();
        }
    }

    /**
     * The event's contents are not read: hot_item visibility depends only on DebugFlags.enabled,
     * and the menu is rebuilt so the appwall item follows the same flag.
     */
    @Override
    @Subscribe
    public void onVipChanged(VipStateEvent event) {
        findViewById(R.id.hot_item).setVisibility(DebugFlags.enabled ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }
}
