package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import app.media.AppSettings;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import util.ToastUtil;

/**
 * The one sleep timer of music and video. When the time is up playback stops (or the player exits,
 * per the sleep operation setting), after the current track when the finish-last-song option is
 * on. Listener status: 0 counting down, 1 waiting for the track to end, 2 off.
 */
public class SleepTimer {
    private static SleepTimer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSleepStateListener> listeners = new ArrayList<>();
    private int minutes;
    private long endTime;
    private boolean finishLastSong;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            if (AppSettings.getInstance().isSleepOptionEnabled()) {
                setStopAtEnd();
            } else {
                finishTimer();
            }
        }
    };

    public static synchronized SleepTimer getInstance() {
        if (instance == null) {
            instance = new SleepTimer();
        }
        return instance;
    }

    /**
     * Counts down the minutes; 0 turns the timer off.
     */
    public void start(Context context, int minutes) {
        if (minutes <= 0) {
            cancelTimer();
            ToastUtil.show(context, R.string.sleep_close);
            return;
        }
        handler.removeCallbacks(timeUp);
        finishLastSong = false;
        this.minutes = minutes;
        endTime = SystemClock.elapsedRealtime() + minutes * 60000L;
        handler.postDelayed(timeUp, minutes * 60000L);
        refresh();
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean isFinishLastSong() {
        return finishLastSong;
    }

    /**
     * Stops at the end of the current track.
     */
    public void setStopAtEnd() {
        handler.removeCallbacks(timeUp);
        minutes = 0;
        finishLastSong = true;
        AudioController.getInstance().armSleepTimer();
        refresh();
    }

    public void cancelTimer() {
        handler.removeCallbacks(timeUp);
        minutes = 0;
        finishLastSong = false;
        refresh();
    }

    public void finishTimer() {
        cancelTimer();
        if (AppSettings.getInstance().getSleepOperation() == 1) {
            AudioController.getInstance().exitPlayer(true);
        } else {
            PlayerManager.getInstance().pause();
        }
    }

    /**
     * Tells the listeners the current state again.
     */
    public void refresh() {
        int status = minutes > 0 ? 0 : finishLastSong ? 1 : 2;
        long remaining = minutes > 0 ? endTime - SystemClock.elapsedRealtime() : 0L;
        for (OnSleepStateListener listener : new ArrayList<>(listeners)) {
            listener.onSleepStateChanged(status, remaining);
        }
    }

    public void addListener(OnSleepStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnSleepStateListener listener) {
        listeners.remove(listener);
    }

    public interface OnSleepStateListener {

        void onSleepStateChanged(int status, long remainingTime);
    }
}
