package app.audio;

import com.prisario.mediaplayer.entity.MediaItem;

import app.event.PlaybackFilter;
import app.library.MediaLibrary;
import app.media.VideoPreferences;
import bus.EventBus;
import event.ABSelectedEvent;
import event.ABStateEvent;
import playback.PlayerController;
import player.PlayerManager;

/**
 * State of the current video playback session: speed, the A-B repeat range, mute and the last
 * volume direction. Speed and mute go to the player at once; range changes are posted on the
 * {@link EventBus} for the seek bar.
 */
public class PlayerSettings {
    private static PlayerSettings instance;
    private boolean rangeEnabled;
    private int rangeStart;
    private int rangeEnd;
    private boolean muted;
    private boolean volumeIncreasing;

    public static synchronized PlayerSettings getInstance() {
        if (instance == null) {
            instance = new PlayerSettings();
        }
        return instance;
    }

    // ---- speed ----

    public float getSpeed() {
        return AudioController.getInstance().getSpeed();
    }

    /** Plays at the speed; remember also stores it as the speed new videos start with. */
    public void setSpeed(float speed, boolean remember) {
        AudioController.getInstance().setPlaybackSpeed(speed, false);
        if (remember) {
            VideoPreferences.getInstance().setPlaySpeed(speed);
        }
    }

    /** The speed of a long press on the video, not stored. */
    public void applyLongPressSpeed() {
        setSpeed(VideoPreferences.getInstance().getLongPressSpeedOption(), false);
    }

    // ---- A-B repeat ----

    public boolean isRangeEnabled() {
        return rangeEnabled;
    }

    public void setRangeEnabled(boolean enabled) {
        rangeEnabled = enabled;
        EventBus.getDefault().post(new ABStateEvent(enabled));
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int start) {
        rangeStart = start;
        EventBus.getDefault().post(new ABSelectedEvent(rangeStart, rangeEnd));
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int end) {
        rangeEnd = end;
        EventBus.getDefault().post(new ABSelectedEvent(rangeStart, rangeEnd));
    }

    public boolean isInRange(int position) {
        return position >= rangeStart && position <= rangeEnd;
    }

    // ---- sound ----

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        PlayerController.getInstance().setMute(muted);
    }

    /** Records whether the last volume change went up. */
    public void setVolumeIncreasing(boolean increasing) {
        volumeIncreasing = increasing;
    }

    // ---- the playing video ----

    public int getVideoWidth() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        return item == null ? 0 : item.getWidth();
    }

    public int getVideoHeight() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        return item == null ? 0 : item.getHeight();
    }

    /**
     * Stores the decoder chosen for the playing video with the item (its decodeType field holds
     * the choice: 1 hardware, 0 software, -1 the default of the settings).
     */
    public void setHardwareDecoder(boolean hardware) {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (item != null) {
            item.setDecodeType(hardware ? 1 : 0);
            MediaLibrary.updateItems(ItemBuilder.toList(item));
        }
    }

    /** Tells the video lists and playlists to reload (a set was filled or deleted). */
    public void notifyListsChanged() {
        EventBus.getDefault().post(PlaybackFilter.create(1, -1));
    }

    /** Ends the session: normal speed, no A-B range, sound on. */
    public void clear() {
        if (getSpeed() != 1.0f) {
            setSpeed(1.0f, false);
        }
        if (rangeEnabled) {
            setRangeEnabled(false);
        }
        if (muted) {
            setMuted(false);
        }
    }
}
