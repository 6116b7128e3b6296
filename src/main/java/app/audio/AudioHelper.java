/*
 * Wraps the system AudioManager for the music stream: audio focus, media-button registration,
 * volume reads and writes, and volume-change listeners. A lazily created singleton keeps
 * resumeOnFocus and focusLostTime, which requestFocus and onAudioFocusChange share. A loss while
 * playing records the time, and a gain within 300000 ms (five minutes) resumes playback through
 * PlayerManager. A volume broadcast receiver is registered while at least one listener exists;
 * addVolumeListener and removeVolumeListener keep it in step. Holding a volume key is repeated by
 * a main-looper Handler until stopVolumeRepeat.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.mediaplayer.service.MediaButtonReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import playerevent.EqualizerEvent;
import app.media.VideoPreferences;
import app.player.MediaListState;
import player.PlayerManager;
import app.ad.DelayedRunner;
import util.AppConfig;
import util.AppHolder;
import util.VersionUtils;

/**
 * Passed as the listener to requestAudioFocus and abandonAudioFocus, so focus changes arrive in
 * onAudioFocusChange.
 */
public class AudioHelper implements AudioManager.OnAudioFocusChangeListener {
    private static AudioHelper instance;
    private AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    /**
     * True means playback should resume when focus returns. isFocusLost reads it and setFocusLost
     * overwrites it.
     */
    private boolean resumeOnFocus;
    /**
     * Milliseconds of elapsedRealtime when focus was lost or deferred. Used for the five-minute
     * resume window.
     */
    private long focusLostTime;
    private boolean mediaButtonRegistered;
    private final List volumeListeners;
    private VolumeReceiver volumeReceiver;
    private int savedVolume;
    private Handler volumeHandler;

