/*
 * Builds the video player's control overlay from one inflated layout and keeps it in step with
 * playback. EventBus handlers and an AudioController listener push media, progress, play-state,
 * speed, volume, AB-range and buffer updates into the time labels and the two seek bars, while
 * clicks and repeat-touch callbacks drive PlayerManager, the VideoController and the activity.
 * Visibility rests on two shared flags, controlsShown and gestureActive, on a 3000 ms
 * hideControlsTask posted on this view, and on updatePlayerOffsets, which reports overlay geometry
 * as a PlaybackState. setController must run before the view is attached, because
 * onAttachedToWindow reaches controller through hideControls. Attaching replays the current player
 * state through the event handlers, and detaching unregisters both listeners.
 */
package com.prisario.music.model.video;

import android.annotation.SuppressLint;
import playback.PlayerController;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.mediaplayer.model.video.ContinuePlayView;
import com.prisario.mediaplayer.model.video.VideoABView;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.view.PlayTopIconView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.ViewInterface;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.audio.AudioController;
import app.audio.AudioHelper;
import app.audio.PlayerSettings;
import app.event.MusicChangedEvent;
import app.media.MediaItemUtil;
import app.media.OverlayPermissionHelper;
import app.media.TimeFormatter;
import app.media.VideoPreferences;
import app.media.VideoViewHelper;
import app.media.util.ClickThrottle;
import app.media.util.InsetsPadding;
import app.player.VideoPlayerMenuFragment;
import app.state.PlaybackState;

import video.overlay.OverlayHelper;

import res.ResourceUtil;

import app.player.PlayLists;
import player.PlayerManager;

import event.ABSelectedEvent;
import event.ABStateEvent;
import playerevent.EqualizerEvent;
import playerevent.FastTimeChangeEvent;
import playerevent.MediaPreparedEvent;
import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import app.event.SpeedChangedEvent;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.media.util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.MainThreadExecutor;
import util.ScreenUtils;
import util.ToastUtil;
import util.VersionUtils;
import util.ViewUtil;

import media.video.hdplayer.videoplayer.R;

import buffer.BufferProgressEvent;

import touch.RepeatTouchListener;

import bus.Subscribe;

import bus.EventBus;

import java.util.List;

/**
 * Video player overlay controls with auto-hide, gestures, orientation handling.
 */
