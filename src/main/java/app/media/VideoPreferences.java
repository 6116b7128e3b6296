/*
 * Keeps the video player's settings and lock state in one private SharedPreferences file named
 * videoplayer_preference, reached through the lazily created singleton from getInstance. The
 * constructor opens that file via the application context held by AppHolder. It then copies values
 * from older keys into their current keys and deletes the old keys, in that order. Nearly every
 * other method is a getter that returns a fixed default when its key is absent, or a setter that
 * writes with apply(). A write is therefore seen by later reads at once, while the disk write
 * completes in the background. Some keys come from small private methods instead of inline
 * literals.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.lock.LockType;

import util.AppHolder;

public class VideoPreferences {
    /**
     * Shared instance, built on the first getInstance call.
     */
    private static VideoPreferences instance;
    /**
     * Backing store for every accessor; all keys in this class live in this one file.
     */
    private final SharedPreferences preferences;
    /**
     * Keys that removeObsoleteKeys deletes on each construction. The first two are copied to new
     * keys by migrateLegacyKeys beforehand, while key_video_sort is only deleted and its value is
     * not carried over.
     */
    private static final String[] legacyKeys = {
            "key_safe_password_num",
            "key_lock_style_value",
            "key_video_sort"
    };

    /**
     * The constructor is public, so an instance can also be built outside getInstance. Each
     * construction repeats migration and cleanup, and both do nothing once the old keys are gone.
     */
    public VideoPreferences() {
        preferences = AppHolder.getInstance().getContext().getSharedPreferences("videoplayer_preference", Context.MODE_PRIVATE);
        // Migration has to run before removal, or the old values would be deleted before they
        // could be copied.
        migrateLegacyKeys();
        removeObsoleteKeys();
    }

    /**
     * Collects every legacy key present into one editor and calls apply only when at least one was
     * found, so a file without old keys causes no write.
     */
    private void removeObsoleteKeys() {
        SharedPreferences.Editor editor = preferences.edit();
        boolean hasObsoleteKey = false;
        for (String key : legacyKeys) {
            if (preferences.contains(key)) {
                editor.remove(key);
                hasObsoleteKey = true;
            }
        }
        if (hasObsoleteKey) {
            editor.apply();
        }
    }

    /**
     * Copies the old numeric password into key_hide_password and the old lock style into
     * key_lock_sytle. Existing values under the new keys are overwritten. The contains checks keep
     * a file without old keys from writing defaults over newer settings.
     */
    private void migrateLegacyKeys() {
        if (preferences.contains("key_safe_password_num")) {
            String passwordNum = getSafePasswordNum();
            if (passwordNum != null) {
                setHidePassword(passwordNum);
            }
        }

        if (preferences.contains("key_lock_style_value")) {
            setLockStyle(getLockStyleValue());
        }

    }

    /**
     * Double-checked locking. The outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static VideoPreferences getInstance() {
        if (null == instance) {
            synchronized (VideoPreferences.class) {
                if (null == instance) {
                    instance = new VideoPreferences();
                }
            }
        }
        return instance;
    }

    public boolean isLockUpdate() {
        return preferences.getBoolean("lock_update", false);
    }

    public void setLockUpdate(boolean lockUpdate) {
        preferences.edit().putBoolean("lock_update", lockUpdate).apply();
    }

    /**
     * The error counter holds only what callers write; nothing in this class increments or resets
     * it.
     */
    public void setLockVerifyPasswordErrorCount(int errorCount) {
        preferences.edit().putInt("key_lock_verify_password_error_count", errorCount).apply();
    }

    public int getLockVerifyPasswordErrorCount() {
        return preferences.getInt("key_lock_verify_password_error_count", 0);
    }

    /**
     * Defaults to true, so a fresh install reports its first time until setFirstTimeVideoDone
     * stores false. Nothing here sets it back to true.
     */
    public boolean isFirstTimeVideo() {
        return preferences.getBoolean("first_time_video", true);
    }

    public void setFirstTimeVideoDone() {
        preferences.edit().putBoolean("first_time_video", false).apply();
    }

    public void setAudioPermissionDeniedForever(boolean b) {
        preferences.edit().putBoolean("key_audio_permission_denied_forever", b).apply();
    }

    public boolean isAudioPermissionDeniedForever() {
        return preferences.getBoolean("key_audio_permission_denied_forever", false);
    }

    public void setVideoPermissionDeniedForever(boolean b) {
        preferences.edit().putBoolean("key_video_permission_denied_forever", b).apply();
    }

    public boolean isVideoPermissionDeniedForever() {
        return preferences.getBoolean("key_video_permission_denied_forever", false);
    }

    /**
     * Returns -1 when no brightness has been saved, which lets callers tell "none stored" apart
     * from a stored float.
     */
    public float getBrightness() {
        return preferences.getFloat(brightnessKey(), -1);
    }

    public void setBrightness(float brightness) {
        preferences.edit().putFloat(brightnessKey(), brightness).apply();
    }

    /**
     * Remembering brightness is on until set to false.
     */
    public boolean isRememberBrightness() {
        return preferences.getBoolean(rememberBrightnessKey(), true);
    }

    public void setRememberBrightness(boolean isRemember) {
        preferences.edit().putBoolean(rememberBrightnessKey(), isRemember).apply();
    }

    public boolean isFollowSleep() {
        return preferences.getBoolean("follow_sleep", false);
    }

    public void setFollowSleep(boolean followSleep) {
        preferences.edit().putBoolean("follow_sleep", followSleep).apply();
    }

    public boolean isAutoPlayNext() {
        return preferences.getBoolean("setting_auto_play_next", true);
    }

    public void setAutoPlayNext(boolean autoPlay) {
        preferences.edit().putBoolean("setting_auto_play_next", autoPlay).apply();
    }

    /**
     * The lock countdown and last-exit time are plain longs that default to 0. Their units are
     * whatever callers store.
     */
    public long getLockTimeCountDown() {
        return preferences.getLong("key_lock_time_count_down", 0);
    }

    public void setLockTimeCountDown(long lockTimeCountDown) {
        preferences.edit().putLong("key_lock_time_count_down", lockTimeCountDown).apply();
    }

    public long getLockLastExitAppTime() {
        return preferences.getLong("key_lock_last_exit_app_time", 0);
    }

    public void setLockLastExitAppTime(long lockLastExitAppTime) {
        preferences.edit().putLong("key_lock_last_exit_app_time", lockLastExitAppTime).apply();
    }

    /**
     * Defaults to 1. The stored key keeps the spelling fast_forword_time, and changing that string
     * would drop every saved value.
     */
    public int getFastForwardTime() {
        return preferences.getInt("fast_forword_time", 1);
    }

    public void setFastForwardTime(int seconds) {
        preferences.edit().putInt("fast_forword_time", seconds).apply();
    }

    /**
     * Screen orientation and background play are int codes that default to 0; their meanings live
     * with callers.
     */
    public int getScreenOrientation() {
        return preferences.getInt("setting_screen_orientation", 0);
    }

    public void setScreenOrientation(int screenOrientation) {
        preferences.edit().putInt("setting_screen_orientation", screenOrientation).apply();
    }

    public int getBackgroundPlay() {
        return preferences.getInt("setting_background_play", 0);
    }

    public void setBackgroundPlay(int isBackgroundPlay) {
        preferences.edit().putInt("setting_background_play", isBackgroundPlay).apply();
    }

    public boolean isUseEnglishLanguage() {
        return preferences.getBoolean(useEnglishLanguageKey(), false);
    }

    public void setUseEnglishLanguage(boolean isUseEnglishLanguage) {
        preferences.edit().putBoolean(useEnglishLanguageKey(), isUseEnglishLanguage).apply();
    }

    /**
     * The password, security question and answer are strings that read back exactly as written,
     * and null when never set.
     */
    public String getSafePassword() {
        return preferences.getString("key_safe_password", null);
    }

    public void setSafePassword(String password) {
        preferences.edit().putString("key_safe_password", password).apply();
    }

    /**
     * Reads the legacy numeric password key. The constructor removes that key, so after
     * construction this returns null.
     */
    public String getSafePasswordNum() {
        return preferences.getString("key_safe_password_num", null);
    }

    public String getHidePassword() {
        return preferences.getString("key_hide_password", null);
    }

    public void setHidePassword(String password) {
        preferences.edit().putString("key_hide_password", password).apply();
    }

    public String getSecurityQuestion() {
        return preferences.getString("key_security_question", null);
    }

    public void setSecurityQuestion(String question) {
        preferences.edit().putString("key_security_question", question).apply();
    }

    public String getSecurityAnswer() {
        return preferences.getString("key_security_answer", null);
    }

    public void setSecurityAnswer(String answer) {
        preferences.edit().putString("key_security_answer", answer).apply();
    }

    public int getCountQuestionTip() {
        return preferences.getInt("key_count_question_tip", 0);
    }

    /**
     * The question tip count defaults to 0 and changes only through this setter.
     */
    public void setCountQuestionTip(int count) {
        preferences.edit().putInt("key_count_question_tip", count).apply();
    }

    public boolean isLockImmediately() {
        return preferences.getBoolean("key_lock_immediately", false);
    }

    public int getNewLockImmediately() {
        // When nothing is stored, the default is whatever value LockType.TYPE_AFTER carries.
        return preferences.getInt("key_new_lock_immediately", LockType.TYPE_AFTER.getValue());
    }

    public void setNewLockImmediately(int value) {
        preferences.edit().putInt("key_new_lock_immediately", value).apply();
    }

    /**
     * The key is spelled key_lock_sytle. setLockStyle, getLockStyle and the migration all use this
     * spelling, so it can't be changed in one place alone.
     */
    public void setLockStyle(int value) {
        preferences.edit().putInt("key_lock_sytle", value).apply();
    }

    public int getLockStyle() {
        return preferences.getInt("key_lock_sytle", 0);
    }


    /**
     * Reads the legacy style key, which is needed only by migrateLegacyKeys. After construction it
     * returns 0.
     */
    public int getLockStyleValue() {
        return preferences.getInt("key_lock_style_value", 0);
    }

    public void setVideoDisplayStyle(int style) {
        preferences.edit().putInt("key_video_display_style", style).apply();
    }

    /**
     * Both the video and folder display styles default to 1, not 0.
     */
    public int getVideoDisplayStyle() {
        return preferences.getInt("key_video_display_style", 1);
    }

    public void setVideoFolderDisplayStyle(int style) {
        preferences.edit().putInt("key_video_folder_display_style", style).apply();
    }

    public int getVideoFolderDisplayStyle() {
        return preferences.getInt("key_video_folder_display_style", 1);
    }

    public int getPlayTimeShowIndex() {
        return preferences.getInt("key_play_time_show_index", 0);
    }

    public void setPlayTimeShowIndex(int index) {
        preferences.edit().putInt("key_play_time_show_index", index).apply();
    }

    /**
     * The long-press speed-up and vibrate options both default to on.
     */
    public boolean isLongPressSpeed() {
        return preferences.getBoolean("key_long_press_speed", true);
    }

    public void setLongPressSpeed(boolean b) {
        preferences.edit().putBoolean("key_long_press_speed", b).apply();
    }

    public boolean isLongPressVibrate() {
        return preferences.getBoolean("key_long_press_vibrate", true);
    }

    public void setLongPressVibrate(boolean b) {
        preferences.edit().putBoolean("key_long_press_vibrate", b).apply();
    }

    /**
     * The long-press multiplier defaults to 2.0f when unset.
     */
    public float getLongPressSpeedOption() {
        return preferences.getFloat("key_video_long_press_speed_option", 2.0f);
    }

    public void setLongPressSpeedOption(float option) {
        preferences.edit().putFloat("key_video_long_press_speed_option", option).apply();
    }

    /**
     * Each gesture control (brightness, volume, seek) has its own key and defaults to enabled.
     */
    public boolean isGestureControlBrightness() {
        return preferences.getBoolean("key_enable_gesture_control_brightness", true);
    }

    public void setGestureControlBrightness(boolean b) {
        preferences.edit().putBoolean("key_enable_gesture_control_brightness", b).apply();
    }

    public boolean isGestureControlVolume() {
        return preferences.getBoolean("key_enable_gesture_control_volume", true);
    }

    public void setGestureControlVolume(boolean b) {
        preferences.edit().putBoolean("key_enable_gesture_control_volume", b).apply();
    }

    public boolean isGestureControlSeek() {
        return preferences.getBoolean("key_enable_gesture_control_seek", true);
    }

    public void setGestureControlSeek(boolean b) {
        preferences.edit().putBoolean("key_enable_gesture_control_seek", b).apply();
    }

    public boolean isPlayingNightMode() {
        return preferences.getBoolean("playing_night_mode", false);
    }

    public void setPlayingNightMode(boolean b) {
        preferences.edit().putBoolean("playing_night_mode", b).apply();
    }

    public boolean isQuestionSkip() {
        // QUESTION_SKIP sits in the same file as the lowercase keys. Keys are case-sensitive, so
        // the exact casing must be kept.
        return  preferences.getBoolean("QUESTION_SKIP", false);
    }
    public void setQuestionSkip(boolean b) {
        preferences.edit().putBoolean("QUESTION_SKIP", b).apply();
    }

    /**
     * Subtitle size defaults to 16 when unset. Together with the defaults below (enabled, white,
     * alignment 1, alpha 1f), this is the style used before any is stored.
     */
    public int getSubtitleSize() {
        return preferences.getInt("subtitle_size", 16);
    }
    public void setSubtitleSize(int b) {
        preferences.edit().putInt("subtitle_size", b).apply();
    }
    public boolean isSubtitleEnable(){
        return preferences.getBoolean("subtitle_enable", true);
    }
    public void setSubtitleEnable(boolean b){
        preferences.edit().putBoolean("subtitle_enable", b).apply();
    }

    public int getSubtitleColor(){
        return preferences.getInt("subtitle_color", Color.WHITE);
    }

    public void setSubtitleColor(int n){
        preferences.edit().putInt("subtitle_color", n).apply();
    }

    /** True once a subtitle style has been stored (the defaults on first play, or the user's). */
    public boolean isSubtitleStyleCustomized() {
        // Only subtitle_color is tested, so storing any other subtitle value alone leaves this
        // false.
        return preferences.contains("subtitle_color");
    }

    public int getSubtitleAlignment(){
        return  preferences.getInt("subtitle_alignment",1);
    }

    public void setSubtitleAlignment(int n){
        preferences.edit().putInt("subtitle_alignment", n).apply();
    }

    public float getSubtitleAlpha(){
        return  preferences.getFloat("subtitle_alpha", 1f);
    }

    public void setSubtitleAlpha(float n){
        preferences.edit().putFloat("subtitle_alpha", n).apply();
    }

    /**
     * Returns null when no subtitle language has been chosen.
     */
    public String getSubtitleLanguage(){return preferences.getString(subtitleLanguageKey(), null); }

    public void setSubtitleLanguage(String language){
        preferences.edit().putString(subtitleLanguageKey(), language).apply();
    }

    public void setSubtitleShadowEnable(boolean b) {
        preferences.edit().putBoolean("subtitle_shadow_enable", b).apply();
    }

    public boolean isSubtitleShadowEnable(){
        return preferences.getBoolean("subtitle_shadow_enable", false);
    }

    public void setSubtitleShadowSize(int b) {
        preferences.edit().putInt("subtitle_shadow_size", b).apply();
    }

    /**
     * Shadow size defaults to 5 and shadow is off; border size defaults to 10 with color 0.
     */
    public int getSubtitleShadowSize(){
        return preferences.getInt("subtitle_shadow_size", 5);
    }

    public float getSubtitleBackgroundAlpha(){
        return  preferences.getFloat("subtitle_background_alpha", 1f);
    }

    public void setSubtitleBackgroundAlpha(float n){
        preferences.edit().putFloat("subtitle_background_alpha", n).apply();
    }

    /**
     * The background color defaults to 0 while the background alpha defaults to 1f; the two are
     * stored separately.
     */
    public int getSubtitleBackgroundColor(){
        return  preferences.getInt("subtitle_background_color",0);
    }

    public void setSubtitleBackgroundColor(int color){
        preferences.edit().putInt("subtitle_background_color", color).apply();
    }

    public int getSubtitleBorderSize(){
        return preferences.getInt("subtitle_border_size", 10);
    }

    public void setSubtitleBorderSize(int n){
        preferences.edit().putInt("subtitle_border_size", n).apply();
    }

    public int getSubtitleBorderColor(){
        return preferences.getInt("subtitle_border_color", 0);
    }

    public void setSubtitleBorderColor(int n){
        preferences.edit().putInt("subtitle_border_color", n).apply();
    }

    /**
     * Decoder priority is stored as a long and defaults to 1.
     */
    public long getDecoderPriority() {
        return preferences.getLong("key_decoder_priority", 1L);
    }
    public void setDecoderPriority(long priority) {
        preferences.edit().putLong("key_decoder_priority", priority).apply();
    }


    /**
     * The remember flag and the ratio itself are separate keys; writing one never changes the
     * other.
     */
    public boolean isRememberAspectRatio(){
        return preferences.getBoolean(rememberAspectRatioKey(), false);
    }

    public int getAspectRatio(){
        return preferences.getInt(aspectRatioKey(), 0);
    }

    public void setRememberAspectRatio(boolean b) {
        preferences.edit().putBoolean(rememberAspectRatioKey(), b).apply();
    }

    public void setAspectRatio(int n){
        preferences.edit().putInt(aspectRatioKey(), n).apply();
    }

    public int getVideoSize(){
        return preferences.getInt("setting_video_size", 0);
    }

    public void setVideoSize(int n){
        preferences.edit().putInt("setting_video_size", n).apply();
    }

    public boolean isMarkLastMedia(){
        return preferences.getBoolean(markLastMediaKey(), false);
    }

    public void setMarkLastMedia(boolean b){
        preferences.edit().putBoolean(markLastMediaKey(), b).apply();
    }

    public boolean isScrollLastMedia(){
        return preferences.getBoolean(scrollLastMediaKey(), false);
    }

    public void setScrollLastMedia(boolean b){
        preferences.edit().putBoolean(scrollLastMediaKey(), b).apply();
    }

    public boolean isRememberSubtitle(){
        return preferences.getBoolean(rememberSubtitleKey(), true);
    }

    public void setRememberSubtitle(boolean b){
        preferences.edit().putBoolean(rememberSubtitleKey(), b).apply();
    }

    public int getPlayMode(){
        // Play mode defaults to 2 when unset.
        return preferences.getInt(playModeKey(), 2);
    }

    public void setPlayMode(int playMode){
        preferences.edit().putInt(playModeKey(), playMode).apply();
    }

    public boolean isDoubleTap(){
        return preferences.getBoolean(doubleTapKey(), true);
    }

    public void setDoubleTap(boolean b){
        preferences.edit().putBoolean(doubleTapKey(), b).apply();
    }

    /**
     * Play speed and whether to save it are independent keys. setPlaySpeed stores a value even
     * while PLAY_SPEED_SAVE is false.
     */
    public float getPlaySpeed(){
        return preferences.getFloat("KEY_PLAY_SPEED", 1.0f);
    }

    public void setPlaySpeed(float n){
        preferences.edit().putFloat("KEY_PLAY_SPEED", n).apply();
    }

    public void setPlaySpeedSave(boolean b) {
        preferences.edit().putBoolean("PLAY_SPEED_SAVE", b).apply();
    }

    public boolean isPlaySpeedSave(){
        return preferences.getBoolean("PLAY_SPEED_SAVE", false);
    }

    /**
     * The phone_call flag defaults to true.
     */
    public boolean isPhoneCall(){
        return preferences.getBoolean("phone_call", true);
    }

    public void setPhoneCall(boolean b){
        preferences.edit().putBoolean("phone_call", b).apply();
    }

    /**
     * Among the on-screen display flags, only show-top defaults to true. Remaining time, current
     * time, battery and suffix default to false.
     */
    public boolean isShowRemaining(){
        return preferences.getBoolean(showRemainingKey(), false);
    }

    public void setShowRemaining(boolean b){
        preferences.edit().putBoolean(showRemainingKey(), b).apply();
    }

    public boolean isShowCurrentTime(){
        return preferences.getBoolean(showCurrentTimeKey(), false);
    }

    public void setShowCurrentTime(boolean b){
        preferences.edit().putBoolean(showCurrentTimeKey(), b).apply();
    }

    public boolean isShowBattery(){
        return preferences.getBoolean(showBatteryKey(), false);
    }

    public void setShowBattery(boolean b){
        preferences.edit().putBoolean(showBatteryKey(), b).apply();
    }

    public boolean isShowSuffix(){
        return preferences.getBoolean(showSuffixKey(), false);
    }

    public void setShowSuffix(boolean b){
        preferences.edit().putBoolean(showSuffixKey(), b).apply();
    }

    public boolean isShowTop(){
        return preferences.getBoolean(showTopKey(), true);
    }

    public void setShowTop(boolean b){
        preferences.edit().putBoolean(showTopKey(), b).apply();
    }

    public int getResumePlayVideo(){
        // Resume play defaults to 2 and resume status to open.
        return preferences.getInt("setting_resume_play_video", 2);
    }

    public void setResumePlayVideo(int n){
        preferences.edit().putInt("setting_resume_play_video", n).apply();
    }

    public boolean isResumeStatusOpen(){
        return  preferences.getBoolean("setting_resume_status_open", true);
    }

    public void setResumeStatusOpen(boolean n){
        preferences.edit().putBoolean("setting_resume_status_open", n).apply();
    }

    public String getUsbUri(){
        // Returns an empty string rather than null when nothing is saved, so callers must check
        // for emptiness, not null. getLastUrl behaves the same way.
        return  preferences.getString("usb_uri", "");
    }

    public void setUsbUri(String n){
        preferences.edit().putString("usb_uri", n).apply();
    }

    public boolean isPostNotificationPermissionAsked() {
        return preferences.getBoolean("key_video_post_notification_permission_once", false);
    }

    /**
     * One-way marker: nothing in this class stores false for this key.
     */
    public void markPostNotificationPermissionAsked() {
        preferences.edit().putBoolean("key_video_post_notification_permission_once", true).apply();
    }

    public String getFolderSortStyle(){
        // Folders sort by video_folder_name by default and files by video_date, both not reversed.
        // The stored values are plain strings that must match the sort names callers compare
        // against.
        return preferences.getString(folderSortStyleKey(), "video_folder_name");
    }

    public void setFolderSortStyle(String type){
        preferences.edit().putString(folderSortStyleKey(), type).apply();
    }

    public boolean isFolderSortReverse(){
        return preferences.getBoolean(folderSortReverseKey(), false);
    }

    public void setFolderSortReverse(boolean b){
        preferences.edit().putBoolean(folderSortReverseKey(), b).apply();
    }

    /**
     * Returns null when no detected link has been stored.
     */
    public String getVideoLinkDetected(){
        return  preferences.getString("key_video_link_detected", null);
    }

    public void setVideoLinkDetected(String link){
        preferences.edit().putString("key_video_link_detected", link).apply();
    }

    /**
     * The history tip and the last-play display both default to shown.
     */
    public boolean isHistoryTopTipShow(){
        return  preferences.getBoolean("history_top_tip_show", true);
    }

    public void setHistoryTopTipShow(boolean b){
        preferences.edit().putBoolean("history_top_tip_show",b).apply();
    }

    public boolean isShowLastPlay(){
        return preferences.getBoolean(showLastPlayKey(),  true);
    }

    public void setShowLastPlay(boolean b){
        preferences.edit().putBoolean(showLastPlayKey(), b).apply();
    }

    public void setRecentAddedTime(long time) {
        // Stores the recent-added time under the key from recentAddedTimeKey.
        preferences.edit().putLong(recentAddedTimeKey(), time).apply();
    }

    public boolean isShowRecentOnHome(){
        return preferences.getBoolean("show_recent_on_home", true);
    }

    public void setShowRecentOnHome(boolean b){
        preferences.edit().putBoolean("show_recent_on_home", b).apply();
    }

    /**
     * The auto-play prompt and the guide activity flags default to true.
     */
    public boolean isAskAutoPlay(){
        return preferences.getBoolean("key_ask_auto_play",  true);
    }
    public void setAskAutoPlay(boolean b){preferences.edit().putBoolean("key_ask_auto_play", b).apply();
    }

    public boolean isVideoEnterGuideActivity(){
        return preferences.getBoolean("key_video_enter_guide_activity", true);
    }

    public void setVideoEnterGuideActivity(boolean b){preferences.edit().putBoolean("key_video_enter_guide_activity", b).apply();}

    /**
     * The file sort direction and sort style use separate keys from their folder counterparts, so
     * changing one list's order leaves the other untouched.
     */
    public boolean isSortReverse() {
        return preferences.getBoolean(sortReverseKey(), false);
    }

    public void setSortReverse(boolean isSortReverse) {
        preferences.edit().putBoolean(sortReverseKey(), isSortReverse).apply();
    }

    public String getSortStyle() {
        return preferences.getString(sortStyleKey(), "video_date");
    }

    public void setSortStyle(String sortStyle) {
        preferences.edit().putString(sortStyleKey(), sortStyle).apply();
    }

    /**
     * Each key helper returns a constant string. Changing one renames the stored key, and existing
     * values for that setting would no longer be found.
     */
    private String folderSortReverseKey(){
        return "pref_video_folder_sort_reverse";
    }
     private String folderSortStyleKey(){
        return "pref_video_folder_sort_style";
     }
    private String useEnglishLanguageKey() {
        return "use_english_language";
    }

    private String subtitleLanguageKey(){
        return "subtitle_language";
    }

    private String playModeKey(){
        return "video_list_preference_play_mode";
    }

    private String recentAddedTimeKey() {
        return "look_over_recent_added_time";
    }

    private String brightnessKey(){
        return  "preference_play_brightness";
    }

    private String sortReverseKey() {
        return "pref_video_sort_reverse";
    }

    private String sortStyleKey() {
        return "pref_video_sort_style";
    }

    private String rememberBrightnessKey(){ return "video_setting_remember_brightness"; }

    private String aspectRatioKey(){
        return "video_aspect_ratio";
    };

    private String rememberAspectRatioKey(){
        return "video_setting_remember_aspect_ratio";
    }

    private String markLastMediaKey(){
        return "video_setting_mark_last_media";
    }

    private String scrollLastMediaKey(){
        return "video_setting_scroll_last_media";
    }

    private String rememberSubtitleKey(){
        return "video_setting_remember_subtitle_setting";
    }

    private String doubleTapKey(){
        return "video_setting_double_tap";
    }

    private String showRemainingKey(){
        return "video_setting_display_show_remaining";
    }

    public String getLastUrl() {
        return preferences.getString("key_last_url", "");
    }

    public void setLastUrl(String url) {
        preferences.edit().putString("key_last_url", url).apply();
    }

    public boolean isFloatTipEnabled() {
        // The float tip defaults to enabled.
        return preferences.getBoolean("key_float_tip", true);
    }

    public void setFloatTipEnabled(boolean b) {
        preferences.edit().putBoolean("key_float_tip", b).apply();
    }

    public boolean isKeepScreenOnWhenPaused() {
        // Defaults to false when the key has never been written.
        return preferences.getBoolean("key_keep_screen_on_when_paused", false);
    }

    public boolean isPermissionDialogShown() {
        return preferences.getBoolean("key_permission_dialog_shown", false);
    }

    public void setPermissionDialogShown() {
        // Only ever stores true, so once the dialog has been marked shown, this class offers no
        // way to reset it.
        preferences.edit().putBoolean("key_permission_dialog_shown", true).apply();
    }

    private String showCurrentTimeKey(){
        return "video_setting_display_show_current_time";
    }

    private String showBatteryKey(){
        return "video_setting_display_show_battery";
    }

    private String showSuffixKey(){
        return "video_setting_show_suffix";
    }

    private String showTopKey(){
        // Backs isShowTop and setShowTop, whose default is true.
        return "video_setting_display_show_top";
    }

    private  String showLastPlayKey(){
        return "setting_show_last_play";
    }
}