    /**
     * Registers at most once while the list is non-empty. It unregisters and nulls the receiver
     * once the list empties, so it never unregisters a receiver that was not registered, which
     * would throw.
     */
    private void updateVolumeReceiver() {
        if (!volumeListeners.isEmpty()) {
            if (volumeReceiver == null) {
                volumeReceiver = new VolumeReceiver();
                IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
                if (Build.VERSION.SDK_INT >= 26) {
                    AppHolder.getInstance().getContext().registerReceiver(volumeReceiver, filter, 2);
                } else {
                    AppHolder.getInstance().getContext().registerReceiver(volumeReceiver, filter);
                }
            }
        } else if (volumeReceiver != null) {
            AppHolder.getInstance().getContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    private AudioHelper(Context context) {
        resumeOnFocus = false;
        mediaButtonRegistered = false;
        audioManager = (AudioManager) context.getSystemService("audio");
        mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
        volumeListeners = new ArrayList();
    }

    public static AudioHelper getInstance() {
        if (instance == null) {
            synchronized (AudioHelper.class) {
                if (instance == null) {
                    instance = new AudioHelper(AppHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    public void addVolumeListener(AudioHelper.VolumeListener listener) {
        if (!volumeListeners.contains(listener)) {
            volumeListeners.add(listener);
            updateVolumeReceiver();
        }
    }

    /**
     * Adjusts the music stream and shows the system volume UI. The new level is posted 500 ms
     * later under the tag EventVolume.
     */
    public void adjustVolume(boolean up) {
        audioManager.adjustSuggestedStreamVolume(up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
        DelayedRunner.runDelayed("EventVolume", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EqualizerEvent(getVolume()));
            }
        }, 500L);
    }

    /**
     * One step runs at once, a second after 600 ms, then one every 400 ms until stopped. Holding
     * for 1.5 s gives steps at 0, 600, 1000 and 1400 ms. Message 2 means up and 1 means down. Old
     * messages are cleared so that a direction switch never leaves two loops.
     */
    public void startVolumeRepeat(boolean up) {
        if (volumeHandler == null) {
            volumeHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    adjustVolume(msg.what == 2);
                    volumeHandler.sendEmptyMessageDelayed(msg.what, 400L);
                }
            };
        } else {
            volumeHandler.removeCallbacksAndMessages(null);
        }
        adjustVolume(up);
        volumeHandler.sendEmptyMessageDelayed(up ? 2 : 1, 600L);
    }

    public void stopVolumeRepeat() {
        if (volumeHandler != null) {
            volumeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Raises only a silent stream, to 30% of max, truncated. With a max of 15, 15 × 0.3 = 4.5,
     * which becomes 4.
     */
    public void ensureAudibleVolume() {
        savedVolume = getVolume();
        if (savedVolume == 0) {
            savedVolume = (int) ((float) getMaxVolume() * 0.3F);
            setVolume(savedVolume);
        }
    }

    /**
     * Below API 28 it calls the hidden method by reflection. Any failure is swallowed, and is
     * printed only in debug builds.
     */
    public void disableSafeMediaVolume() {
        if (Build.VERSION.SDK_INT < 28) {
            try {
                Method method = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
                method.setAccessible(true);
                method.invoke(audioManager);
            } catch (Exception e) {
                if (AppConfig.debug) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * For example, volume 6 of max 15 gives 0.4.
     */
    public float getVolumeRatio() {
        return (float) getVolume() / (float) getMaxVolume();
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isFocusLost() {
        return resumeOnFocus;
    }

    public void notifyVolumeListeners() {
        for (AudioHelper.VolumeListener listener : (List<AudioHelper.VolumeListener>) volumeListeners) {
            if (listener != null) {
                listener.onVolumeChanged();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (AppConfig.debug) {
            Log.e("AudioHelper", "onAudioFocusChange:" + focusChange);
        }
        // Resumes only if flagged and within 300000 ms of the loss. The flag clears on every gain,
        // so a late gain drops the pending resume.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (resumeOnFocus && SystemClock.elapsedRealtime() - focusLostTime < 300000L) {
                focusLostTime = 0L;
                PlayerManager.getInstance().resumeFromFocus();
            }
            resumeOnFocus = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            MediaListState listState = PlayerManager.getInstance().getListState();
            // In list-state modes 1 and 2, focus loss is ignored unless VideoPreferences reports a
            // phone call.
            boolean shouldKeepPlaying = listState != null && (listState.getMode() == 1 || listState.getMode() == 2);
            if (shouldKeepPlaying && !VideoPreferences.getInstance().isPhoneCall()) {
                return;
            }
            // Only the first loss records state, so a second loss while paused cannot overwrite
            // the flag with false or reset the time.
            if (!resumeOnFocus) {
                resumeOnFocus = PlayerManager.getInstance().isPlaying();
                if (resumeOnFocus) {
                    focusLostTime = SystemClock.elapsedRealtime();
                }
            }
            PlayerManager.getInstance().pause();
        }
        if (AppConfig.debug) {
            Log.e("AudioHelper", "onAudioFocusChange->autoPlayIfFocus:" + resumeOnFocus);
        }
    }

    /**
     * A failed registration leaves the flag false, so the next call tries again.
     */
    public void registerMediaButton() {
        if (!mediaButtonRegistered) {
            if (VersionUtils.isSupported()) {
                unregisterMediaButton();
            }
            try {
                audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                mediaButtonRegistered = true;
            } catch (Exception e) {
                if (AppConfig.debug) {
                    Log.e("AudioHelper", e.getMessage());
                }
            }
        }
    }

    public void removeVolumeListener(AudioHelper.VolumeListener listener) {
        if (volumeListeners.contains(listener)) {
            volumeListeners.remove(listener);
            updateVolumeReceiver();
        }
    }

    /**
     * On API 26+ the request accepts delayed gain. Granted returns true and clears the resume
     * flag. Delayed returns false but arms the flag and time, so the later gain resumes playback.
     * Any other result returns false and leaves the flag unchanged.
     */
    public boolean requestFocus() {
        boolean result = false;
        int audioResult;
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(1)
                    .setContentType(2).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this).build();
            audioResult = audioManager.requestAudioFocus(focusRequest);
        } else {
            audioResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        if (audioResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            result = true;
            if (resumeOnFocus) {
                resumeOnFocus = false;
            }
        } else if (audioResult == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
            if (!resumeOnFocus) {
                resumeOnFocus = true;
                focusLostTime = SystemClock.elapsedRealtime();
            }
        }
        if (AppConfig.debug) {
            Log.e("AudioHelper", "requestAudioFocus:" + audioResult);
        }
        return result;
    }

    public void setFocusLost(boolean lost) {
        resumeOnFocus = lost;
    }

    /**
     * The event carries the requested level, not a value read back from AudioManager.
     */
    public void setVolume(int volume) {
        disableSafeMediaVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 8);
        EventBus.getDefault().post(new EqualizerEvent(volume));
    }

    public void setVolumeRatio(float ratio) {
        // Truncates toward zero. For example, 0.5 × 15 = 7.5, which becomes 7.
        setVolume((int) (ratio * (float) getMaxVolume()));
    }

    public void unregisterMediaButton() {
        if (mediaButtonRegistered) {
            // The flag clears before the call, so a thrown exception still leaves the receiver
            // marked unregistered.
            mediaButtonRegistered = false;
            try {
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
            } catch (Exception e) {
                if (AppConfig.debug) {
                    Log.e("AudioHelper", e.getMessage());
                }
            }
        }
    }

    public interface VolumeListener {

        void onVolumeChanged();
    }

    /**
     * Every VOLUME_CHANGED_ACTION broadcast notifies each non-null listener, whatever stream
     * changed.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioHelper.this.notifyVolumeListeners();
        }
    }
}
