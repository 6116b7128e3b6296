/*
 * Shows the album cover in a rotating view and a visual effect view for the current track.
 * initViews reads the effect setting from AppSettings and sets up both views. It then calls its
 * own event handlers with events built from the current PlayerManager state, so the page matches
 * playback before any bus event arrives. FFT data reaches effectView through a MusicPlayer
 * listener that is added in onResume and removed in onPause. Covers are rendered through
 * WidgetRenderer with a MusicCoverCallback that holds both views and this fragment.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;

import app.event.MusicChangedEvent;
import app.data.LyricChangedEvent;
import effectevents.EffectChangedEvent;
import app.media.AppSettings;

import player.PlayerManager;

import media.video.hdplayer.videoplayer.R;

import app.sound.AudioEffectManager;
import audio.MusicPlayer;

import bus.Subscribe;

import playback.MusicProgressEvent;
import playback.MusicStateEvent;

import cover.MusicCoverCallback;

import y8.WidgetRenderer;

/**
 音乐视图
 */
public class PlayAlbumFragment extends BaseFragment implements MusicPlayer.PlayerListener {

    private EffectView effectView;
    private RotationalView rotationalView;
    private MediaItem mediaItem;
    /**
     * Cached effect setting: the chosen index, or -1 when effects are off. syncEffectMode compares
     * against it so the views are reconfigured only when the setting really changed.
     */
    private int effectIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_album;
    }

    @Override
    protected void initViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        // -1 means no visual effect is shown
        effectIndex = AppSettings.getInstance().isEffectEnabled() ? AppSettings.getInstance().getEffectIndex() : -1;
        effectView = parent.findViewById(R.id.effectView);
        rotationalView = parent.findViewById(R.id.musicplay_info_album);
        rotationalView.setEffectMode(effectIndex != -1);
        effectView.setEffectDrawable(effectIndex);

        // Each handler is called directly with an event built from the current player state, so
        // the first frame shows the current track and its play state.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), false));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onCustomEvent(new EffectChangedEvent(AudioEffectManager.getInstance().getEffectData()));
        // The check runs on the view's message queue after this init pass. The cast requires the
        // host activity to be a MusicPlayActivity, and the visualizer is enabled only when an
        // effect is active and the activity reports the play page.
        rotationalView.post(new Runnable() {
            @Override
            public void run() {
                if (effectIndex != -1) {
                    boolean isPlayPage = ((MusicPlayActivity) activity).isPlayPage();
                    if (isPlayPage) {
                        MusicPlayer.setVisualizerEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onVisualizerData(float[] fft, float[] waveForm) {
        // Only the FFT array is drawn; the waveform is not used here.
        effectView.setVisualizerData(fft);
    }

    /**
     * Re-reads the setting and reapplies it only on change. For example, going from enabled index
     * 2 to disabled gives -1, so effect mode is turned off and drawable -1 is set.
     */
    public void syncEffectMode() {
        int newEffectIndex = AppSettings.getInstance().isEffectEnabled() ? AppSettings.getInstance().getEffectIndex() : -1;
        if (newEffectIndex != effectIndex) {
            effectIndex = newEffectIndex;
            rotationalView.setEffectMode(effectIndex != -1);
            effectView.setEffectDrawable(effectIndex);
        }
    }

    /**
     * Returns the cached value, which can lag behind AppSettings until syncEffectMode runs again.
     */
    public int getEffectIndex() {
        return effectIndex;
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof EffectChangedEvent) {
            ((EffectChangedEvent) event).getEffect();
        } else if (event instanceof LyricChangedEvent) {

        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // A null item is ignored, so the previous item and its cover stay shown.
        if (event.getItem() != null) {
            mediaItem = event.getItem();
            WidgetRenderer.render(activity, mediaItem, new MusicCoverCallback(rotationalView, effectView, this));
            rotationalView.setMediaItem(mediaItem);
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {

    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        // The cover rotates only while the event reports playback.
        rotationalView.setRotateEnabled(event.isPlaying());
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the listener removed, visualizer callbacks no longer reach effectView while the
        // fragment is paused.
        MusicPlayer.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The effect is synced before the listener is added, so the first data after resume is
        // drawn with the current setting.
        syncEffectMode();
        MusicPlayer.addListener(this);
        // Same condition as the posted check in initViews: an active effect and the play page.
        if (effectIndex != -1 && ((MusicPlayActivity) activity).isPlayPage()) {
            MusicPlayer.setVisualizerEnabled(true);
        }
    }

}
