/*
 * Routes touch gestures from the surface overlay and thumbnail callbacks from the event dispatcher
 * to the shared PlayerManager instance, the overlay view and a set of panel and overlay objects,
 * all built once in the constructor. Drag seeking is spread over several callbacks: onGestureStart
 * clears the pending position, seek-direction scrolls build it up, and onTouchUp hands it to the
 * player. Volume scrolls build up small amounts until a threshold fires one step. Lock state lives
 * here and is pushed to the overlay view, surface overlay and activity. The host must forward
 * configuration, pause, resume and destroy events through the matching fan-out methods.
 */
package com.prisario.music.model.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoABView;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.media.VideoPreferences;
import app.media.VideoViewHelper;
import player.PlayerManager;
import app.audio.PlayerSettings;
import app.player.VideoPlayerMenuFragment;

import media.video.hdplayer.videoplayer.R;

import math.MathUtil;
import util.ScreenUtils;
import util.ToastUtil;

import thumbnail.EventDispatcher;
import video.extra.ExtraPanelController;
import video.overlay.BrightnessOverlay;
import video.overlay.CaptureOverlay;
import video.overlay.EqualizerOverlay;
import video.overlay.FastForwardOverlay;
import video.overlay.FastSeekOverlay;
import video.overlay.FastSeekRightController;
import video.overlay.PlaylistController;
import video.overlay.ProgressPanelController;
import video.overlay.SpeedController;
import video.overlay.SpeedOverlay;
import video.overlay.SpeedPanelController;
import video.overlay.SubtitleSettingView;
import video.overlay.ThumbnailController;
import video.overlay.VideoSpeedOverlay;
import video.overlay.VolumeTip;
import video.overlay.ZoomTip;
import video.text.TextPanelController;

/**
 * Coordinates playback interactions between the {@link VideoPlayActivity}, overlays and panels.
 */
public class VideoController implements EventDispatcher.Listener, SurfaceOverlayView.SurfaceTouchListener {
    /**
     * Supplies resources, display scale, texture view and display mode, and is passed to every
     * panel constructor.
     */
    private VideoPlayActivity activity;
    /**
     * Holds the on-screen controls; the constructor registers this controller with it, so it can
     * call back into the methods below.
     */
    private VideoOverlayView overlayView;

    private SurfaceOverlayView surfaceOverlay;           // Touch event capture overlay
    private EventDispatcher eventDispatcher;             // Event dispatcher (thumbnail updates etc.)

    private BrightnessOverlay scrollController;                 // Brightness scroll control
    private VolumeTip rotationController;                     // Volume scroll control
    private ThumbnailController thumbnailController;               // Preview thumbnail
    private CaptureOverlay screenshotController;           // Screenshot overlay
    private VideoSpeedOverlay volumePanelController;
    private SpeedController speedController;
    private PlaylistController playlistController;
    private FastSeekOverlay audioTrackController;
    private SpeedPanelController speedPanelController;
    private ProgressPanelController progressPanelController;
    private SubtitleSettingView subtitleController;            // Subtitle settings panel
    private EqualizerOverlay menuController;
    private ZoomTip infoController;
    private FastSeekRightController fastSeekRightController;
    private FastForwardOverlay fastSeekLeftController;
    private SpeedOverlay gestureController;             // Double speed control
    private ExtraPanelController extraPanelController;
    private TextPanelController textPanelController;
    /**
     * Written only by setLocked; read here through isLocked by onLongPress and onItemSelected.
     */
    private boolean locked;
    /**
     * -1 means no drag seek is pending; onGestureStart resets it, the first seek scroll fills it
     * and onTouchUp seeks to it.
     */
    private int pendingSeekPosition;
    /**
     * Running sum of volume-direction scroll amounts, reset after each step fires and at each
     * gesture start.
     */
    private float accumulatedScroll = 0f;

