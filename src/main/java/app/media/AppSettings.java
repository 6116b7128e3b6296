/*
 * Wraps one private SharedPreferences file behind a lazily created singleton and gives each
 * setting a typed getter and setter; a getter returns its own default until the key has been
 * written. Settings that differ per media set or per widget build their key by appending the id to
 * a fixed prefix, so each id is stored independently. Every write goes through apply, which
 * updates the in-memory values at once and saves them to disk in the background. The first
 * getInstance call needs AppHolder to already hold a context.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

/**
 * The music side's settings, kept in the app's default preferences file (the one a settings screen
 * writes by key, see {@link #getBoolean}). Sort orders, layouts and floating buttons are stored per
 * media set id.
 */
public class AppSettings {
    /**
     * Created on the first getInstance call and never reset, so one instance serves the whole
     * process.
     */
    private static AppSettings instance;
    private final SharedPreferences preferences;

    /**
     * synchronized so that two threads racing on the first call cannot each build an instance over
     * the same file.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private AppSettings() {
        Context context = AppHolder.getInstance().getContext();
        // Building the file name from the package name plus "_preferences" matches the platform's
        // default preferences file; MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Public so that a setting without its own accessor can still be read by key; the caller's
     * default comes back when the key was never stored.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * The write helpers are private, so values change only through the named setters below; the
     * string setters call edit directly with the same apply.
     */
    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    // ---- sort orders ----

    public String getMusicSort(int setId) {
        // The set id is part of the key: set 3 reads "music_sort_3", and a set that was never
        // sorted falls back to "title".
        return preferences.getString("music_sort_" + setId, "title");
    }

    public void setMusicSort(int setId, String sort) {
        // Writes only this set's key and leaves other sets' orders untouched.
        preferences.edit().putString("music_sort_" + setId, sort).apply();
    }

    public boolean isMusicSortReverse(int setId) {
        // Direction is its own key, so reversing the order keeps the chosen sort field, and
        // changing the field keeps the direction.
        return preferences.getBoolean("music_sort_reverse_" + setId, false);
    }

    public void setMusicSortReverse(int setId, boolean reverse) {
        putBoolean("music_sort_reverse_" + setId, reverse);
    }

    /**
     * Album, artist, genre, folder and playlist orders are single app-wide keys rather than
     * per-set ones, each with its own default field.
     */
    public String getAlbumSort() {
        return preferences.getString("album_sort", "title");
    }

    public void setAlbumSort(String sort) {
        preferences.edit().putString("album_sort", sort).apply();
    }

    public boolean isAlbumSortReverse() {
        return preferences.getBoolean("album_sort_reverse", false);
    }

    public void setAlbumSortReverse(boolean reverse) {
        putBoolean("album_sort_reverse", reverse);
    }

    public String getArtistSort() {
        return preferences.getString("artist_sort", "artist");
    }

    public void setArtistSort(String sort) {
        preferences.edit().putString("artist_sort", sort).apply();
    }

    public boolean isArtistSortReverse() {
        return preferences.getBoolean("artist_sort_reverse", false);
    }

    public void setArtistSortReverse(boolean reverse) {
        putBoolean("artist_sort_reverse", reverse);
    }

    public String getGenreSort() {
        return preferences.getString("genre_sort", "genres");
    }

    public void setGenreSort(String sort) {
        preferences.edit().putString("genre_sort", sort).apply();
    }

    public boolean isGenreSortReverse() {
        return preferences.getBoolean("genre_sort_reverse", false);
    }

    public void setGenreSortReverse(boolean reverse) {
        putBoolean("genre_sort_reverse", reverse);
    }

    public String getFolderSort() {
        return preferences.getString("folder_sort", "music_folder_name");
    }

    public void setFolderSort(String sort) {
        preferences.edit().putString("folder_sort", sort).apply();
    }

    public boolean isFolderSortReverse() {
        return preferences.getBoolean("folder_sort_reverse", false);
    }

    public void setFolderSortReverse(boolean reverse) {
        putBoolean("folder_sort_reverse", reverse);
    }

    public String getPlaylistSort() {
        return preferences.getString("playlist_sort", "default");
    }

    public void setPlaylistSort(String sort) {
        preferences.edit().putString("playlist_sort", sort).apply();
    }

    public boolean isPlaylistSortReverse() {
        return preferences.getBoolean("playlist_sort_reverse", false);
    }

    public void setPlaylistSortReverse(boolean reverse) {
        putBoolean("playlist_sort_reverse", reverse);
    }

    // ---- library screens ----

    /** 0 list, 1 grid. */
    public int getLayoutType(int setId) {
        // A set with no stored layout shows as a list, 0.
        return preferences.getInt("layout_type_" + setId, 0);
    }

    public void setLayoutType(int setId, int layoutType) {
        putInt("layout_type_" + setId, layoutType);
    }

