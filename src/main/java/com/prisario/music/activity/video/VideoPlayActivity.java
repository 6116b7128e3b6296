/*
 * Hosts full-screen video playback: it reads launch extras, builds a VideoController around the
 * overlay views, and renders into a TextureView whose surface is handed to the shared
 * PlayerManager once it becomes available. Bus events from the player (prepared, state, progress,
 * item and display-mode changes, completion, subtitle results) drive the view: the first
 * preparation of a file loads bookmarks and applies the saved display mode, and a change of file
 * hides the texture until the next preparation. Lifecycle callbacks decide whether playback
 * pauses, resumes, continues in the background or stops, with autoPlay, backgroundHandled,
 * pendingFinish and pendingNextPlay carrying decisions between them. The queue is written to
 * TempList.txt, and the index and progress go into the saved state, so a recreated process can
 * restart the queue. Once stopPlaybackOnExit sets suppressEvents, the event handlers that test it
 * return at once.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.CoreFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.receive.BatteryReceiver;
import com.prisario.mediaplayer.model.receive.HomeReceiver;
import com.prisario.mediaplayer.model.video.VideoABView;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.video.VideoController;
import com.prisario.music.model.video.VideoOverlayView;
import video.overlay.BookmarkOverlay;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import app.player.VideoHelpOneFragment;
import app.player.VideoPlayerMenuFragment;

import app.player.PlayLists;
import player.PlayerManager;

import playback.PlaybackStateManager;
import playback.PlayerController;

import history.PlaybackHistory;

import subtitleevent.SettingChangedEvent;
import subtitleevent.SubtitleDownloadResult;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SubtitleOffsetEvent;

import app.subtitle.SubtitleLoader;

import app.dialog2.VideoDialogs;

import app.media.OverlayPermissionHelper;
import app.media.StorageUtils;
import app.media.VideoPreferences;
import app.media.VideoViewHelper;
import app.media.WindowHelper;

import uievent.BackgroundPlayEvent;
import app.data.IndexedFlag;
import uievent.SubtitleSettingEvent;
import app.data.TextHolder;

import app.media.util.InsetsPadding;
import app.media.util.MediaJsonFileUtil;
import app.media.util.PermissionHelper;

import app.audio.AudioHelper;
import playerevent.EqualizerEvent;
import display.MediaDisplayEvent;
import playerevent.MediaPreparedEvent;
import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import app.playback.PlayCompleteEvent;
import playerevent.PlayStateEvent;
import playerevent.VideoSizeChangedEvent;

import app.event.MusicChangedEvent;

import panel.SubtitleTextEvent;
import panel.TextPanelHiddenEvent;
import panel.TextPanelShownEvent;

import app.state.PlaybackState;

import bus.Subscribe;

import theme.Theme;

import util.AppHolder;
import util.DensityUtil;
import app.util.ListUtils;
import util.AppConfig;
import util.MainThreadExecutor;
import util.NavigationHelper;
import util.ToastUtil;

import app.ad.DelayedRunner;
import concurrent.ThreadPool;



import hidden.HiddenMediaManager;

import app.library.MediaLibrary;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity implements PlaybackStateManager.Listener, TextureView.SurfaceTextureListener
{
    private TextureView textureView;
    private VideoOverlayView overlayView;
    private FrameLayout playerParent;
    private BatteryReceiver batteryReceiver;
    private HomeReceiver homeReceiver;
    private SubtitleDragLayout subtitleDragLayout;
    private SubtitleView subtitleView;
    public VideoController videoPlayer;
    private FrameLayout fitRootLayout;
    private View nightModeCover;
    private VideoDisplayView displayView;
    /**
     * Passed into every zoom call and cleared when a file with a different path starts.
     */
    private boolean fullScreenLock = false;
    /**
     * Consumed once by onResume: when set and the list state is mode 1, onResume calls play and
     * clears it. Pausing paths set it back only when something was playing, so a video the user
     * paused stays paused.
     */
    private boolean autoPlay = true;
    /**
     * True when the display-mode event switched to mode 3 and the music screen was opened;
     * stopPlaybackOnExit then leaves the list type as it is.
     */
    private boolean musicModeOpened;
    private boolean fromVideoPlayAsAudio;
    private boolean playCompleted;
    private boolean landscape = false;
    /**
     * True until the first onMediaPrepared for a file; it gates the bookmark load and the zoom
     * reset, and is set again whenever the path changes.
     */
    private boolean firstLoad = true;
    /**
     * Index of one of the eight display modes, 0 to 7, cycled by switchScreenRatio and kept in
     * step with VideoPreferences.
     */
    private int displayMode = 0;
    /**
     * Zoom factor fed to applyZoom; reset to 1.0 whenever applyDisplayMode is asked to record the
     * original size.
     */
    private float displayScale = 1.0F;
    private boolean resumed;
    private int playbackState;
    private long playPosition;
    private LinearLayout nativeAdParent;
    private NativeAdsContainer nativeAdsContainer;
    private boolean openWithPermission;
    /**
     * Set by a background-play event that arrives while resumed, with overlay permission and no
     * panel open; onResume then offers the float tip once.
     */
    private boolean backgroundPending;
    private boolean fromFloat;
    /**
     * From the launch extra; while set, each onResume for a mode 1 list unmutes the player.
     */
    private boolean closeMute;
    /**
     * Makes handleBackgroundPlay run at most once between two onResume calls, however many
     * background events arrive.
     */
    private boolean backgroundHandled;
    /**
     * Set when the result for request 10119 comes back; onRestart uses it to retry the floating
     * window.
     */
    private boolean returnedFromSettings;
    private boolean controllerVisible;
    /**
     * Completion arrived while the controller fragment was showing; removeControllerFragment shows
     * the deferred dialog.
     */
    private boolean pendingNextPlay;
    private boolean playFinished;
    /**
     * Set whenever the open-video permission dialog is shown; onResume finishes the activity if
     * storage permission is still missing.
     */
    private boolean pendingFinish;
    private long lastPosition = 0L;
    public boolean suspended = false;
    private MediaItem currentItem = null;
    /**
     * Last queue text written to TempList.txt; starting empty means any non-empty serialization is
     * written on the first load.
     */
    private String cachedPlaylist = "";
    /**
     * While true, the item, display, play-state and progress handlers return immediately.
     */
    private boolean suppressEvents = false;
    private boolean mirror;

    /**
     * Refreshes the history, then, only when history is enabled, records the current item's media
     * mode together with the player's position and its playing flag.
     */
    private void savePlaybackState() {
        PlaybackHistory.getInstance().update();
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (PlaybackHistory.getInstance().isEnabled()) {
            PlaybackHistory.getInstance().saveState(item.getMediaMode(), PlayerManager.getInstance().getPosition());
            PlaybackHistory.getInstance().savePlaying(item.getMediaMode(), PlayerManager.getInstance().isPlaying());
        }
    }

    /**
     * Guarded so teardown does not unregister a receiver that was never created.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    private void unregisterHomeReceiver() {
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }

    /**
     * Runs from onDestroy. For a mode 1 list, a plain video session clears history, resets the
     * list type, pauses, stops the controller and sets queue type 0; a play-as-audio session
     * switches to the background list type instead, unless musicModeOpened is set, in which case
     * nothing is changed.
     */
    private void stopPlaybackOnExit() {
        if (PlayerManager.getInstance().getListState().getMode() == 1) {
            if (!fromVideoPlayAsAudio) {
                PlaybackHistory.getInstance().clear();
                PlayerManager.getInstance().setListType(PlayLists.none());
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pause();
                }
                PlayerController.getInstance().stop();
                PlayerManager.getInstance().setQueueType(0);
            } else if (!musicModeOpened) {
                PlayerManager.getInstance().setListType(PlayLists.forBackground());
            }
        }
        // Set last and in every case, so the handlers that test it ignore any event delivered
        // after this point.
        suppressEvents = true;
    }

    /**
     * Applies the background-play preference; backgroundPlay guards it so it runs once per resume
     * cycle.
     */
    private void handleBackgroundPlay() {
        int mode = VideoPreferences.getInstance().getBackgroundPlay();
        switch (mode) {
            // 0: pause, 1: floating window, 2: continue as audio
            case 0:
                // onResume should restart playback only if something was actually playing before
                // this pause.
                if (PlayerManager.getInstance().isPlaying()) {
                    autoPlay = true;
                }
                PlayerManager.getInstance().pause();
                setSuspended(false);
                break;
            case 1:
                // Without overlay permission the permission dialog is shown instead; onRestart
                // retries the window when request 10119 has returned and the float-window flag is
                // set.
                if (OverlayPermissionHelper.checkOverlayPermission(this)) {
                    PlayerController.getInstance().showFloatWindow(false);
                } else {
                    OverlayPermissionHelper.showFloatWindowPermissionDialog(this, true);
                }
                break;
            case 2:
                PlayerManager.getInstance().setListType(PlayLists.forBackground());
                if (!PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pause();
                }
                break;
        }
    }

    /**
     * Skipped until bindView has found both subtitle views; otherwise hands currentItem to the
     * drag layout and parses its subtitle into the view. Runs after item changes, downloads, style
     * setup and a grant of all-files access.
     */
    private void refreshSubtitle() {
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setMediaItem(currentItem);
            SubtitleLoader.parseSubtitleIntoView(currentItem, subtitleView);
        }
    }

    /**
     * Starts the screen with the auto-play and play-as-audio flags, with close-mute, from-float
     * and open-with-permission all false. The three launch variants differ only in those last
     * three extras.
     */
    public static void launch(Context context, boolean autoPlay, boolean fromVideoPlayAsAudio)
    {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoPlayAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", false);
        // Android requires FLAG_ACTIVITY_NEW_TASK (268435456) when an activity is started from a
        // context that is not an activity, such as a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * Marks the launch as coming from the floating window and lets the caller choose closeMute,
     * which makes onResume unmute the player.
     */
    public static void launchFromFloat(Context context, boolean autoPlay, boolean fromVideoPlayAsAudio, boolean closeMute)
    {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoPlayAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", closeMute);
        intent.putExtra("KEY_FROM_FLOAT", true);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * With openWithPermission true, bindView shows the open-video permission dialog and sets
     * pendingFinish.
     */
    public static void launchWithPermission(Context context, boolean autoPlay, boolean fromVideoPlayAsAudio, boolean openWithPermission)
    {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoPlayAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", openWithPermission);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * From API 26 the overload that takes flags is used with flag value 2; older releases use the
     * two-argument form. The receiver is kept in a field so onDestroy can unregister it.
     */
    private void registerBatteryReceiver()
    {
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(batteryReceiver, filter, 2);
        } else {
            registerReceiver(batteryReceiver, filter);
        }
    }

    /**
     * Registers for the system close-dialogs broadcast, in the same way as the battery receiver.
     */
    private void registerHomeReceiver()
    {
        homeReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(homeReceiver, filter, 2);
        } else {
            registerReceiver(homeReceiver, filter);
        }
    }

    /**
     * Replaces any attached texture view with a fresh one, so it must run after playerParent has
     * been found.
     */
    private void initTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            // Detaching the listener first keeps the old view's surface callbacks from reaching
            // this activity after it is removed.
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        // Width is MATCH_PARENT (-1) with a 200dp height at first; later display-mode calls hand
        // this view to VideoViewHelper.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, DensityUtil.dp2px(this, 200.0f));
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        // Index 0 places it before playerParent's existing children, so they draw on top of the
        // video.
        playerParent.addView(textureView, 0);
        // Either restores the remembered aspect ratio or stores the current mode, so after this
        // step the preference and displayMode agree.
        if (VideoPreferences.getInstance().isRememberAspectRatio()) {
            displayMode = VideoPreferences.getInstance().getAspectRatio();
        } else {
            VideoPreferences.getInstance().setAspectRatio(displayMode);
        }
        // The listener is attached last; onSurfaceTextureAvailable then binds the new surface to
        // the player.
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Receives the bookmark list that loadDataInBackgroundThread queried, by way of onDataLoaded.
     */
    public void updateBookmarks(List list) {
        overlayView.setVideoBookmarks(list);
    }

    /** The item a subtitle is being fetched for; the result is applied to it. */
    public void setPlayingItem(MediaItem item)
    {
        currentItem = item;
    }

    /** Whether onResume starts playback again after a dialog paused it. */
    public void setResumePlay(boolean resumePlay)
    {
        autoPlay = resumePlay;
    }

    public boolean isMirror()
    {
        return mirror;
    }

    public void setMirror(boolean mirror)
    {
        this.mirror = mirror;
    }

    /** Steps to the next of the eight display modes, as the scale button does. */
    public void switchScreenRatio()
    {
        // Wraps after the last mode: 6 goes to 7, and 7 goes back to 0.
        int mode = displayMode + 1 >= 8 ? 0 : displayMode + 1;
        // Saved before it is applied, and recordOriginal true resets the zoom scale to 1.0.
        VideoPreferences.getInstance().setAspectRatio(mode);
        applyDisplayMode(mode, true, true);
    }

    /** Stop at the end was chosen while nothing plays, so the end has come already. */
    public void onSleepAtEndSelected()
    {
        finish();
    }

    public void showBookmarks()
    {
        new BookmarkOverlay(this).show();
    }

    public void setFromFloat(boolean fromFloat)
    {
        this.fromFloat = fromFloat;
    }

    /**
     * A locked subtitle disables its drag layout.
     */
    public void setSubtitleLocked(boolean enabled)
    {
        subtitleDragLayout.setEnabled(!enabled);
    }

    public void setFullScreenLock(boolean fullScreenLock)
    {
        this.fullScreenLock = fullScreenLock;
    }

    /**
     * Flips the cover between VISIBLE and GONE; isNightCoverVisible reads the same state.
     */
    public void toggleNightCover()
    {
        nightModeCover.setVisibility(nightModeCover.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the mode, asks VideoViewHelper to zoom the texture view and night cover using the
     * current scale and lock, then passes the mode and whether the user chose it to the
     * controller. Preparation and size-change events call it with recordOriginal equal to
     * firstLoad, so only the first preparation of a file resets the scale.
     */
    public void applyDisplayMode(int displayMode, boolean recordOriginal, boolean triggerManually)
    {
        if (recordOriginal) {
            displayScale = 1.0F;
        }
        this.displayMode = displayMode;
        VideoViewHelper.applyZoom(this, textureView, nightModeCover, displayMode, getDisplayScale(), fullScreenLock, false);
        videoPlayer.setProgress(this.displayMode, triggerManually);
    }

    /**
     * Forwards a mode and flags to VideoViewHelper.translateView for the texture view.
     */
    public void applyVideoSize(int mode, int flags)
    {
        VideoViewHelper.translateView(this, textureView, mode, flags);
    }

    /**
     * Zooms with the given scale without storing it; setDisplayScale stores a scale that later
     * applyDisplayMode calls reuse.
     */
    public void applyDisplayScale(float scale)
    {
        VideoViewHelper.applyZoom(this, textureView, nightModeCover, displayMode, scale, fullScreenLock, false);
    }

    /**
     * Lets VideoViewHelper clamp the texture view's translation.
     */
    public void resetDisplay()
    {
        VideoViewHelper.clampTranslation(this, textureView);
    }

    public void setDisplayScale(float scale)
    {
        displayScale = scale;
    }

    public void pauseVideo()
    {
        videoPlayer.showSpeedPanel();
    }

    public void playVideo()
    {
        videoPlayer.showPlaylistPanel();
    }

    /**
     * Posted to the container's queue. The parent becomes visible only if the refresh leaves at
     * least one child, so an empty ad keeps the space hidden.
     */
    public void showNativeAd()
    {
        nativeAdsContainer.post(new Runnable() {
            public void run()
            {
                nativeAdsContainer.refreshAd();
                if (nativeAdsContainer.getChildCount() > 0) {
                    nativeAdParent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void toggleVideoMode()
    {
        videoPlayer.showInfoPanel();
    }

    /**
     * Runs the back logic first, which may pop a fragment or close a panel, then opens the
     * controller menu.
     */
    public void exitVideo()
    {
        onBackPressed();
        videoPlayer.showMenu();
    }

    public void hideVideoOverlay()
    {
        videoPlayer.hideVideoOverlay();
    }

    /**
     * Marks the controller fragment visible, so a completion that arrives meanwhile is deferred
     * through pendingNextPlay.
     */
    public void openControllerFragment()
    {
        controllerVisible = true;
        openFragment(VideoHelpOneFragment.newInstance(), false);
    }

    /**
     * Replaces the container content with the fragment, tagged by its class's simple name, without
     * a back stack entry.
     */
    public void addControllerFragment(BaseFragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    public void updateProgress()
    {
        videoPlayer.hideOverlay();
    }

    public boolean isPlaybackReady()
    {
        return videoPlayer.isOverlayVisible();
    }

    /**
     * Caches the state and position for getPlaybackState and getPlayPosition. State 2 also opens
     * the volume panel, and every change updates the controller's video bounds.
     */
    @Override
    public void onPlaybackStateChanged(int state, long position)
    {
        playPosition = position;
        playbackState = state;
        if (state == 2) {
            videoPlayer.showVolumePanel();
        }
        videoPlayer.updateVideoBounds();
    }

    /**
     * Does nothing when the container is empty, so controllerVisible is cleared only when a
     * fragment was actually removed.
     */
    public void removeControllerFragment()
    {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            controllerVisible = false;
            // Shows the dialog that onMediaPlayComplete deferred while this fragment was on
            // screen.
            if (pendingNextPlay) {
                VideoDialogs.showOpenVideoPermission(this);
            }
        }
    }

    /**
     * The pending flag is recorded before the once-only guard, so every event while resumed can
     * set it, but only the first event of a resume cycle applies the preference.
     */
    @Subscribe
    public void backgroundPlay(BackgroundPlayEvent event)
    {
        if (resumed && OverlayPermissionHelper.checkOverlayPermission(this) && videoPlayer.isNoPanelOpen()) {
            backgroundPending = true;
        }
        if (!backgroundHandled) {
            backgroundHandled = true;
            handleBackgroundPlay();
        }
    }

    public boolean isSuspended()
    {
        return suspended;
    }

    /**
     * Returns null when the container holds a fragment that is not a BaseFragment, because the
     * failed cast is caught and logged.
     */
    public BaseFragment getControllerFragment()
    {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            AppConfig.log("MainActivity", e);
            return null;
        }
    }

    /**
     * Same lookup as getControllerFragment; the volume keys and onResume use it to detect the menu
     * fragment.
     */
    public BaseFragment findControllerFragment()
    {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            AppConfig.log("MainActivity", e);
            return null;
        }
    }

    public boolean isNightCoverVisible()
    {
        return nightModeCover.getVisibility() == View.VISIBLE;
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public int getPlaybackState()
    {
        return playbackState;
    }

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return false;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme)
    {
        return false;
    }

    public TextureView getTextureView()
    {
        return textureView;
    }

    public long getPlayPosition()
    {
        return playPosition;
    }

    public VideoOverlayView getOverlayView()
    {
        return overlayView;
    }

    public float getDisplayScale()
    {
        return displayScale;
    }

    public boolean isFromFloat()
    {
        return fromFloat;
    }

    /**
     * The flag's index carries the battery level and its boolean the charging state; both are
     * shown in the display view.
     */
    @Subscribe
    public void onBatteryChanged(IndexedFlag flag)
    {
        int level = flag.getIndex();
        boolean charging = flag.isFlag();
        displayView.setBatteryInfo(level, charging);
    }

    /**
     * Paths that StorageUtils says to ignore leave the screen open. Any other display mode than 1
     * closes it; mode 3 opens the music screen first and records musicModeOpened for
     * stopPlaybackOnExit.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event)
    {
        if (isDestroyed() || suppressEvents) {
            return;
        }
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (StorageUtils.shouldIgnore(item.getPath())) {
            return;
        }
        int displayMode = event.getState().getMode();
        if (displayMode != 1) {
            musicModeOpened = (displayMode == 3);
            if (musicModeOpened) {
                MusicPlayActivity.open(this, true);
            }
            finish();
        }
    }

    /**
     * A null item is ignored. An item whose media mode is not 1 hands playback to the music screen
     * with the music list type and ends this activity.
     */
    @Subscribe
    public void onMediaItemChanged(MusicChangedEvent event)
    {
        if (isDestroyed() || suppressEvents) {
            return;
        }
        if (event.getItem() == null) {
            return;
        }
        if (event.getItem().getMediaMode() != 1) {
            MusicPlayActivity.open(this, true);
            PlayerManager.getInstance().setListType(PlayLists.forMusic());
            AndroidUtil.end(this);
            return;
        }
        MediaItem previous = currentItem;
        MediaItem newItem = event.getItem();
        // Only a different path resets per-file state. The texture becomes transparent until
        // onMediaPrepared restores it 300 ms after preparation, and firstLoad makes that
        // preparation reload bookmarks and reset the zoom.
        if (!previous.getPath().equals(newItem.getPath())) {
            textureView.setAlpha(0.0F);
            setAudioOnly(false);
            firstLoad = true;
            fullScreenLock = false;
            if (VideoPreferences.getInstance().isRememberAspectRatio()) {
                displayMode = VideoPreferences.getInstance().getAspectRatio();
            } else {
                VideoPreferences.getInstance().setAspectRatio(displayMode);
            }
        }
        // Stored even when the path is the same, so the subtitle refresh works on the newest item
        // object.
        currentItem = newItem;
        refreshSubtitle();
    }

    /**
     * Only a finished completion with code 5 keeps the screen open; anything else finishes it.
     * With the controller fragment hidden, the open-video permission dialog appears now and
     * pendingFinish lets onResume close the screen if storage permission is still missing. With
     * the fragment visible, the dialog waits for removeControllerFragment.
     */
    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent event)
    {
        playFinished = event.isFinished();
        playCompleted = true;
        if (!playFinished || event.getCode() != 5) {
            finish();
            return;
        }
        if (!controllerVisible) {
            VideoDialogs.showOpenVideoPermission(this);
            pendingFinish = true;
        } else {
            pendingNextPlay = true;
        }
    }

    /**
     * Keeps the subtitle view's playing flag in step and removes the native ad as soon as playback
     * starts; bindView also calls it once to sync the initial state.
     */
    @Subscribe
    public void onMediaPlayStateChanged(MusicStateEvent event)
    {
        if (isDestroyed() || suppressEvents) {
            return;
        }
        subtitleView.setPlaying(event.isPlaying());
        if (event.isPlaying()) {
            hideNativeAd();
        }
    }

    /**
     * Also called directly from onSurfaceTextureAvailable, so it runs whenever a surface appears
     * as well as on real preparation events.
     */
    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event)
    {
        // onRestoreInstanceState writes the saved progress into the restored item's file type, so
        // on first load a value above 1000 hides the continue-play prompt.
        if (event.getItem().getFileType() > 1000 && firstLoad) {
            overlayView.hideContinuePlay();
        }
        if (firstLoad) {
            // The item is handed to the loader; loadDataInBackgroundThread casts its input to a
            // MediaItem to query bookmarks.
            loadData(event.getItem());
        }
        applyDisplayMode(displayMode, firstLoad, false);
        // Reveals the texture 300 ms later, after the display mode has been applied.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            public void run()
            {
                textureView.setAlpha(1.0F);
            }
        }, 300L);
        // Cleared last, so the calls above still see the first-load value.
        firstLoad = false;
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event)
    {
        if (isDestroyed() || suppressEvents) {
            return;
        }
        subtitleView.setCurrentTime(event.getProgress());
        if (PlayerController.getInstance().shouldRefreshOverlay()) {
            updateProgress();
        }
    }

    /**
     * Window flag 128 is FLAG_KEEP_SCREEN_ON. It is added while playing; when paused it is cleared
     * unless the keep-screen-on-when-paused preference is set.
     */
    @Subscribe
    public void onPlayStateChange(PlayStateEvent event)
    {
        if (event.isPlaying()) {
            getWindow().addFlags(128);
        } else if (!VideoPreferences.getInstance().isKeepScreenOnWhenPaused()) {
            getWindow().clearFlags(128);
        }
    }

    /**
     * Shows a success or failure toast with the subtitle title, stores the path on the request's
     * media item and reloads the subtitle view.
     */
    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResult event)
    {
        String path = event.getPath();
        // A null path means the download failed; the same null is still passed to setSubtitlePath.
        String text = getString(path != null ? R.string.subtitle_download_succeed : R.string.subtitle_download_failed, event.getInfo().getTitle());
        ToastUtil.show(this, text);
        event.getRequest().getMediaItem().setLrcPath(path);
        refreshSubtitle();
    }

    /**
     * Updates the view's source on every call. When a subtitle arrives for an item with a positive
     * id, its path is also written to the item and saved through HiddenMediaManager on the thread
     * pool.
     */
    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event)
    {
        subtitleView.updateSubtitleSource(event.getMediaItem(), event.getSubtitle());
        if (event.getMediaItem() != null && event.getMediaItem().getId() > 0 && event.getSubtitle() != null) {
            final MediaItem item = event.getMediaItem();
            item.setLrcPath(event.getSubtitle().getPath());
            ThreadPool.getExecutor().execute(new Runnable() {
                public void run()
                {
                    HiddenMediaManager.updateMedia(1, item);
                }
            });
        }
        // Dragging is enabled only when subtitles are enabled and one was actually loaded.
        subtitleDragLayout.setEnabled(VideoPreferences.getInstance().isSubtitleEnable() && event.getSubtitle() != null);
    }

    /**
     * Passes the player's current position to the subtitle view, so a changed offset shows at once
     * instead of on the next progress event.
     */
    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event)
    {
        subtitleView.setCurrentTime(PlayerManager.getInstance().getPosition());
    }

    /**
     * Reapplies every stored subtitle style value to the views; bindView and SubtitleSettingEvent
     * both lead here.
     */
    @Subscribe
    public void onSubtitleSettingChanged(SettingChangedEvent event)
    {
        subtitleView.setTextAlpha(VideoPreferences.getInstance().getSubtitleColor(), VideoPreferences.getInstance().getSubtitleAlpha());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VideoPreferences.getInstance().getSubtitleSize());
        subtitleDragLayout.setAlignment(VideoPreferences.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(VideoPreferences.getInstance().isSubtitleEnable() ? View.VISIBLE : View.GONE);
        subtitleView.setBackgroundStyle(VideoPreferences.getInstance().getSubtitleBackgroundColor(), VideoPreferences.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.setOutline(VideoPreferences.getInstance().getSubtitleBorderColor(), VideoPreferences.getInstance().getSubtitleBorderSize());
        subtitleView.applyShadow(VideoPreferences.getInstance().isSubtitleShadowEnable(), VideoPreferences.getInstance().getSubtitleShadowSize());
        subtitleDragLayout.setEnabled(VideoPreferences.getInstance().isSubtitleEnable());
    }

    @Override
    public void onThemeChanged(Theme theme)
    {
        super.onThemeChanged(theme);
    }

    public boolean isFullScreenLock()
    {
        return fullScreenLock;
    }

    /**
     * Does nothing when the ad is already hidden, so each showing is released once; the release is
     * posted to the container's queue.
     */
    public void hideNativeAd()
    {
        if (nativeAdParent.getVisibility() == View.VISIBLE) {
            nativeAdParent.setVisibility(View.GONE);
            nativeAdsContainer.post(new Runnable() {
                public void run()
                {
                    nativeAdsContainer.releaseAd();
                }
            });
        }
    }

    /**
     * Passes the flag straight to the controller's overlay setting; onMediaItemChanged clears it
     * for each new file.
     */
    public void setAudioOnly(boolean audioOnly)
    {
        videoPlayer.setOverlayEnabled(audioOnly);
    }

    public void setSuspended(boolean suspended)
    {
        this.suspended = suspended;
    }

    /**
     * The order matters: views are found before the controller and texture view are built,
     * currentItem is set before refreshSubtitle, and the default subtitle style is written before
     * onSubtitleSettingChanged applies it.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState)
    {
        // Keeps the screen on from the start; onPlayStateChange adjusts this later.
        getWindow().addFlags(128);
        VideoViewHelper.applyWindowFlags(this, true);
        NavigationHelper.setupNavigationBar(this);
        VideoViewHelper.applyWindowFlags(this, true);
        VideoViewHelper.applyOrientation(this);
        fitRootLayout = (FrameLayout) findViewById(R.id.fl_play_fit_root);
        InsetsPadding.applyInsetsPaddingRelative(fitRootLayout, true);
        playerParent = (FrameLayout) findViewById(R.id.player_parent);
        subtitleDragLayout = (SubtitleDragLayout) findViewById(R.id.player_subtitle_drag_layout);
        subtitleView = (SubtitleView) findViewById(R.id.player_subtitle_view);
        nightModeCover = findViewById(R.id.night_mode_cover_view);
        nightModeCover.setVisibility(View.GONE);
        overlayView = (VideoOverlayView) findViewById(R.id.video_overlay_view);
        displayView = (VideoDisplayView) findViewById(R.id.video_display_view);
        videoPlayer = new VideoController(this, overlayView,
                displayView, (VideoABView) findViewById(R.id.video_ab_view),
                (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        videoPlayer.destroyPanels();
        // Restores the remembered brightness through the controller.
        if (VideoPreferences.getInstance().isRememberBrightness()) {
            videoPlayer.scrollBrightness(this, VideoPreferences.getInstance().getBrightness());
        }
        nativeAdParent = (LinearLayout) findViewById(R.id.player_native_ad_container_parent);
        nativeAdsContainer = (NativeAdsContainer) findViewById(R.id.player_native_ad_container);
        VideoViewHelper.resizeAdContainer(this, nativeAdsContainer);
        findViewById(R.id.image_close_native_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                hideNativeAd();
            }
        });
        initTextureView();
        // Syncs the subtitle playing state and ad visibility with the player before any event
        // arrives.
        onMediaPlayStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
        currentItem = PlayerManager.getInstance().getCurrentItem();
        // On the first video the helper fragment opens, and the preference is marked done so it
        // opens only once.
        if (VideoPreferences.getInstance().isFirstTimeVideo()) {
            VideoPreferences.getInstance().setFirstTimeVideoDone();
            openControllerFragment();
        }
        PlaybackStateManager.getInstance().addListener(this);
        // Default subtitle style on first use
        if (!VideoPreferences.getInstance().isSubtitleStyleCustomized()) {
            VideoPreferences.getInstance().setSubtitleColor(-1);
            VideoPreferences.getInstance().setSubtitleSize(16);
            VideoPreferences.getInstance().setSubtitleAlignment(1);
            VideoPreferences.getInstance().setSubtitleAlpha(1.0F);
            VideoPreferences.getInstance().setSubtitleBackgroundColor(0);
            VideoPreferences.getInstance().setSubtitleBackgroundAlpha(1.0F);
            VideoPreferences.getInstance().setSubtitleBorderColor(0);
            VideoPreferences.getInstance().setSubtitleBorderSize(20);
            VideoPreferences.getInstance().setSubtitleShadowEnable(false);
        }
        // Applies the stored or just-defaulted style to the views.
        onSubtitleSettingChanged(SettingChangedEvent.create());
        refreshSubtitle();
        registerHomeReceiver();
        registerBatteryReceiver();
        // Reopens event handling, which stopPlaybackOnExit shuts off.
        suppressEvents = false;
        if (openWithPermission) {
            VideoDialogs.showOpenVideoPermission(this);
            pendingFinish = true;
        }
        // Records history for the current item once setup is done.
        savePlaybackState();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_video_play;
    }

    /**
     * Reads the launch extras before the layout is set. Each one defaults to false when absent, so
     * an intent without the auto-play extra overrides the field's initial true.
     */
    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState)
    {
        if (getIntent() != null) {
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
            fromVideoPlayAsAudio = getIntent().getBooleanExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", false);
            closeMute = getIntent().getBooleanExtra("KEY_CLOSE_MUTE", false);
            fromFloat = getIntent().getBooleanExtra("KEY_FROM_FLOAT", false);
            openWithPermission = getIntent().getBooleanExtra("KEY_OPEN_WITH_PERMISSION", false);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object input)
    {
        // Cache the current queue so it can be restored after the process is recreated
        String serialized = MediaJsonFileUtil.serializeMediaItems(PlayerManager.getInstance().getPlayList());
        try {
            // Only the length is compared, so the file is rewritten when the serialized queue
            // grows or shrinks. Errors are logged and do not stop the bookmark query.
            if (serialized.length() != cachedPlaylist.length()) {
                cachedPlaylist = serialized;
                MediaJsonFileUtil.writeFileText(this, "TempList.txt", serialized);
            }
        } catch (Exception e) {
            AppConfig.log("字符串为空");
        }
        // A null input yields an empty list, which onDataLoaded passes on as no bookmarks.
        MediaItem item = (MediaItem) input;
        List items = new ArrayList();
        if (item != null) {
            items = MediaLibrary.queryBookmarks(item.getId());
        }
        return items;
    }

    /**
     * Request 10119 marks a return for onRestart. Request 111 on Android 11 or later reloads the
     * subtitle only when all-files access is now granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10119) {
            returnedFromSettings = true;
        }
        if (requestCode == 111 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager() && Environment.isExternalStorageManager()) {
                refreshSubtitle();
            }
        }
    }

    /**
     * Back pops fragment back-stack entries first, then closes an open controller panel, and only
     * then leaves the screen.
     */
    @Override
    public void onBackPressed()
    {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (videoPlayer.hideOpenPanel()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Orientation 2 is landscape and 1 is portrait; the texture layout is resized only for those
     * two values, not for an undefined orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2) {
            landscape = true;
        } else {
            landscape = false;
        }
        videoPlayer.onConfigChanged(newConfig);
        if (newConfig.orientation == 2 || newConfig.orientation == 1) {
            VideoViewHelper.updateLayoutSize(this, textureView, displayMode, true);
        }
    }

    /**
     * Handles events by type: text for the subtitle view, style changes, video size changes that
     * reapply the display mode, text panel visibility and text for the controller, and a playback
     * state whose fields set the subtitle layout's safe margins.
     */
    @Override
    public void onCustomEvent(Object event)
    {
        if (event instanceof TextHolder) {
            TextHolder holder = (TextHolder) event;
            subtitleView.showText(holder.getText());
        } else if (event instanceof SubtitleSettingEvent) {
            onSubtitleSettingChanged(SettingChangedEvent.create());
        } else if (event instanceof VideoSizeChangedEvent) {
            applyDisplayMode(displayMode, firstLoad, false);
        } else if (event instanceof TextPanelShownEvent) {
            videoPlayer.setTextPanelVisible(true);
        } else if (event instanceof TextPanelHiddenEvent) {
            videoPlayer.setTextPanelVisible(false);
        } else if (event instanceof SubtitleTextEvent) {
            SubtitleTextEvent result = (SubtitleTextEvent) event;
            videoPlayer.setSubtitleText(result.getText());
        } else if (event instanceof PlaybackState) {
            PlaybackState state = (PlaybackState) event;
            subtitleDragLayout.setSafeMargins(state.isShuffle(), state.getPosition(), state.getDuration(), state.isEnabled());
        }
    }

    /**
     * The bookmark update runs 200 ms later under the key update_bookmark.
     */
    @Override
    protected void onDataLoaded(Object input, final Object result)
    {
        final List bookmarks = (List) result;
        DelayedRunner.runDelayed("update_bookmark", new Runnable() {
            public void run()
            {
                updateBookmarks(bookmarks);
            }
        }, 200L);
    }

    /**
     * After the base teardown, playback is stopped or moved to the background, panels are
     * destroyed, the state listener and both receivers are removed, and the completion flag is
     * cleared.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopPlaybackOnExit();
        videoPlayer.destroyPanels();
        PlaybackStateManager.getInstance().removeListener(this);
        unregisterHomeReceiver();
        unregisterBatteryReceiver();
        playCompleted = false;
    }

    /**
     * Volume keys are consumed by returning true. With the menu fragment in the controller
     * container they change its volume; otherwise they go to the controller's scrollSeek.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (findControllerFragment() != null && findControllerFragment() instanceof VideoPlayerMenuFragment) {
                ((VideoPlayerMenuFragment) findControllerFragment()).adjustVolume(true);
            } else {
                videoPlayer.scrollSeek(true);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (findControllerFragment() != null && findControllerFragment() instanceof VideoPlayerMenuFragment) {
                ((VideoPlayerMenuFragment) findControllerFragment()).adjustVolume(false);
            } else {
                videoPlayer.scrollSeek(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        resumed = false;
        videoPlayer.pausePanels();
        // If the multi-window flag is set but the activity is no longer in multi-window mode and
        // playback has not completed, the flag is cleared and playback pauses, with autoPlay set
        // only when something was playing. isInMultiWindowMode needs API 24.
        if (!playCompleted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isMultiWindowMode() && !isInMultiWindowMode()) {
            setInMultiWindowMode(false);
            if (PlayerManager.getInstance().isPlaying()) {
                autoPlay = true;
            }
            PlayerManager.getInstance().pause();
            setSuspended(false);
        }
    }

    @Override
    public void onRequestVideoAndAudioPermissionResult(int result, String[] permissions, int[] grantResults)
    {
        super.onRequestVideoAndAudioPermissionResult(result, permissions, grantResults);
        // A result of 10001 closes the screen.
        if (result == 10001) {
            finish();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // After a return from settings with the float-window flag set, the flag is cleared and,
        // 500 ms later, the floating window opens if overlay permission is now granted; otherwise
        // returnedFromSettings stays set.
        if (returnedFromSettings && OverlayPermissionHelper.isFloatWindowFlagSet()) {
            OverlayPermissionHelper.setFloatWindowFlag(false);
            getContentView().postDelayed(new Runnable() {
                public void run()
                {
                    if (OverlayPermissionHelper.checkOverlayPermission(VideoPlayActivity.this)) {
                        PlayerController.getInstance().showFloatWindow(true);
                        returnedFromSettings = false;
                    }
                }
            }, 500L);
        }
    }

    /**
     * Rebuilds the queue on the thread pool from TempList.txt, which loadDataInBackgroundThread
     * writes, using the index and progress stored by onSaveInstanceState, and plays it with queue
     * type 1. The multi-window flag and playlist name are restored on the calling thread, and any
     * failure is only logged.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedState)
    {
        super.onRestoreInstanceState(savedState);
        try {
            ThreadPool.getExecutor().execute(new Runnable() {
                public void run()
                {
                    String playlistText = MediaJsonFileUtil.readFileText(VideoPlayActivity.this, "TempList.txt");
                    if (!TextUtils.isEmpty(playlistText)) {
                        List items = MediaJsonFileUtil.parseMediaItems(playlistText);
                        int index = savedState.getInt("position");
                        int progress = savedState.getInt("progress");
                        // The saved progress goes into the item's file type; with an empty list
                        // nothing is set, but play is still called.
                        if (!ListUtils.isEmpty(items)) {
                            ((MediaItem) items.get(index)).setFileType(progress);
                        }
                        PlayerManager.getInstance().setQueueType(1);
                        PlayerManager.getInstance().play(items, index, 2);
                    }
                }
            });
            setInMultiWindowMode(savedState.getBoolean("isInMultiWindowMode"));
            PlayerManager.getInstance().setPlaylistName(savedState.getString("playlistName", ""));
        } catch (Exception e) {
            AppConfig.log(e.toString());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A permission dialog that ended without storage permission closes the screen before
        // anything else runs.
        if (pendingFinish && !PermissionHelper.hasStoragePermission(this)) {
            finish();
            return;
        }
        resumed = true;
        videoPlayer.resumePanels();
        if (backgroundPending && VideoPreferences.getInstance().isFloatTipEnabled() && OverlayPermissionHelper.checkOverlayPermission(this)) {
            VideoDialogs.showFloatTipDialog(this);
            VideoPreferences.getInstance().setFloatTipEnabled(false);
        }
        if (videoPlayer.isOverlayHidden()) {
            VideoViewHelper.applyWindowFlags(this, true);
        }
        // Re-arms background handling for the next time the screen leaves the foreground.
        backgroundHandled = false;
        // For a mode 1 list, autoPlay is consumed once, while closeMute unmutes on every resume as
        // long as it is set.
        if (PlayerManager.getInstance().getListState().getMode() == 1) {
            if (autoPlay) {
                autoPlay = false;
                PlayerManager.getInstance().play();
            }
            if (closeMute) {
                PlayerController.getInstance().setMute(false);
            }
        }
        // Refreshes the menu fragment's volume display with the current volume.
        if (findControllerFragment() != null && findControllerFragment() instanceof VideoPlayerMenuFragment) {
            ((VideoPlayerMenuFragment) findControllerFragment()).updateVolumeView(
                    EqualizerEvent.create(AudioHelper.getInstance().getVolume()));
        }
    }

    /**
     * Stores the queue index, progress, multi-window flag and playlist name under the keys
     * onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("position", PlayerManager.getInstance().getCurrentIndex());
            outState.putInt("progress", PlayerController.getInstance().getProgress());
            outState.putBoolean("isInMultiWindowMode", isMultiWindowMode());
            outState.putString("playlistName", PlayerManager.getInstance().getPlaylistName());
        } catch (Exception e) {
            AppConfig.log(e.toString());
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Saves 0 when playback finished, so the next start begins at the beginning.
        PlayerController.getInstance().saveProgress(playFinished ? 0 : PlayerManager.getInstance().getPosition());
        // When the list is in mode 1 and no activity of the app is visible, playback pauses and
        // autoPlay records whether to resume it.
        if (PlayerManager.getInstance().getListState().getMode() == 1 && AppHolder.getInstance().getVisibleActivityCount() == 0) {
            if (PlayerManager.getInstance().isPlaying()) {
                autoPlay = true;
                PlayerManager.getInstance().pause();
            }
            setSuspended(false);
        }
    }

    /**
     * Wraps the new texture in a Surface for the player's list type and runs onMediaPrepared
     * directly, so the display mode is applied to the new view.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        PlayerManager.getInstance().setListType(PlayLists.forSurface(new Surface(surface)));
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentItem(), PlayerController.getInstance().isPrepared()));
        // A paused play-as-audio session seeks to its current position.
        if (!PlayerManager.getInstance().isPlaying() && fromVideoPlayAsAudio) {
            PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getPosition(), false);
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // On regaining focus, the window flags are reapplied, passing true when the overlay
        // controls are hidden.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && overlayView != null) {
            VideoViewHelper.applyWindowFlags(this, !overlayView.isControlsShown());
        }
    }

    /**
     * Replaces the controller container content; with addToBackStack, onBackPressed pops this
     * entry before doing anything else.
     */
    @Override
    public void openFragment(CoreFragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