    public VideoController(VideoPlayActivity activity,
                           VideoOverlayView overlayView,
                           VideoDisplayView videoDisplayView,
                           VideoABView abView,
                           SurfaceOverlayView surfaceOverlay) {
        this.activity = activity;
        this.overlayView = overlayView;
        // The overlay view gets its controller and display view first, before any panel exists.
        this.overlayView.setController(this);
        this.overlayView.setDisplayView(videoDisplayView);
        this.eventDispatcher = new EventDispatcher();
        // Makes this class receive onThumbnailReady for the requests made in onItemSelected.
        this.eventDispatcher.setListener(this);

        this.scrollController = new BrightnessOverlay(activity);
        this.rotationController = new VolumeTip(activity);
        this.thumbnailController = new ThumbnailController(activity, this.overlayView);
        this.surfaceOverlay = surfaceOverlay;
        // From here on the surface's gestures arrive in the on* callbacks of this class.
        this.surfaceOverlay.setOnSurfaceTouchListener(this);

        this.screenshotController = new CaptureOverlay(activity);
        this.volumePanelController = new VideoSpeedOverlay(activity);
        this.speedController = new SpeedController(activity);
        this.playlistController = new PlaylistController(activity);
        this.audioTrackController = new FastSeekOverlay(activity);
        this.speedPanelController = new SpeedPanelController(activity);
        this.progressPanelController = new ProgressPanelController(activity);
        this.subtitleController = new SubtitleSettingView(activity);
        this.menuController = new EqualizerOverlay(activity);
        this.infoController = new ZoomTip(activity);
        this.fastSeekRightController = new FastSeekRightController(activity);
        this.fastSeekLeftController = new FastForwardOverlay(activity);
        this.gestureController = new SpeedOverlay(activity);
        this.extraPanelController = new ExtraPanelController(activity);
        this.textPanelController = new TextPanelController(activity);

        // Runs last because it uses overlayView, surfaceOverlay and activity, which must already
        // be set; false keeps the startup from showing a toast.
        setLocked(false, false);
    }

    @Override
    public void onGestureStart() {
        // Each gesture starts with no pending seek and an empty volume sum, so nothing carries
        // over from the previous touch.
        pendingSeekPosition = -1;
        accumulatedScroll = 0f;
    }

    @Override
    public void onSizeChanged(int videoWidth, int videoHeight) {
        activity.applyVideoSize(videoWidth, videoHeight);
    }