    /** Where album artwork is looked for on the web; the search words are appended. */
    public String getArtworkSearchUrl() {
        // The built-in address applies only while nothing is stored under this key; a stored
        // address replaces it whole.
        return preferences.getString("artwork_search_url", "https://www.google.com/search?tbm=isch&q=");
    }

    /** Where lyrics are looked for on the web; the search words are appended. */
    public String getLyricSearchUrl() {
        return preferences.getString("lyric_search_url", "https://www.google.com/search?q=");
    }

    public boolean isShowLocation(int setId) {
        // Location and the floating button both default to shown for every set id until false is
        // stored for that id.
        return preferences.getBoolean("show_location_" + setId, true);
    }

    public boolean isFloatingButtonShown(int setId) {
        return preferences.getBoolean("floating_button_" + setId, true);
    }

    public int getLocalAudioTab() {
        // Tab index, which stays 0 until setLocalAudioTab stores another value.
        return preferences.getInt("local_audio_tab", 0);
    }

    public void setLocalAudioTab(int tab) {
        putInt("local_audio_tab", tab);
    }

    public boolean isOpenPlayerOnItemClick() {
        return preferences.getBoolean("open_player_on_item_click", false);
    }

    public boolean isRefreshOnStart() {
        // True until setRefreshOnStart(false) is stored, so a fresh install gets true.
        return preferences.getBoolean("refresh_on_start", true);
    }

    public void setRefreshOnStart(boolean refresh) {
        putBoolean("refresh_on_start", refresh);
    }

    public boolean isSwipeHintEnabled() {
        return preferences.getBoolean("swipe_hint", true);
    }

    public void setSwipeHintEnabled(boolean enabled) {
        putBoolean("swipe_hint", enabled);
    }

    public boolean shouldShowPlaylistGuide() {
        return preferences.getBoolean("show_playlist_guide", true);
    }

    public void setShowPlaylistGuide(boolean show) {
        putBoolean("show_playlist_guide", show);
    }

    public void setShowLrcGuide(boolean show) {
        putBoolean("show_lrc_guide", show);
    }

    public boolean isShowShortcutPermission() {
        return preferences.getBoolean("show_shortcut_permission", true);
    }

    public void setShowShortcutPermission(boolean show) {
        putBoolean("show_shortcut_permission", show);
    }

    // ---- scan filter ----

    public boolean isDurationFilterEnabled() {
        // Each scan filter has an on switch and a threshold under separate keys, so switching a
        // filter off keeps its threshold.
        return preferences.getBoolean("duration_filter", false);
    }

    /** Shortest track kept by the scan, in milliseconds. */
    public int getMinDuration() {
        // 60000 ms is one minute.
        return preferences.getInt("min_duration", 60000);
    }

    public boolean isSizeFilterEnabled() {
        return preferences.getBoolean("size_filter", false);
    }

    /** Smallest file kept by the scan, in bytes. */
    public long getMinSize() {
        // Read as a long; the default 100 * 1024 is 102400 bytes, that is 100 KiB.
        return preferences.getLong("min_size", 100 * 1024);
    }

    // ---- playback ----

    public boolean isRememberPlayMode() {
        return preferences.getBoolean("remember_play_mode", true);
    }

    public float getSpeed() {
        // A float key that returns 1.0f until setPlaybackSpeed stores a value.
        return preferences.getFloat("playback_speed", 1.0f);
    }

    public void setPlaybackSpeed(float speed) {
        putFloat("playback_speed", speed);
    }

    public void setPlaybackVolume(float volume) {
        putFloat("playback_volume", volume);
    }

    public int getPitch() {
        return preferences.getInt("playback_pitch", 0);
    }

    public void setPitch(int pitch) {
        putInt("playback_pitch", pitch);
    }

    public boolean isEffectEnabled() {
        return preferences.getBoolean("effect_enabled", false);
    }

    public void setEffectEnabled(boolean enabled) {
        putBoolean("effect_enabled", enabled);
    }

    /**
     * The chosen effect index is stored apart from the on switch, so turning effects off and on
     * again keeps the same index.
     */
    public int getEffectIndex() {
        return preferences.getInt("effect_index", 0);
    }

    public void setEffectIndex(int index) {
        putInt("effect_index", index);
    }

    public float getShakeLevel() {
        // A float level that stays 0.5f until setShakeLevel stores another value.
        return preferences.getFloat("shake_level", 0.5f);
    }

    public void setShakeLevel(float level) {
        putFloat("shake_level", level);
    }

    // ---- sleep timer ----

    /** What the timer does when it runs out: 0 pause, 1 exit the player. */
    public int getSleepOperation() {
        return preferences.getInt("sleep_operation", 0);
    }

    public void setSleepOperation(int operation) {
        putInt("sleep_operation", operation);
    }

    /** Whether the timer waits for the current track to end. */
    public boolean isSleepOptionEnabled() {
        return preferences.getBoolean("sleep_option", false);
    }

    public void setSleepOptionEnabled(boolean enabled) {
        putBoolean("sleep_option", enabled);
    }