public class VideoOverlayView extends FrameLayout implements ViewInterface, View.OnClickListener,
        RepeatTouchListener.RepeatTouchCallback, SeekBar2.OnSeekBarChangeListener, ThemeListener {

    /**
     * The hosting activity, obtained by casting the constructor's Context, so this view can only
     * be inflated inside VideoPlayActivity; any other Context type throws ClassCastException
     * during construction.
     */
    private final VideoPlayActivity activity;
    /**
     * Handles the animated show and hide, the pausing of auto-hide and the gesture feedback; it is
     * built with this view before any child lookup.
     */
    private final OverlayHelper overlayHelper;
    /**
     * Assigned only through setController; isPlaying(), the seek callbacks, setRatioIcon and most
     * clicks dereference it, so it must be set before the view is attached or touched.
     */
    private VideoController controller;
    /**
     * Item from the last MediaPreparedEvent; onProgressChanged and onRepeat read its duration, and
     * onAttachedToWindow fills it by replaying onMediaPrepared before any progress update arrives.
     */
    private MediaItem mediaItem;

    private View topView, leftView;
    private ConstraintLayout bottomLayout;
    private View bottomControllerView;
    private final View bottomAbView;
    private TextView titleView;
    private TextView currentTimeView;  // Portrait: elapsed time
    private TextView maxTimeView;      // Portrait: total duration
    private TextView residueTimeView;  // Portrait: remaining time

    /**
     * Its starting child comes from the play-time index in VideoPreferences, the same index that
     * landTimeSwitcher uses.
     */
    private ViewSwitcher timeSwitcher;
    private TextView landCurrentTimeView;    // Landscape: elapsed time
    private TextView landMaxTimeView;        // Landscape: total duration
    private TextView landResidueTimeView;    // Landscape: remaining time
    private ViewSwitcher landTimeSwitcher;
    private TextView speedView;
    private TextView landSpeedView;
    private SeekBar2 seekBar;
    /**
     * Display-only bar for the buffered percentage received in onCustomEvent; updateSeekBarLayout
     * gives it the same height and padding as seekBar.
     */
    private SeekBar2 bufferSeekBar;
    private ImageView playView;
    private PlayTopIconView lockedView;
    private PlayTopIconView volumeView;
    private LinearLayout timingParent;
    private ImageView timingView;
    private TextView timingText;
    private PlayTopIconView rotateView;
    private ImageView scaleView;
    private ImageView rewindView;
    private ImageView fastForwardView;
    private ContinuePlayView continuePlayView;

    private VideoDisplayView displayView;
    /**
     * True while the full controls are up; showControls and restoreGestureUi set it, hideControls
     * clears it, and onClick uses it to turn the first tap on hidden controls into a reveal.
     */
    private boolean controlsShown = false;
    /**
     * True from beginGesture until endGesture or restoreGestureUi; while it is set,
     * updatePlayerOffsets reports a zero displayBottomOffset, and onStopTrackingTouch ends the
     * gesture.
     */
    private boolean gestureActive = false;
    /**
     * Remembers the last setAbVisible request, so the locked-button click can bring the AB view
     * back after the unlocked-button path hid it.
     */
    private boolean abVisible = false;
    /**
     * Sent in the PlaybackState by updatePlayerOffsets: the top bar's measured height less its top
     * padding, or 0 in gesture mode.
     */
    private int displayBottomOffset;
    /**
     * Distance from the top of bottomLayout on screen to the bottom of the screen. Example: screen
     * height 2340 px and bottomLayout top at y 2100 give 240.
     */
    private int displayTopOffset;
    private final VideoABView abView;

    /**
     * Parallel to ratioNames and indexed by display mode, eight entries in each, so setRatioIcon
     * throws for a mode outside 0..7; the scale click wraps at this array's length.
     */
    private final int[] ratioIcons = new int[]{R.drawable.video_vector_ratio_best, R.drawable.video_vector_ratio_fill,
            R.drawable.video_vector_ratio_original, R.drawable.video_vector_ratio_189, R.drawable.video_vector_ratio_169,
            R.drawable.video_vector_ratio_43, R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};

    private final int[] ratioNames = new int[]{R.string.best_fit, R.string.fill, R.string.ratio_original, R.string.ratio189,
            R.string.ratio169, R.string.ratio43, R.string.fit_horizontal, R.string.fit_vertical};

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (VideoPlayActivity) context;
        // Inflates with this view as the root, so every findViewById below resolves inside the
        // overlay layout.
        inflate(context, R.layout.layout_video_overlay_controller, this);
        // Created before the views are looked up and before any show or hide call, since
        // showControls, hideControls and the gesture methods all delegate to it.
        overlayHelper = new OverlayHelper(this);
        // Initialize views
        leftView = findViewById(R.id.video_overlay_Left);
        topView = findViewById(R.id.video_overlay_top);
        bottomLayout = findViewById(R.id.video_overlay_bottom);
        bottomAbView = findViewById(R.id.fl_bottom_ab);

        // Apply insets handling
        InsetsPadding.applyTopInsetPadding(topView);
        InsetsPadding.applyEndInsetsPadding(leftView, true);
        InsetsPadding.applyBottomInsetsPadding(bottomLayout);

        bottomControllerView = findViewById(R.id.video_overlay_bottom_controller);
        abView = findViewById(R.id.video_ab_view);
        titleView = findViewById(R.id.video_overlay_title);
        currentTimeView = findViewById(R.id.video_overlay_current_time);
        maxTimeView = findViewById(R.id.video_overlay_max_time);
        residueTimeView = findViewById(R.id.video_overlay_residue_time);
        timeSwitcher = findViewById(R.id.time_switcher);
        timeSwitcher.setInAnimation(activity, R.anim.fade_in);
        timeSwitcher.setOutAnimation(activity, R.anim.fade_out);
        // The stored index picks which of the switcher's two children shows at start; both
        // switchers begin from the same value.
        timeSwitcher.setDisplayedChild(VideoPreferences.getInstance().getPlayTimeShowIndex());
        // A tap flips the shared index, but only the tapped switcher animates; syncTimeSwitchers
        // copies the child to the other switcher on the next orientation change.
        timeSwitcher.setOnClickListener(v -> toggleTimeMode(false));

        landCurrentTimeView = findViewById(R.id.land_video_overlay_current_time);
        landMaxTimeView = findViewById(R.id.land_video_overlay_max_time);
        landResidueTimeView = findViewById(R.id.land_video_overlay_residue_time);
        landTimeSwitcher = findViewById(R.id.land_time_switcher);
        landTimeSwitcher.setInAnimation(activity, R.anim.fade_in);
        landTimeSwitcher.setOutAnimation(activity, R.anim.fade_out);
        landTimeSwitcher.setDisplayedChild(VideoPreferences.getInstance().getPlayTimeShowIndex());
        landTimeSwitcher.setOnClickListener(v -> toggleTimeMode(true));

        speedView = findViewById(R.id.video_overlay_speed);
        speedView.setOnClickListener(this);
        // Speed labels show only when VersionUtils.isSupported(); every later visibility change
        // for them repeats this check.
        speedView.setVisibility(VersionUtils.isSupported() ? VISIBLE : GONE);
        landSpeedView = findViewById(R.id.land_video_overlay_speed);
        landSpeedView.setOnClickListener(this);
        landSpeedView.setVisibility(VersionUtils.isSupported() ? VISIBLE : GONE);
        seekBar = findViewById(R.id.video_overlay_seek);
        seekBar.setOnSeekBarChangeListener(this);
        // Passes this view as the ThemeListener, so interpretTag styles the bar according to its
        // tag.
        ThemeManager.getInstance().applyTheme(seekBar, this);

        bufferSeekBar = findViewById(R.id.video_overlay_buffer_seek);
        // Disabled and drawn without a thumb, so the buffer bar only displays progress and never
        // takes a drag.
        bufferSeekBar.setEnabled(false);
        bufferSeekBar.setDrawThumb(false);
        ThemeManager.getInstance().applyTheme(bufferSeekBar, this);

        playView = findViewById(R.id.video_overlay_play);
        playView.setOnClickListener(this);
        lockedView = findViewById(R.id.video_overlay_locked);
        lockedView.setOnClickListener(this);
        // The lock button's right margin follows the system bars: the larger of the left and right
        // insets, never below 5 dp. Example: insets left 0 and right 120 px with 5 dp = 15 px give
        // 120; with no insets the margin is 15. The insets are returned as received.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            Insets leftInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int rightInset = Math.max(leftInsets.left, leftInsets.right);
            LayoutParams lockedLayoutParams = (LayoutParams) lockedView.getLayoutParams();
            lockedLayoutParams.rightMargin = Math.max(DensityUtil.dp2px(activity, 5.0f), rightInset);
            lockedView.setLayoutParams(lockedLayoutParams);
            return insets;
        });
        volumeView = findViewById(R.id.video_overlay_volume);
        volumeView.setOnClickListener(this);
        timingParent = findViewById(R.id.video_overlay_timing_parent);
        timingView = findViewById(R.id.video_overlay_timing);
        timingText = findViewById(R.id.tv_timing);

        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_setting).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        findViewById(R.id.video_overlay_play_as_audio).setOnClickListener(this);
        PlayTopIconView nightView = findViewById(R.id.video_overlay_night);
        nightView.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(nightView, this);

        rotateView = findViewById(R.id.video_overlay_rotate);
        rotateView.setOnClickListener(this);
        VideoViewHelper.updateRotateIcon(rotateView.getImageView());

        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);
        scaleView = findViewById(R.id.video_overlay_scale);
        scaleView.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        findViewById(R.id.video_overlay_queue).setOnClickListener(this);

        // Rewind and fast-forward with repeat support
        rewindView = findViewById(R.id.video_overlay_rewind);
        // Each button gets its own RepeatTouchListener, which calls onRepeat with the held view
        // and a growing repeat count.
        rewindView.setOnTouchListener(new RepeatTouchListener(this));
        fastForwardView = findViewById(R.id.video_overlay_fast_forward);
        fastForwardView.setOnTouchListener(new RepeatTouchListener(this));
        // The icons come from the stored fast-forward index, the same index onRepeat uses to read
        // the step from R.array.fast_time.
        updateFastIcons(VideoPreferences.getInstance().getFastForwardTime());
        continuePlayView = findViewById(R.id.contine_play);
        continuePlayView.setActivity(activity);
        continuePlayView.refresh();
        // controlsShown is still false here, so the continue-play view starts with its 16 dp
        // bottom margin.
        setContinuePlayMargin(isControlsShown());
    }

    /**
     * Posted on this view with a 3000 ms delay and cancelled through removeCallbacks; when it
     * fires it sets the window flags and then fades the controls out.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            VideoViewHelper.applyWindowFlags(activity, true);
            hideControls(true);
        }
    };

    /**
     * Switches the time display to the other switcher child and stores the new index.
     */
    private void toggleTimeMode(boolean isLandscape) {
        // The index alternates between 0 and 1. A ViewSwitcher holds two children and showNext
        // wraps around, so both branches call showNext and differ only in the value they store.
        int mode = VideoPreferences.getInstance().getPlayTimeShowIndex();
        if (mode == 0) {
            VideoPreferences.getInstance().setPlayTimeShowIndex(1);
            (isLandscape ? landTimeSwitcher : timeSwitcher).showNext();
        } else {
            VideoPreferences.getInstance().setPlayTimeShowIndex(0);
            (isLandscape ? landTimeSwitcher : timeSwitcher).showNext();
        }
    }

    /** Sync the switcher mode and visibility. Called on configuration change. */
    private void syncTimeSwitchers(boolean isLandscape) {
        boolean landscape = isLandscape;
        landTimeSwitcher.setVisibility(landscape ? VISIBLE : GONE);
        timeSwitcher.setVisibility(landscape ? GONE : VISIBLE);

        // Sync displayed child between portrait and landscape
        if (landscape) {
            // The switcher that was on screen before the change holds the current child, so that
            // child is copied to the switcher becoming visible; the chosen time mode survives
            // rotation.
            landTimeSwitcher.setDisplayedChild(timeSwitcher.getDisplayedChild());
        } else {
            timeSwitcher.setDisplayedChild(landTimeSwitcher.getDisplayedChild());
        }
    }

    /**
     * Update landscape/portrait layout for time, speed, and seek bar.
     */
    private void updateLayoutForOrientation(boolean isLandscape) {
        // Update seek bar position via ConstraintSet
        ConstraintSet cs = new ConstraintSet();
        // Clones the current constraints so that only the seek bars' start, end and top
        // connections change.
        cs.clone(bottomLayout);
        // In landscape the bars sit between the landscape elapsed label and the landscape
        // switcher; in portrait they run from the layout's start to the speed label.
        if (isLandscape) {
            cs.connect(seekBar.getId(), ConstraintSet.START, landCurrentTimeView.getId(), ConstraintSet.END, 0);
            cs.connect(seekBar.getId(), ConstraintSet.END, landTimeSwitcher.getId(), ConstraintSet.START, 0);
            cs.connect(bufferSeekBar.getId(), ConstraintSet.START, landCurrentTimeView.getId(), ConstraintSet.END, 0);
            cs.connect(bufferSeekBar.getId(), ConstraintSet.END, landTimeSwitcher.getId(), ConstraintSet.START, 0);
        } else {
            cs.connect(seekBar.getId(), ConstraintSet.START, bottomLayout.getId(), ConstraintSet.START, 0);
            cs.connect(seekBar.getId(), ConstraintSet.END, speedView.getId(), ConstraintSet.START, 0);
            cs.connect(bufferSeekBar.getId(), ConstraintSet.START, bottomLayout.getId(), ConstraintSet.START, 0);
            cs.connect(bufferSeekBar.getId(), ConstraintSet.END, speedView.getId(), ConstraintSet.START, 0);
        }
        // Only seekBar gets a top link here; the buffer bar keeps whatever top constraint was
        // cloned.
        cs.connect(seekBar.getId(), ConstraintSet.TOP, bottomLayout.getId(), ConstraintSet.TOP, 0);
        // applyTo rewrites the constraints of bottomLayout's children from the set, which is why
        // the clone step must come first.
        cs.applyTo(bottomLayout);

        landCurrentTimeView.setVisibility(isLandscape ? VISIBLE : GONE);
        currentTimeView.setVisibility(isLandscape ? GONE : VISIBLE);
        // Without version support both speed labels stay hidden in either orientation; otherwise
        // exactly one shows, the one that matches the orientation.
        if (!VersionUtils.isSupported()) {
            speedView.setVisibility(GONE);
            landSpeedView.setVisibility(GONE);
        } else {
            speedView.setVisibility(isLandscape ? GONE : VISIBLE);
            landSpeedView.setVisibility(isLandscape ? VISIBLE : GONE);
        }

        // Sync time display mode between portrait and landscape
        syncTimeSwitchers(isLandscape);
    }

    private void updateFastIcons(int index) {
        // The index selects matching entries in R.array.forword_id and R.array.rewind_id, and an
        // absent entry yields resource id 0. Each TypedArray is recycled right after the read, as
        // the platform requires.
        TypedArray forwardArray = getResources().obtainTypedArray(R.array.forword_id);
        fastForwardView.setImageResource(forwardArray.getResourceId(index, 0));
        forwardArray.recycle();
        TypedArray rewindArray = getResources().obtainTypedArray(R.array.rewind_id);
        rewindView.setImageResource(rewindArray.getResourceId(index, 0));
        rewindArray.recycle();
    }

    /**
     * A true flag makes the view wrap its content with weight -1; false gives width 0 and weight
     * 1, so the parent LinearLayout splits its width evenly. onConfigurationChanged passes true in
     * single-window landscape and false otherwise.
     */
    private void setLayoutWeight(LinearLayout layout, boolean isPortrait) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if (isPortrait) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = -1.0f;
        } else {
            layoutParams.width = 0;
            layoutParams.weight = 1.0f;
        }
        layout.setLayoutParams(layoutParams);
    }

    private void setContinuePlayMargin(boolean show) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) continuePlayView.getLayoutParams();
        // 0 while the controls show and 16 dp while they are hidden; the cast requires
        // continuePlayView to sit directly in a ConstraintLayout.
        layoutParams.bottomMargin = show ? 0 : DensityUtil.dp2px(activity, 16.0f);
        continuePlayView.setLayoutParams(layoutParams);
    }

    private void setButtonWeights(boolean isPortrait) {
        // Gives the same weight mode to six action buttons, so they switch between wrapping their
        // content and sharing the row equally.
        setLayoutWeight(rotateView, isPortrait);
        setLayoutWeight(findViewById(R.id.video_overlay_capture), isPortrait);
        setLayoutWeight(findViewById(R.id.video_overlay_unlocked), isPortrait);
        setLayoutWeight(findViewById(R.id.video_overlay_play_as_audio), isPortrait);
        setLayoutWeight(volumeView, isPortrait);
        setLayoutWeight(findViewById(R.id.video_overlay_night), isPortrait);
    }

    private void updatePlayerOffsets(boolean visible, boolean delayed, boolean force) {
        // The measurements are taken inside the posted Runnable, so they reflect the layout at run
        // time rather than at the call; showControls asks for the 100 ms delay right after making
        // the bars visible. force goes unchanged into the PlaybackState, and
        // onConfigurationChanged is the only caller that sets it.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] topLocation = new int[2];
                bottomLayout.getLocationOnScreen(topLocation);
                displayTopOffset = ScreenUtils.getScreenHeight(activity) - topLocation[1];
                // Example: a top bar measured at 200 px with 72 px of top inset padding gives 128;
                // during a gesture it is 0, so the top bar isn't counted.
                displayBottomOffset = gestureActive ? 0 : topView.getMeasuredHeight() - topView.getPaddingTop();
                AudioController.getInstance().dispatchCustomEvent(PlaybackState.create(visible, displayBottomOffset, displayTopOffset, force));
            }
        }, delayed ? 100 : 0);
    }

    /** Whether the landscape speed view is the one in use. */
    private boolean isSingleWindowMode() {
        // Landscape without multi-window; showControls, restoreGestureUi and beginGesture use it
        // to pick which speed label to change, matching the split made in
        // updateLayoutForOrientation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !activity.isMultiWindowMode();
    }

    /** Cancels the pending auto-hide. */
    public void cancelAutoHide() {
        if (hideControlsTask != null) {
            removeCallbacks(hideControlsTask);
        }
    }

    /**
     * Update the scale icon from the current display mode index.
     */
    public void setRatioIcon(int mode, boolean force) {
        if (scaleView != null) {
            // mode must lie in 0..7; with force the ratio's name also goes to controller.setTitle,
            // which needs the controller set.
            scaleView.setImageResource(ratioIcons[mode]);
            if (force) {
                controller.setTitle(activity.getString(ratioNames[mode]));
            }
        }
    }

    // ==================== Controls Visibility ====================

    /**
     * Shows the overlay controls with optional fade animation.
     */
    public void showControls(boolean fade) {
        // The views change only on the switch from hidden to shown; the rest runs on every call,
        // so calling while already shown just restarts the auto-hide timer and refreshes the
        // offsets.
        if (!controlsShown) {
            setVisibility(VISIBLE);
            topView.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            bottomControllerView.setVisibility(VISIBLE);
            (isSingleWindowMode() ? landSpeedView : speedView).setVisibility(!VersionUtils.isSupported() ? GONE : VISIBLE);
            leftView.setVisibility(VISIBLE);
            abView.setTipsBarVisibility(true);
            if (fade) {
                overlayHelper.showAnimated();
            }
        }
        controlsShown = true;
        updateSeekBarLayout();
        // Any pending hide is replaced, and a new one is armed only while PlayerManager reports
        // playback, so a paused video keeps its controls on screen.
        overlayHelper.pauseAutoHide();
        removeCallbacks(hideControlsTask);
        if (PlayerManager.getInstance().isPlaying()) {
            postDelayed(hideControlsTask, 3000);
        }
        if (displayView != null) {
            // The display view stays hidden while the controls are up; hideControls makes it
            // visible again.
            displayView.setVisibility(GONE);
        }
        setContinuePlayMargin(true);
        // The 100 ms delay lets the measurements see the bars that were just made visible.
        updatePlayerOffsets(true, true, false);
        // The night button's selected state is read again from the activity's night cover on every
        // show.
        ViewUtil.setSelected(findViewById(R.id.video_overlay_night), activity.isNightCoverVisible());
    }

    /**
     * Hides the continue-play view when resume option 2 is set and the activity
     * was not opened from the float window, then clears the float flag.
     */
    public void hideContinuePlay() {
        if (activity != null && !activity.isFromFloat()
                && VideoPreferences.getInstance().getResumePlayVideo() == 2) {
            continuePlayView.hide();
        }
        // The float flag is cleared whether or not the view was hidden, so only the first call
        // after returning from the float window skips the hide.
        activity.setFromFloat(false);
    }

    public void showTiming() {
        timingParent.setVisibility(View.VISIBLE);
        // Remaining time is the current item's getDuration() minus the player position.
        long time = PlayerManager.getInstance().getCurrentItem().getDuration() - PlayerManager.getInstance().getPosition();
        // Example: duration 600000 ms and position 150000 ms give 450000 ms, formatted for the
        // timing text.
        timingText.setText(TimeFormatter.format(time));
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Only user drags move the controller's selection and the thumbnail preview, which is
        // placed at the thumb's centre.
        if (fromUser) {
            controller.onItemSelected(mediaItem, progress);
            controller.seekThumbnail(seekBar.getThumbCenter());
        }
        // With an AB range on, a progress outside it returns before any label changes, so the
        // labels keep the last in-range time.
        if (PlayerSettings.getInstance().isRangeEnabled() && !PlayerSettings.getInstance().isInRange(progress)) {
            return;
        }
        currentTimeView.setText(TimeFormatter.format(progress));
        landCurrentTimeView.setText(currentTimeView.getText());
        // Remaining time is the item's getDuration() minus progress, shown with a leading minus
        // sign.
        residueTimeView.setText("-" + TimeFormatter.format(mediaItem.getDuration() - progress));
        landResidueTimeView.setText("-" + TimeFormatter.format(mediaItem.getDuration() - progress));
    }

    public void updateTimingText(int state, long remainingMs) {
        // State 0 shows the timing row and any other state hides it; the text is updated in both
        // cases.
        timingParent.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        timingText.setText(TimeFormatter.format(remainingMs));
    }

    /**
     * In locked mode toggles the lock button and bottom bar;
     * otherwise shows or hides the full controls.
     */
    public void toggleControls() {
        // isPlaying() returns controller.isLocked(), so this branch is the locked case: it flips
        // the lock button and the bottom bar together, going by the lock button's current
        // visibility.
        if (isPlaying()) {
            if (lockedView.getVisibility() == VISIBLE) {
                // Hide the lock button and the bottom bar
                lockedView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                updatePlayerOffsets(false, false, false);
                // displayView is used here without a null check, so in locked mode setDisplayView
                // must already have run.
                displayView.setVisibility(View.VISIBLE);
                removeCallbacks(hideControlsTask);
                setContinuePlayMargin(false);
            } else {
                // Show the lock button and the bottom bar
                lockedView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                displayView.setVisibility(View.GONE);
                updatePlayerOffsets(true, false, false);
                if (PlayerManager.getInstance().isPlaying()) {
                    postDelayed(hideControlsTask, 3000);
                }
                setContinuePlayMargin(true);
            }
        }
        // In the unlocked case the full controls toggle, with window flags set to false before
        // showing and to true before hiding; in the locked case this block does nothing.
        if (!controlsShown) {
            if (!isPlaying()) {
                VideoViewHelper.applyWindowFlags(activity, false);
                showControls(true);
            }
        } else {
            if (!isPlaying()) {
                VideoViewHelper.applyWindowFlags(activity, true);
                hideControls(true);
            }
        }
    }

    /** Controls whether the AB loop marker view is visible. */
    public void setAbVisible(boolean visible) {
        this.abVisible = visible;
        abView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            // reset runs on every show, never on hide.
            abView.reset();
        }
    }

    /**
     * Forwards a horizontal drag to the seek bar, entering gesture mode
     * if the controls are hidden.
     */
    public void handleSeekDrag(MotionEvent event, float deltaX) {
        // beginDrag gets the current item's duration on every drag event; gesture mode, with
        // overlay feedback, starts only when the controls are hidden.
        seekBar.beginDrag(true, PlayerManager.getInstance().getCurrentItem().getDuration());
        if (!isControlsShown()) {
            beginGesture(true);
        }
        seekBar.handleTouch(event, deltaX);
    }

    /** Sync seek bar height and padding with the current overlay state. */
    public void updateSeekBarLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
        int padding = DensityUtil.dp2px(activity, 10.0f);
        // Locked: a slim 12 dp bar, unless range mode or bookmark markers need 48 dp. Unlocked:
        // always 48 dp. The padding is 10 dp and the thumb is drawn in both cases.
        if (isPlaying()) {
            layoutParams.height = seekBar.isRangeMode() || seekBar.hasTagPoints() ? DensityUtil.dp2px(activity, 48.0f) : DensityUtil.dp2px(activity, 12.0f);
            seekBar.setPadding(padding, padding, padding, padding);
            seekBar.setDrawThumb(true);
        } else {
            seekBar.setDrawThumb(true);
            layoutParams.height = DensityUtil.dp2px(activity, 48.0f);
            padding = DensityUtil.dp2px(activity, 10.0f);
            seekBar.setPadding(padding, padding, padding, padding);
        }
        // The buffer bar copies the padding and the height, so its track stays aligned under the
        // seek bar.
        bufferSeekBar.setPadding(padding, padding, padding, padding);
        seekBar.setLayoutParams(layoutParams);
        // The buffer bar gets the same height in its own LayoutParams, so both bars always share
        // height.
        ConstraintLayout.LayoutParams bufferLayoutParams = (ConstraintLayout.LayoutParams) bufferSeekBar.getLayoutParams();
        bufferLayoutParams.height = layoutParams.height;
        bufferSeekBar.setLayoutParams(bufferLayoutParams);
    }

    // ==================== SeekBar Callbacks ====================

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        controller.onPlaybackChanged(true);
        controller.seekThumbnail(seekBar.getThumbCenter());
        // The AB bottom bar hides for the length of the drag, and onStopTrackingTouch shows it
        // again.
        bottomAbView.setVisibility(GONE);
    }

    /** True when the seek bar is in AB-loop range selection mode. */
    public boolean isSeekRangeActive() {
        return seekBar.isRangeSeeking();
    }

    @Override
    public void onRepeat(View view, int count) {
        // The step in seconds comes from R.array.fast_time at the stored index and is multiplied
        // by 1000 and by count, so holding the button jumps in growing multiples. Example: a 10 s
        // step with count 3 moves 30000 ms.
        int fastForwardTime = getResources().getIntArray(R.array.fast_time)[(VideoPreferences.getInstance().getFastForwardTime())];
        int newPosition;
        if (view.getId() == R.id.video_overlay_rewind) {
            // The rewind floor is the range start when AB is on, otherwise 0. Example: position
            // 20000 ms, 10 s step, count 3 give max(0, -10000) = 0, so a toast shows and the seek
            // below still goes to 0.
            int rangeStart = PlayerSettings.getInstance().isRangeEnabled() ? PlayerSettings.getInstance().getRangeStart() : 0;
            newPosition = Math.max(rangeStart, PlayerManager.getInstance().getPosition() - fastForwardTime * 1000 * count);
            if (newPosition == 0 && !PlayerSettings.getInstance().isRangeEnabled()) {
                ToastUtil.show(activity, R.string.video_play_rewind_start);
            } else {
                // The controller gets count, or 0 when clamped at the range start; the seek after
                // the if/else runs in every rewind case.
                controller.setAudioTrack(false, newPosition == rangeStart && PlayerSettings.getInstance().isRangeEnabled() ? 0 : count);
            }
        } else if (view.getId() == R.id.video_overlay_fast_forward) {
            // The forward ceiling is the range end when AB is on, otherwise the item's duration.
            int rangeEnd = PlayerSettings.getInstance().isRangeEnabled() ? PlayerSettings.getInstance().getRangeEnd() : mediaItem.getDuration();
            newPosition = Math.min(rangeEnd, PlayerManager.getInstance().getPosition() + fastForwardTime * 1000 * count);
            // Reaching the duration ends here: a toast unless the list mode is 3, then a seek to
            // one millisecond before the end. Example: position 50000 ms, duration 55000 ms, 10 s
            // step, count 1 give min(55000, 60000) = 55000.
            if (newPosition == mediaItem.getDuration()) {
                if (PlayerManager.getInstance().getListState().getMode() != 3) {
                    ToastUtil.show(activity, R.string.video_play_fast_end);
                }
                PlayerManager.getInstance().seekTo(mediaItem.getDuration() - 1, true);
                return;
            }
            // Clamped at the AB range end, the controller gets count 0 and no seek is made.
            if (newPosition == rangeEnd && PlayerSettings.getInstance().isRangeEnabled()) {
                controller.setAudioTrack(true, 0);
                return;
            }
            controller.setAudioTrack(true, count);
        } else {
            // Any other view returns without seeking.
            return;
        }
        PlayerManager.getInstance().seekTo(newPosition, true);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("playSeekBar".equals(tag)) {
            // Seek bar: a fixed translucent track colour, the theme's primary colour for progress
            // and thumb, and 4 dp padding.
            int primaryColor = theme.getPrimaryColor();
            int padding = DensityUtil.dp2px(view.getContext(), 4.0f);
            SeekBar2 seekBar2 = (SeekBar2) view;
            seekBar2.setProgressDrawable(DrawableUtil.createProgressDrawable(0x4dffffff, primaryColor, padding));
            seekBar2.setThumbOverlayColor(ColorStateList.valueOf(primaryColor));
            return true;
        }

        if ("select_view".equals(tag)) {
            // Selectable views get a two-colour list of white and the primary colour; the TextView
            // branch reads the primary colour from ThemeManager's current theme rather than the
            // argument, and the PlayTopIconView branch tints its inner image.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(0xffffffff, ThemeManager.getInstance().getCurrentTheme().getPrimaryColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(0xffffffff, theme.getPrimaryColor()));
            } else if (view instanceof PlayTopIconView) {
                ImageViewCompat.setImageTintList(((PlayTopIconView) view).getImageView(), ColorUtil.createColorStateList(0xffffffff, theme.getPrimaryColor()));
            }
            return true;
        }

        if ("buffer_bar".equals(tag)) {
            // Buffer bar: a fixed grey progress drawable; its padding of 4 is passed as is, not
            // converted through dp2px.
            if (view instanceof SeekBar2) {
                ((SeekBar2) view).setProgressDrawable(DrawableUtil.createProgressDrawable(0, 0xff888888, 4));
            }
            return true;
        }

        return false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        // A seek happens only with the range off or with the release point inside it; otherwise
        // the drag is dropped, while the thumbnail and playback callbacks still run.
        if (!PlayerSettings.getInstance().isRangeEnabled() || PlayerSettings.getInstance().isInRange(seekBar.getProgress())) {
            PlayerManager.getInstance().seekTo(seekBar.getProgress(), true);
        }
        controller.seekThumbnail(seekBar.getThumbCenter());
        controller.onPlaybackChanged(false);
        // A drag that handleSeekDrag started in gesture mode ends here, which hides the bottom bar
        // again.
        if (gestureActive) {
            endGesture(true);
        }
        bottomAbView.setVisibility(VISIBLE);
    }

    // ==================== EventBus Callbacks ====================

    @Subscribe
    public void onABSelected(ABSelectedEvent event) {
        // The AB selection's start and end times become the seek bar's range marks.
        seekBar.setRange(event.getStartTime(), event.getEndTime());
    }

    @Subscribe
    public void onABState(ABStateEvent event) {
        seekBar.setIsRangeState(event.isActive());
    }

    @Subscribe
    public void onFastTimeChange(FastTimeChangeEvent event) {
        // The index follows the order of R.array.fast_time, which onRepeat reads.
        updateFastIcons(event.getIndex());
    }

    @Subscribe
    public void onMediaItemChange(MusicChangedEvent event) {
        // On an item change the thumbnail preview stops, and the speed label is refreshed from the
        // saved speed when speed saving is on, otherwise from the player's current speed.
        controller.stopThumbnail();
        onSpeedChanged(SpeedChangedEvent.create(VideoPreferences.getInstance().isPlaySpeedSave()
                ? VideoPreferences.getInstance().getPlaySpeed()
                : PlayerSettings.getInstance().getSpeed()));
        if (!VideoPreferences.getInstance().isPlaySpeedSave()) {
            // Without speed saving, the player's speed is also passed to
            // controller.setVolumeLevel.
            controller.setVolumeLevel(PlayerSettings.getInstance().getSpeed());
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        mediaItem = event.getMediaItem();
        seekBar.setMax(mediaItem.getDuration());
        // Progress starts at 0 when resume option 1 is set, otherwise at the item's getFileType()
        // value; the elapsed label below uses getFileType() in either case.
        seekBar.setProgress(VideoPreferences.getInstance().getResumePlayVideo() == 1 ? 0 : mediaItem.getFileType());
        currentTimeView.setText(TimeFormatter.format(mediaItem.getFileType()));
        landCurrentTimeView.setText(currentTimeView.getText());
        maxTimeView.setText(TimeFormatter.format(event.getMediaItem().getDuration()));
        landMaxTimeView.setText(maxTimeView.getText());
        titleView.setText(MediaItemUtil.getDisplayName(mediaItem));
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Skipped while the bar is pressed, so playback ticks don't fight a user drag; the max is
        // set again whenever the item's duration differs from it.
        if (!seekBar.isPressed()) {
            if (mediaItem != null && mediaItem.getDuration() != seekBar.getMax()) {
                seekBar.setMax(mediaItem.getDuration());
            }
            seekBar.setProgress(event.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        playView.setSelected(event.isPlaying());
    }

    @Subscribe
    public void onSpeedChanged(SpeedChangedEvent event) {
        if (speedView != null) {
            // Example: a speed of 1.5 shows "1.5X"; the landscape label copies the portrait text.
            speedView.setText(event.getSpeed() + "X");
        }
        if (landSpeedView != null) {
            landSpeedView.setText(speedView.getText());
        }
    }

    /**
     * Does nothing; theming of the overlay's views happens in interpretTag.
     */
    public void onThemeChanged(Theme theme) {
    }

    @Subscribe
    public void onVolumeChanged(EqualizerEvent event) {
        // The volume button shows selected when the player is muted or the reported volume is 0.
        ViewUtil.setSelected(volumeView, PlayerSettings.getInstance().isMuted() || event.getVolume() == 0);
    }

    // ==================== Gesture Handling ====================

    /**
     * Leaves gesture mode and restores the bottom controller.
     */
    public void restoreGestureUi(boolean shown) {
        // Acts only in gesture mode. displayView is first made visible and then set again from
        // shown, so its final state follows shown.
        if (gestureActive) {
            gestureActive = false;
            (isSingleWindowMode() ? landSpeedView : speedView).setVisibility(!VersionUtils.isSupported() ? GONE : VISIBLE);
            bottomControllerView.setVisibility(VISIBLE);
            controlsShown = true;
            updateSeekBarLayout();
            if (displayView != null) {
                displayView.setVisibility(View.VISIBLE);
            }
            seekBar.setEnabled(true);
            if (displayView != null) {
                displayView.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
            updatePlayerOffsets(true, false, false);
        }
    }

    public void hideControls(boolean fade) {
        // The fade branch leaves the view changes to overlayHelper's animation; the direct branch
        // hides the bars itself, hides the lock button too when locked, and sets the window flags.
        if (fade) {
            overlayHelper.hideAnimated();
        } else {
            topView.setVisibility(GONE);
            leftView.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            abView.setTipsBarVisibility(false);
            if (isPlaying()) {
                lockedView.setVisibility(View.GONE);
            }
            setContinuePlayMargin(false);
            VideoViewHelper.applyWindowFlags(activity, true);
        }
        // Runs in both branches: the flag is cleared, any pending hide is dropped, the display
        // view returns, and a PlaybackState with zero offsets is dispatched.
        controlsShown = false;
        removeCallbacks(hideControlsTask);
        if (displayView != null) {
            displayView.setVisibility(View.VISIBLE);
        }
        AudioController.getInstance().dispatchCustomEvent(PlaybackState.create(false, 0, 0, false));
    }

    /** Dispatches touch to overlay auto-hide (pause/resume) logic. */
    protected void onUserTouch(MotionEvent event) {
        // A finger down suspends auto-hide; a finger up restarts the 3000 ms countdown after
        // removing any pending one, whether or not the video is playing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            overlayHelper.pauseAutoHide();
            removeCallbacks(hideControlsTask);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 3000);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the children get the event, so a tap on any button also resets the auto-hide
        // timer.
        onUserTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Ends gesture mode and hides the bottom bar. */
    public void endGesture(boolean playing) {
        // Gesture feedback ends only when a gesture was active and the caller passes true; the
        // seek bar is re-enabled and the bottom bar hidden either way.
        if (gestureActive && playing) {
            overlayHelper.endGestureFeedback();
        }
        seekBar.setEnabled(true);
        gestureActive = false;
        VideoViewHelper.applyWindowFlags(activity, true);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        }
        updatePlayerOffsets(false, false, false);
    }

    /** True if the controller is in locked mode. */
    public boolean isPlaying() {
        // Returns the controller's lock state, not playback state; every isPlaying() call in this
        // view means locked.
        return controller.isLocked();
    }

    /** True if the control overlay is currently visible. */
    public boolean isControlsShown() {
        return controlsShown;
    }

    public void beginGesture(boolean isOverlay) {
        // The bottom bar is forced visible, both bars accept drags only when unlocked, and the
        // speed label and bottom controller hide so that only the seek row shows.
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (!gestureActive && isOverlay) {
            // Overlay feedback starts only on the first entry into gesture mode, and only when
            // isOverlay is true.
            overlayHelper.beginGestureFeedback();
        }
        seekBar.setEnabled(!isPlaying());
        bufferSeekBar.setEnabled(!isPlaying());
        updateSeekBarLayout();
        // Set before updatePlayerOffsets below, so the reported bottom offset is 0.
        gestureActive = true;
        (isSingleWindowMode() ? landSpeedView : speedView).setVisibility(GONE);
        bottomControllerView.setVisibility(GONE);
        if (displayView != null) {
            displayView.setVisibility(GONE);
        }
        updatePlayerOffsets(true, false, false);
    }

    public View getBottomView() {
        return bottomLayout;
    }

    public View getLeftView() {
        return leftView;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public SeekBar2 getSeekBar() {
        return seekBar;
    }

    public FrameLayout getThumbViewParent() {
        // Container for the seek thumbnail preview, looked up anew on each call.
        return findViewById(R.id.fl_thumb);
    }

    public View getTopView() {
        return topView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added before the replay so that buffer events reach onCustomEvent; the
        // handlers below then run with events built from the current player state, and the
        // EventBus subscription follows.
        AudioController.getInstance().addListener(this);
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentItem(), PlayerController.getInstance().isPrepared()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
        // Called by hand so the layout matches the current orientation from the start.
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(EqualizerEvent.create(AudioHelper.getInstance().getVolume()));
        onSpeedChanged(SpeedChangedEvent.create(VideoPreferences.getInstance().isPlaySpeedSave()
                ? VideoPreferences.getInstance().getPlaySpeed()
                : PlayerSettings.getInstance().getSpeed()));
        EventBus.getDefault().register(this);
        // The overlay starts hidden, without a fade.
        hideControls(false);
        // An AB range enabled earlier is restored in the UI, with its start and end written back
        // using their own values.
        if (PlayerSettings.getInstance().isRangeEnabled()) {
            seekBar.setIsRangeState(true);
            PlayerSettings.getInstance().setRangeStart(PlayerSettings.getInstance().getRangeStart());
            PlayerSettings.getInstance().setRangeEnd(PlayerSettings.getInstance().getRangeEnd());
            abView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // While the controls are hidden and unlocked, the first tap on any button only reveals
        // them.
        if (!controlsShown && !isPlaying()) {
            toggleControls();
            return;
        }
        switch (view.getId()) {
            case R.id.video_overlay_speed:
            case R.id.land_video_overlay_speed:
                controller.showSpeedPanel();
                return;
            case R.id.video_overlay_back:
                activity.finish();
                return;
            case R.id.video_overlay_capture:
                controller.captureFrame(mediaItem);
                return;
            case R.id.video_overlay_float:
                // The float window needs overlay permission; without it a permission dialog opens
                // instead.
                if (!OverlayPermissionHelper.checkOverlayPermission(activity)) {
                    OverlayPermissionHelper.showFloatWindowPermissionDialog(activity, true);
                } else {
                    PlayerController.getInstance().showFloatWindow(true);
                }
                return;
            case R.id.video_overlay_locked:
                // This button unlocks the controller, and the AB view returns if setAbVisible last
                // made it visible.
                controller.setLocked(false, true);
                if (abVisible) {
                    abView.setVisibility(VISIBLE);
                }
                return;
            case R.id.video_overlay_next:
                // Throttled through ClickThrottle; with one item or fewer in the queue a toast
                // shows, otherwise the bookmark markers are cleared before moving on.
                if (ClickThrottle.isClickAllowed()) {
                    if (PlayerManager.getInstance().getQueueSize() <= 1) {
                        ToastUtil.show(activity, R.string.player_next_no_more_tips);
                    } else {
                        setVideoBookmarks(null);
                        PlayerManager.getInstance().next();
                    }
                }
                return;
            case R.id.video_overlay_night:
                activity.toggleNightCover();
                ViewUtil.setSelected(view, activity.isNightCoverVisible());
                return;
            case R.id.video_overlay_play:
                // Pausing cancels auto-hide, so the controls stay, and shows the activity's native
                // ad; playing arms the 3000 ms hide.
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pause();
                    removeCallbacks(hideControlsTask);
                    activity.showNativeAd();
                } else {
                    PlayerManager.getInstance().play();
                    postDelayed(hideControlsTask, 3000);
                }
                return;
            case R.id.video_overlay_play_as_audio:
                // Switches the list type to the background list and starts playback if it was
                // paused.
                PlayerManager.getInstance().setListType(PlayLists.forBackground());
                if (!PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().play();
                }
                return;
            case R.id.video_overlay_previous:
                if (ClickThrottle.isClickAllowed()) {
                    if (PlayerManager.getInstance().getQueueSize() <= 1) {
                        ToastUtil.show(activity, R.string.player_previous_no_more_tips);
                    } else {
                        setVideoBookmarks(null);
                        PlayerManager.getInstance().previous();
                    }
                }
                return;
            case R.id.video_overlay_queue:
                controller.showSubtitlePanel();
                return;
            case R.id.video_overlay_rotate:
                // The rotation preference cycles 0 → 2 → 1 → 0, requesting the platform
                // orientations SCREEN_ORIENTATION_SENSOR_LANDSCAPE (6),
                // SCREEN_ORIENTATION_SENSOR_PORTRAIT (7) and SCREEN_ORIENTATION_FULL_SENSOR (10),
                // with a matching icon and toast.
                switch (VideoPreferences.getInstance().getScreenOrientation()) {
                    case 2:
                        activity.setRequestedOrientation(7);
                        VideoPreferences.getInstance().setScreenOrientation(1);
                        rotateView.setIcon(R.drawable.video_ic_player_screen_portrait);
                        ToastUtil.show(activity, R.string.video_settings_screen_orientation_case2);
                        return;
                    case 0:
                        activity.setRequestedOrientation(6);
                        VideoPreferences.getInstance().setScreenOrientation(2);
                        rotateView.setIcon(R.drawable.video_ic_player_screen_landscape);
                        ToastUtil.show(activity, R.string.video_settings_screen_orientation_case3);
                        return;
                    case 1:
                        activity.setRequestedOrientation(10);
                        VideoPreferences.getInstance().setScreenOrientation(0);
                        rotateView.setIcon(R.drawable.video_ic_player_screen_rotate);
                        ToastUtil.show(activity, R.string.video_settings_screen_orientation_case1);
                        return;
                    default:
                        return;
                }
            case R.id.video_overlay_scale:
                // Example: current mode 7 becomes 8, which reaches the eight icons and wraps to 0;
                // the new mode is saved before the activity applies it.
                int newDisplayMode = activity.getDisplayMode() + 1;
                if (newDisplayMode >= this.ratioIcons.length) {
                    newDisplayMode = 0;
                }
                VideoPreferences.getInstance().setAspectRatio(newDisplayMode);
                activity.applyDisplayMode(newDisplayMode, true, true);
                return;
            case R.id.video_overlay_setting:
                // The controls hide before the menu fragment opens.
                hideControls(true);
                activity.openFragment(new VideoPlayerMenuFragment(), true);
                VideoViewHelper.applyWindowFlags(activity, true);
                return;
            case R.id.video_overlay_unlocked:
                // Locking waits 100 ms; then the controller locks, the AB view hides and the
                // window flags are set.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.setLocked(true, true);
                        abView.setVisibility(GONE);
                        VideoViewHelper.applyWindowFlags(activity, true);
                    }
                }, 100);
                return;
            case R.id.video_overlay_volume:
                // The toggled selected state becomes the mute flag.
                view.setSelected(!view.isSelected());
                PlayerSettings.getInstance().setMuted(view.isSelected());
                return;
            default:
                return;
        }
    }

    /**
     * Adjusts the seek buttons, button weights and bottom layout to the new orientation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, and multi-window also counts as
        // portrait; rewind and fast-forward show only in single-window landscape.
        boolean isPortrait = (newConfig != null && newConfig.orientation == 1) || activity.isMultiWindowMode();
        int newVisibility = isPortrait ? GONE : View.VISIBLE;
        rewindView.setVisibility(newVisibility);
        fastForwardView.setVisibility(newVisibility);
        setButtonWeights(!isPortrait);
        updateLayoutForOrientation(!isPortrait);
        // The only caller that passes force as true; visibility follows controlsShown.
        updatePlayerOffsets(controlsShown, false, true);
    }

    @Override
    public void onCustomEvent(Object obj) {
        if (obj instanceof BufferProgressEvent) {
            int progress = ((BufferProgressEvent) obj).getProgress();
            // Values above 95 snap to 100. Example: 97 shows 100, while 95 stays 95.
            if (progress > 95) {
                progress = 100;
            }
            bufferSeekBar.setProgress(progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes both registrations made in onAttachedToWindow.
        AudioController.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /** Wires the shared controller reference. */
    public void setController(VideoController controller) {
        this.controller = controller;
    }

    /** Associates the video display surface for visibility toggling. */
    public void setDisplayView(VideoDisplayView view) {
        this.displayView = view;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean locked) {
        // Locked shows the lock button and hides the top and left bars; unlocked reverses that.
        lockedView.setVisibility(locked ? VISIBLE : GONE);
        overlayHelper.updateLock();
        topView.setVisibility(locked ? GONE : VISIBLE);
        leftView.setVisibility(locked ? GONE : VISIBLE);
        // The background and the branch below follow isPlaying(), which is controller.isLocked(),
        // not the argument: locked gives a transparent bottom and gesture mode without overlay
        // feedback; unlocked brings back the gradient, leaves gesture mode and sets the window
        // flags to false.
        findViewById(R.id.fl_bottom).setBackground(
                isPlaying() ? new ColorDrawable(0) : ResourceUtil.getDrawable(getContext(), R.drawable.shape_float_gradient1));
        if (isPlaying()) {
            beginGesture(false);
        } else {
            restoreGestureUi(false);
            VideoViewHelper.applyWindowFlags(activity, false);
        }
        // Only with rotation preference 0: locking pins the screen with SCREEN_ORIENTATION_LOCKED
        // (14), and unlocking returns to SCREEN_ORIENTATION_SENSOR (4).
        if (VideoPreferences.getInstance().getScreenOrientation() == 0) {
            activity.setRequestedOrientation(locked ? 14 : 4);
        }
    }

    public void setVideoBookmarks(List<VideoBookmark> bookmarks) {
        // Bookmark markers for the bar; onClick passes null before switching items, and while
        // locked their presence makes updateSeekBarLayout choose the 48 dp height.
        seekBar.setTagPoints(bookmarks);
    }
}