    /**
     * Seeks by the configured fast time for tap code 5 (backward) or 6 (forward).
     */
    private boolean seekByKey(int keyCode) {
        // The fast-seek preference is an index into the fast_time array; the chosen entry is
        // multiplied by 1000 before it is added to or taken from the position. Returns false for
        // codes other than 5 and 6 or when double tap is off, so onDoubleTap falls back to
        // play/pause.
        int fastSeekTime = activity.getResources().getIntArray(R.array.fast_time)[VideoPreferences.getInstance().getFastForwardTime()];
        if (VideoPreferences.getInstance().isDoubleTap() && keyCode == 5) {
            // The lower bound is the range start when a range is enabled, else 0. Example:
            // position 30000, entry 10, no range gives max(0, 20000) = 20000; position 4000 gives
            // max(0, -6000) = 0.
            int all = PlayerSettings.getInstance().isRangeEnabled() ? PlayerSettings.getInstance().getRangeStart() : 0;
            int target = Math.max(all, PlayerManager.getInstance().getPosition() - fastSeekTime * 1000);
            // The boolean from onSeekTap picks between the computed target and position 1.
            if (fastSeekRightController.onSeekTap()) {
                PlayerManager.getInstance().seekTo(target, false);
            } else {
                PlayerManager.getInstance().seekTo(1, false);
            }
            return true;
        }
        if (VideoPreferences.getInstance().isDoubleTap() && keyCode == 6) {
            // The upper bound is the range end when a range is enabled, else the item duration.
            // Example: duration 60000, position 55000, entry 10 gives min(60000, 65000) = 60000.
            int all = PlayerSettings.getInstance().isRangeEnabled() ? PlayerSettings.getInstance().getRangeEnd() : PlayerManager.getInstance().getCurrentItem().getDuration();
            int target = Math.min(all, PlayerManager.getInstance().getPosition() + fastSeekTime * 1000);
            if (fastSeekLeftController.fastForward()) {
                PlayerManager.getInstance().seekTo(target, false);
            } else {
                // When fastForward returns false, the seek goes to one before the duration, with
                // the flag set to true.
                PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getCurrentItem().getDuration() - 1, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        // The scale is clamped first, so snapping only ever works on values between 0.25 and 8.0.
        float scale = clampScale(scaleFactor);
        // Snap to a preset scale when close enough
        if (Math.abs(scale - 0.25F) < 0.1F) {
            scale = 0.25F;
        } else if (Math.abs(scale - 0.5F) < 0.1F) {
            scale = 0.5F;
        } else if (Math.abs(scale - 1.0F) < 0.1F) {
            scale = 1.0F;
        } else if (Math.abs(scale - 1.5F) < 0.1F) {
            scale = 1.5F;
        } else if (Math.abs(scale - 2.0F) < 0.1F) {
            scale = 2.0F;
        } else if (Math.abs(scale - 2.5F) < 0.1F) {
            scale = 2.5F;
        }
        // The final value goes through setDisplayScale, while onScale uses applyDisplayScale
        // during the gesture.
        infoController.showScale(scale);
        activity.setDisplayScale(scale);
    }

    @Override
    public void onScroll(MotionEvent event, SurfaceOverlayView overlayView, int direction, float amount, float scale) {
        // && binds tighter than ||, so each null check guards only its own isShowing. Scrolls are
        // dropped while either panel is open.
        if (subtitleController != null && subtitleController.isShowing() || menuController != null && menuController.isShowing()) {
            return;
        }

        // direction: 0 = brightness, 1 = volume, 2 = seek
        if (direction == 2) {
            MediaItem mediaItem = this.overlayView.getMediaItem();
            if (mediaItem != null && VideoPreferences.getInstance().isGestureControlSeek()) {
                // Only the first seek scroll of a gesture reads the player position. Later scrolls
                // add to the pending value, and the player itself does not move until onTouchUp.
                if (pendingSeekPosition == -1) {
                    pendingSeekPosition = PlayerManager.getInstance().getPosition();
                }
                // The amount is multiplied by 120 in landscape or 60 in portrait, then by 1000,
                // and the compound assignment truncates to int. Example: amount 0.1 in landscape
                // adds 12000.
                pendingSeekPosition += amount * (ScreenUtils.isLandscape(activity) ? 120 : 60) * 1000;
                // Keeps the pending target between 0 and the item duration, whatever the drag
                // amount.
                pendingSeekPosition = MathUtil.clamp(pendingSeekPosition, 0, mediaItem.getDuration());
                this.overlayView.handleSeekDrag(event, scale);
            }
        } else if (direction == 0) {
            // Direction 0 goes to scrollVolume, which changes brightness only when the brightness
            // gesture preference is on.
            scrollVolume(amount);
        } else if (direction == 1) {
            if (VideoPreferences.getInstance().isGestureControlVolume()) {
                // Example: amounts 0.04, 0.04 and 0.03 sum to 0.11, so one upward step fires and
                // the sum resets. A sum of -0.12 fires one downward step.
                accumulatedScroll += amount;
                if (Math.abs(accumulatedScroll) >= 0.1f) {
                    scrollSeek(accumulatedScroll > 0);
                    accumulatedScroll = 0;
                }
            }
        }
    }

    @Override
    public void onTouchDown(float dx, float dy) {
        // Stores the touch-down point in VideoViewHelper.
        VideoViewHelper.setTouchPoint(dx, dy);
    }

    @Override
    public void onRepeatTap(SurfaceOverlayView view, int keyCode) {
        // A repeat tap keeps seeking only while the matching animation runs: code 6 with
        // fastSeekLeftController and code 5 with fastSeekRightController, the same controllers
        // seekByKey calls for those codes.
        boolean leftAnimating = this.fastSeekLeftController.isAnimating();
        boolean rightAnimating = this.fastSeekRightController.isAnimating();
        if ((keyCode == 6 && leftAnimating) || keyCode == 5 & rightAnimating) {
            seekByKey(keyCode);
        }
    }

    @Override
    public void onSingleTap(SurfaceOverlayView view) {
        if (subtitleController != null && subtitleController.isShowing() || menuController != null && menuController.isShowing()) {
            return;
        }

        // While either fast-seek animation runs, a tap belongs to a seek sequence and must not
        // toggle the controls.
        boolean leftAnimating = fastSeekLeftController.isAnimating();
        boolean rightAnimating = fastSeekRightController.isAnimating();
        if (!leftAnimating && !rightAnimating) {
            showOverlay();
        }
    }

    @Override
    public void onThumbnailReady(int what, MediaItem mediaItem, Bitmap bitmap) {
        // 11 is the code that onItemSelected passes to eventDispatcher.request; other codes are
        // ignored.
        if (what == 11) {
            // Show thumbnail
            thumbnailController.setBitmap(bitmap);
        }
    }

    @Override
    public void onScaleReset() {
        activity.resetDisplay();
    }

    @Override
    public void onLongPress() {
        if (subtitleController != null && subtitleController.isShowing() || menuController != null && menuController.isShowing()) {
            return;
        }

        // Checked after the panel guard. Double speed starts only while playing, the controls are
        // hidden first, and onTouchUp restores the speed.
        if (isLocked()) {
            return;
        }
        if (gestureController != null && PlayerManager.getInstance().isPlaying()) {
            if (this.overlayView.isControlsShown()) {
                this.overlayView.hideControls(true);
            }
            gestureController.startDoubleSpeed();
        }
    }

    @Override
    public void onScale(SurfaceOverlayView overlayView, float scaleFactor) {
        // Live preview during pinching with no snapping; onScaleEnd does the snapping when the
        // gesture ends.
        activity.applyDisplayScale(clampScale(scaleFactor));
        infoController.showScale(clampScale(scaleFactor));
    }

    @Override
    public void onDoubleTap(SurfaceOverlayView overlayView, int direction) {
        if (subtitleController != null && subtitleController.isShowing() || menuController != null && menuController.isShowing()) {
            return;
        }

        // A successful key seek hides the controls. Otherwise, if neither fast-seek overlay is
        // showing, playback is toggled, and the native ad is shown only when playback was running
        // before the toggle, so only when pausing.
        if (seekByKey(direction)) {
            if (this.overlayView.isControlsShown()) {
                this.overlayView.hideControls(true);
            }
        } else if (!this.fastSeekLeftController.isShowing() && !this.fastSeekRightController.isShowing()) {
            if (PlayerManager.getInstance().isPlaying()) {
                activity.showNativeAd();
            }
            PlayerManager.getInstance().togglePlay();
        }
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        // Hands the drag target to the player. The field is not reset here; onGestureStart clears
        // it at the next touch.
        if (pendingSeekPosition != -1) {
            PlayerManager.getInstance().seekTo(pendingSeekPosition, false);
            this.overlayView.handleSeekDrag(event, 0);
        }
        // Brightness and thumbnail overlays are hidden on every release, whatever the gesture was.
        if (this.thumbnailController != null) {
            this.thumbnailController.hide();
        }
        if (this.scrollController != null) {
            this.scrollController.hide();
        }

        // The release is passed to the overlay view only while it reports that playback is
        // running.
        if (this.overlayView != null && this.overlayView.isPlaying()) {
            this.overlayView.onUserTouch(event);
        }
        if (this.gestureController != null) {
            // Ends the double speed started by onLongPress.
            this.gestureController.restoreSpeed();
        }
    }

    public boolean isOverlayVisible() {
        return overlayView.isControlsShown();
    }

    public void seekThumbnail(int position) {
        // Position updates are dropped while the thumbnail is hidden.
        if (thumbnailController.isShowing()) {
            thumbnailController.updatePosition(position);
        }
    }

    public boolean hideOpenPanel() {
        // Closes at most one panel per call, in this fixed order, and returns true if one was
        // closed, so a caller can tell whether its event was used. Only menuController is
        // null-checked here.
        if (progressPanelController.isShowing()) {
            progressPanelController.hide();
            return true;
        }
        if (volumePanelController.isShowing()) {
            volumePanelController.hide();
            return true;
        }
        if (speedPanelController.isShowing()) {
            speedPanelController.hide();
            return true;
        }
        if (playlistController.isShowing()) {
            playlistController.hide();
            return true;
        }
        if (screenshotController.isShowing()) {
            screenshotController.hide();
            return true;
        }
        if (subtitleController.isShowing()) {
            subtitleController.hide();
            return true;
        }
        if (menuController != null && menuController.isShowing()) {
            menuController.hide();
            return true;
        }
        if (audioTrackController.isShowing()) {
            audioTrackController.hide();
            return true;
        }
        return false;
    }

    public void onConfigChanged(Configuration configuration) {
        // Fans the change out to the overlay view and the listed panels; textPanelController,
        // speedController, infoController and both fast-seek controllers are not included.
        overlayView.onConfigurationChanged(configuration);
        progressPanelController.onConfigurationChanged(configuration);
        volumePanelController.onConfigurationChanged(configuration);
        speedPanelController.onConfigurationChanged(configuration);
        playlistController.onConfigurationChanged(configuration);
        screenshotController.onConfigurationChanged(configuration);
        scrollController.onConfigurationChanged(configuration);
        thumbnailController.onConfigurationChanged(configuration);
        rotationController.onConfigurationChanged(configuration);
        subtitleController.onConfigurationChanged(configuration);
        menuController.onConfigurationChanged(configuration);
        gestureController.onConfigurationChanged(configuration);
        extraPanelController.onConfigurationChanged(configuration);
        audioTrackController.onConfigurationChanged(configuration);
    }

    /**
     * Stop thumbnail
     */
    public void stopThumbnail() {
        if (this.thumbnailController != null) {
            this.thumbnailController.stop();
        }
    }

    public boolean isNoPanelOpen() {
        // True only when each listed panel is null or hidden and the activity's controller
        // fragment is not a VideoPlayerMenuFragment. Unlike hideOpenPanel, it also checks
        // extraPanelController and not audioTrackController.
        BaseFragment fragment = activity.getControllerFragment();
        return (volumePanelController == null || !volumePanelController.isShowing())
                && (speedPanelController == null || !speedPanelController.isShowing())
                && (menuController == null || !menuController.isShowing())
                && (subtitleController == null || !subtitleController.isShowing())
                && (fragment == null || !(fragment instanceof VideoPlayerMenuFragment))
                && (progressPanelController == null || !progressPanelController.isShowing())
                && (screenshotController == null || !screenshotController.isShowing())
                && (playlistController == null || !playlistController.isShowing())
                && (extraPanelController == null || !extraPanelController.isShowing());
    }

    public void captureFrame(MediaItem mediaItem) {
        if (mediaItem != null) {
            // A zero width or height means there is no frame to capture, so an error toast is
            // shown instead.
            float[] displaySize = VideoViewHelper.computeVideoSize(activity, activity.getDisplayMode());
            if (displaySize[0] == 0 || displaySize[1] == 0) {
                ToastUtil.show(activity, R.string.video_cut_error);
            } else {
                // The float size is truncated to int for the texture view's bitmap.
                Bitmap bitmap = activity.getTextureView().getBitmap((int) displaySize[0], (int) displaySize[1]);
                CaptureOverlay screenshotController;
                // Under fullscreen lock, the frame is passed through mirrorBitmap before display;
                // both branches use the same capture overlay.
                if (activity.isFullScreenLock()) {
                    screenshotController = this.screenshotController;
                    bitmap = VideoViewHelper.mirrorBitmap(bitmap);
                } else {
                    screenshotController = this.screenshotController;
                }
                screenshotController.showCapture(bitmap);
            }
        }
    }

    public float clampScale(float scaleFactor) {
        // Example: display scale 2.0 and factor 5 give 10, clamped to 8.0; scale 1.0 and factor
        // 0.1 give 0.1, raised to 0.25.
        return Math.min(Math.max(activity.getDisplayScale() * scaleFactor,
                0.25F), 8.0F);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isOverlayHidden() {
        // Hidden means the controls are not shown and the speed panel is not showing; a null
        // overlay view counts as hidden.
        return (this.overlayView == null || !this.overlayView.isControlsShown()) && (speedPanelController == null || !speedPanelController.isShowing());
    }

    public void setLocked(boolean lock, boolean showToast) {
        // The toast shows before the state changes; the new state then goes to the field, overlay
        // view, surface and subtitle lock, in that order.
        if (showToast) {
            ToastUtil.show(this.activity, lock ? R.string.play_lock : R.string.play_unlock);
        }
        this.locked = lock;
        this.overlayView.setLocked(lock);
        this.surfaceOverlay.setLocked(lock);
        this.activity.setSubtitleLocked(lock);
    }

    public void setTitle(String str) {
        this.infoController.showText(str);
    }

    public void setProgress(int progress, boolean forward) {
        this.overlayView.setRatioIcon(progress, forward);
    }

    public void setVolumeLevel(float volume) {
        if (this.volumePanelController != null) {
            // The float is multiplied by 100 and truncated, so 0.755 becomes 75.
            this.volumePanelController.syncSpeedFromPlayer((int) (volume * 100));
        }
    }

    public void onItemSelected(MediaItem mediaItem, int position) {
        // Shows the thumbnail. If the controls are hidden, window flags are applied only when
        // unlocked and a gesture begins on the overlay view; otherwise showControls(false) is
        // called.
        this.thumbnailController.show();
        if (!this.overlayView.isControlsShown()) {
            if (!isLocked()) {
                VideoViewHelper.applyWindowFlags(this.activity, true);
            }
            this.overlayView.beginGesture(true);
        } else {
            this.overlayView.showControls(false);
        }
        if (mediaItem != null) {
            // Example: position -500 becomes 0, and 90000 on a 60000 item becomes 60000. The
            // thumbnail is then prepared and a bitmap requested with code 11, answered by
            // onThumbnailReady.
            position = MathUtil.clamp(position, 0, mediaItem.getDuration());
            this.thumbnailController.prepare(mediaItem, position);
            this.eventDispatcher.request(11, mediaItem, position);
        }
    }

    public void setAudioTrack(boolean forward, int channel) {
        if (this.audioTrackController != null) {
            this.audioTrackController.seekBy(forward, channel);
        }
    }

    public void onPlaybackChanged(boolean isPlaying) {
        // Playback starting shows only the thumbnail, while pausing hides the thumbnail,
        // rotationController and scrollController.
        if (isPlaying) {
            this.thumbnailController.show();
        } else {
            this.rotationController.hide();
            this.thumbnailController.hide();
            this.scrollController.hide();
        }
    }

    public void showMenu() {
        this.speedController.show();
    }

    /**
     * Show playback speed panel
     */
    public void showSpeedPanel() {
        // The panel openers share a pattern: hide the controls and cancel auto-hide so the
        // controls don't reappear over the panel, then set window flags and show. This one passes
        // false; the playlist and extra panels skip the flags.
        if (this.overlayView.isControlsShown()) {
            this.overlayView.hideControls(true);
            this.overlayView.cancelAutoHide();
        }
        VideoViewHelper.applyWindowFlags(this.activity, false);
        speedPanelController.show();
    }

    /**
     * Set subtitle display panel visibility
     */
    public void setTextPanelVisible(boolean visible) {
        if (visible) {
            textPanelController.show();
        } else {
            textPanelController.hide();
        }
    }

    /**
     * Show playlist panel
     */
    public void showPlaylistPanel() {
        if (this.overlayView.isControlsShown()) {
            this.overlayView.hideControls(true);
        }
        this.playlistController.show();
    }

    /**
     * Show subtitle panel
     */
    public void showSubtitlePanel() {
        if (this.overlayView.isControlsShown()) {
            this.overlayView.hideControls(true);
            this.overlayView.cancelAutoHide();
        }
        VideoViewHelper.applyWindowFlags(activity, true);
        this.subtitleController.show();
    }

    public void showVolumePanel() {
        if (this.overlayView.isControlsShown()) {
            this.overlayView.hideControls(true);
            this.overlayView.cancelAutoHide();
        }
        VideoViewHelper.applyWindowFlags(activity, true);
        this.progressPanelController.show();
    }

    public void showProgressPanel() {
        if (this.overlayView.isControlsShown()) {
            this.overlayView.hideControls(true);
            this.overlayView.cancelAutoHide();
        }
        VideoViewHelper.applyWindowFlags(activity, true);
        this.volumePanelController.show();
    }

    public void showInfoPanel() {
        if (this.overlayView.isControlsShown()) {
            this.overlayView.hideControls(true);
            this.overlayView.cancelAutoHide();
        }
        VideoViewHelper.applyWindowFlags(activity, true);
        this.menuController.show();
    }

    public void showExtraPanel() {
        if (this.overlayView.isControlsShown()) {
            this.overlayView.hideControls(true);
            this.overlayView.cancelAutoHide();
        }
        this.extraPanelController.show();
    }

    /**
     * Play subtitle
     *
     * @param text Subtitle text
     */
    public void setSubtitleText(String text) {
        // Text arriving while the panel is hidden is dropped, not queued.
        if (this.textPanelController != null && this.textPanelController.isShowing()) {
            this.textPanelController.showText(text);
        }
    }

    public void updateVideoBounds() {
        // Refreshes the timing text from the activity's current state and position.
        this.overlayView.updateTimingText(activity.getPlaybackState(), activity.getPlayPosition());
    }

    public void hideVideoOverlay() {
        this.overlayView.hideControls(true);
    }

    public void hideOverlay() {
        this.overlayView.showTiming();
    }

    public void setOverlayEnabled(boolean visible) {
        this.overlayView.setAbVisible(visible);
    }

    public void showOverlay() {
        this.overlayView.toggleControls();
    }

    public void scrollSeek(boolean volumeUp) {
        // Hides the controls and cancels their auto-hide, then makes one volume step whose
        // direction is the boolean.
        if (overlayView.isControlsShown()) {
            overlayView.cancelAutoHide();
            overlayView.hideControls(true);
        }
        rotationController.adjustVolume(volumeUp);
    }

    public void scrollVolume(float distance) {
        // The whole adjustment depends on the brightness gesture preference; when it is off, the
        // controls also stay as they are.
        if (VideoPreferences.getInstance().isGestureControlBrightness()) {
            if (overlayView.isControlsShown()) {
                overlayView.cancelAutoHide();
                overlayView.hideControls(true);
            }
            scrollController.changeBrightness(distance);
        }
    }

    public void resumePanels() {
        // Only these two controllers receive resume.
        subtitleController.onResume();
        audioTrackController.onResume();
    }

    public void pausePanels() {
        // Pauses the same group that destroyPanels destroys.
        progressPanelController.onPause();
        volumePanelController.onPause();
        speedPanelController.onPause();
        playlistController.onPause();
        screenshotController.onPause();
        scrollController.onPause();
        thumbnailController.onPause();
        rotationController.onPause();
        subtitleController.onPause();
        menuController.onPause();
        extraPanelController.onPause();
        audioTrackController.onPause();
    }

    public void destroyPanels() {
        progressPanelController.onDestroy();
        volumePanelController.onDestroy();
        speedPanelController.onDestroy();
        playlistController.onDestroy();
        screenshotController.onDestroy();
        scrollController.onDestroy();
        thumbnailController.onDestroy();
        rotationController.onDestroy();
        subtitleController.onDestroy();
        menuController.onDestroy();
        extraPanelController.onDestroy();
        audioTrackController.onDestroy();
    }

    public void scrollBrightness(Activity activity, float distance) {
        // Unlike scrollVolume, this checks no preference and uses the activity passed in, not the
        // field.
        scrollController.adjustBrightness(activity, distance);
    }

}