    // ---- lyrics ----

    /** Lyric text size in sp (14 to 22). */
    public int getLyricOffset() {
        // The default of 18 lies inside the stated range; the setter stores whatever int it is
        // given and does not clamp it to 14 to 22.
        return preferences.getInt("lyric_text_size", 18);
    }

    public void setLyricOffset(int size) {
        putInt("lyric_text_size", size);
    }

    public int getLyricColor() {
        // The colour is kept as one packed int; the default holds until setLyricColor writes one.
        return preferences.getInt("lyric_text_color", 0xFF3D7DFF);
    }

    public void setLyricColor(int color) {
        putInt("lyric_text_color", color);
    }

    public boolean isDeskLyric() {
        return preferences.getBoolean("desk_lyric", false);
    }

    public void setDeskLyric(boolean enabled) {
        putBoolean("desk_lyric", enabled);
    }

    // ---- desktop lyric window ----

    public boolean isRennoVioLocked() {
        // The desktop lyric window keeps its state under its own keys, apart from the in-app lyric
        // text size and colour.
        return preferences.getBoolean("desk_lyric_locked", false);
    }

    public void setRennoVioLocked(boolean locked) {
        putBoolean("desk_lyric_locked", locked);
    }

    public float getRennoVioAlpha() {
        // 1.0f, fully opaque, until an alpha is stored.
        return preferences.getFloat("desk_lyric_alpha", 1.0f);
    }

    public void setRennoVioAlpha(float alpha) {
        putFloat("desk_lyric_alpha", alpha);
    }

    public int getRennoVioTextSize() {
        // Separate from lyric_text_size, so the window and the in-app lyric can differ, though
        // both default to 18.
        return preferences.getInt("desk_lyric_text_size", 18);
    }

    public void setRennoVioTextSize(int size) {
        putInt("desk_lyric_text_size", size);
    }

    public int getRennoVioWindowY(int defValue) {
        // No fixed default here: the caller's value comes back until a y has been stored, and
        // after that the stored y wins.
        return preferences.getInt("desk_lyric_window_y", defValue);
    }

    public void setRennoVioWindowY(int y) {
        putInt("desk_lyric_window_y", y);
    }

    /** -1 when the custom colours are used. */
    public int getRennoVioPresetColorIndex() {
        return preferences.getInt("desk_lyric_preset_color", 0);
    }

    public void setRennoVioPresetColorIndex(int index) {
        putInt("desk_lyric_preset_color", index);
    }

    public int getRennoVioCurrentColorProgress() {
        // Current and normal colours are stored as progress positions, defaulting to 0 and 100,
        // rather than as colour ints.
        return preferences.getInt("desk_lyric_current_color", 0);
    }

    public void setRennoVioCurrentColorProgress(int progress) {
        putInt("desk_lyric_current_color", progress);
    }

    public int getRennoVioNormalColorProgress() {
        return preferences.getInt("desk_lyric_normal_color", 100);
    }

    public void setRennoVioNormalColorProgress(int progress) {
        putInt("desk_lyric_normal_color", progress);
    }

    // ---- notification, lock screen, drive mode, widgets, audio editor ----

    public boolean isShowNotification() {
        return preferences.getBoolean("show_notification", true);
    }

    /** Whether the lock-screen player opens when the screen goes off during playback. */
    public boolean isPlayEnabled() {
        // Stored under "lock_screen_player" and on by default.
        return preferences.getBoolean("lock_screen_player", true);
    }

    public void setPlayEnabled(boolean enabled) {
        putBoolean("lock_screen_player", enabled);
    }

    /** 0 twelve-hour clock, 1 twenty-four-hour clock. */
    public int getTimeFormat() {
        // Defaults to 1, the twenty-four-hour clock.
        return preferences.getInt("time_format", 1);
    }

    public boolean isDriveRemindEnabled() {
        return preferences.getBoolean("drive_remind", true);
    }

    public void setDriveRemindEnabled(boolean enabled) {
        putBoolean("drive_remind", enabled);
    }

    public int getWidgetSkin(int widget) {
        // Each widget id keeps its own skin: widget 2 reads "widget_skin_2", with a default skin
        // of 0.
        return preferences.getInt("widget_skin_" + widget, 0);
    }

    public void setWidgetSkin(int widget, int skin) {
        putInt("widget_skin_" + widget, skin);
    }

    public boolean isOverwriteWarningEnabled() {
        return preferences.getBoolean("overwrite_warning", true);
    }

    public void setOverwriteWarningEnabled(boolean enabled) {
        putBoolean("overwrite_warning", enabled);
    }

    /** A clip shorter than this (ms) asks for confirmation before it is saved. */
    public int getOverwriteWarningDuration() {
        // The default of 30000 ms is thirty seconds; it is stored apart from the overwrite warning
        // switch, which is on by default.
        return preferences.getInt("overwrite_warning_duration", 30000);
    }
}
