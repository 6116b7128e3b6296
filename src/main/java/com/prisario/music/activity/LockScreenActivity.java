/*
 * Shows playback controls, the current track and a clock in a window raised over the lock screen.
 * Window flags are set in interceptBeforeSetContentView before the layout exists, and
 * showOverLockScreen runs again in onNewIntent when the activity is reopened. bindView fills the
 * views by calling the same @Subscribe handlers with events built from PlayerManager's current
 * state, so the first draw and later events take one path. A main-looper Handler drives the clock
 * from onStart to onStop. The screen closes on a completed slide or through the turn-off dialog;
 * the back key does nothing.
 */
package com.prisario.music.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SkinImageView;
import com.lb.library.AndroidUtil;

import image.ImageLoader;

import db.AdsManager;
import db.AlertDialogBuilder;

import player.PlayerManager;
import app.audio.AudioController;

import app.playmode.PlayModeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;
import app.media.DialogBuilder;

import bus.Subscribe;

import app.event.MusicChangedEvent;

import app.media.util.ScaleAnimationHelper;

import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import playback.PlayModeChangedEvent;

import theme.Theme;
import theme.ThemeManager;

import util.AppConfig;
import util.DateUtil;
import app.media.WindowHelper;
import util.StatusBarUtil;
import util.ToastUtil;

public class LockScreenActivity extends BaseActivity implements DragDismissLayout.OnSlideCompleteListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    /**
     * Bound to the main looper, so clockTicker runs on the UI thread and can set the text views
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            // Schedules the next run before updating, so the ticker repeats every 60 seconds once
            // onStart has aligned the first run to a minute boundary.
            handler.postDelayed(this, 60 * 1000);
            updateTime();
        }
    };
    private TextView timeView;
    private TextView dateView;
    private TextView titleView;
    private TextView artistView;
    private ImageView albumView;
    private ImageView modeButton;
    private ImageView playPauseButton;
    private ImageView favouriteButton;
    private MediaItem currentItem;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private SkinImageView skinView;
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The progress events call setProgress, which reports fromUser
        // false, so they do not feed back into seekTo.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Subscribe
    public void onModeChanged(PlayModeChangedEvent event) {
        // The icon is read from PlayerManager's current mode rather than from the event's payload.
        modeButton.setImageResource(PlayModeUtils.getModeIcon(PlayerManager.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        currentItem = event.getItem();
        titleView.setText(currentItem.getTitle());
        artistView.setText(currentItem.getArtist());
        // The seek bar maximum and the total-time text both come from getDuration(), on the same
        // scale as the progress events.
        progressBar.setMax(currentItem.getDuration());
        totalTimeView.setText(DateUtil.formatTime(currentItem.getDuration()));
        favouriteButton.setSelected(currentItem.isFavorite());
        // The skin view gets no placeholder (0), while the album view falls back to default_lock.
        ImageLoader.load(skinView, currentItem, 0);
        ImageLoader.load(albumView, currentItem, R.drawable.default_lock);
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        progressBar.setProgress(event.getProgress());
        currentTimeView.setText(DateUtil.formatTime(event.getProgress()));
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        playPauseButton.setSelected(event.isPlaying());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // After the theme is applied, the status bar is forced to light content. The seek bar's
        // thumb and its progress layer are tinted with the accent colour; this needs the progress
        // drawable to be a LayerDrawable with an android.R.id.progress layer.
        ThemeManager.getInstance().applyTheme(mContentView, theme, this);
        StatusBarUtil.setLightStatusBar(this, false);
        progressBar.setThumbOverlayColor(theme.getAccentColor());
        ((LayerDrawable) progressBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context, and the
     * screen is kept out of the recents list.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        currentTimeView = (TextView) findViewById(R.id.lock_curr_time);
        totalTimeView = (TextView) findViewById(R.id.lock_total_time);
        progressBar = (SeekBar) findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        skinView = (SkinImageView) findViewById(R.id.lock_play_skin);
        skinView.setBackgroundResource(R.drawable.default_musicplay_album);
        timeView = (TextView) findViewById(R.id.lock_time);
        dateView = (TextView) findViewById(R.id.lock_date);
        titleView = (TextView) findViewById(R.id.lock_play_title);
        artistView = (TextView) findViewById(R.id.lock_play_artist);
        albumView = (ImageView) findViewById(R.id.lock_play_album);
        modeButton = (ImageView) findViewById(R.id.control_mode);
        playPauseButton = (ImageView) findViewById(R.id.control_play_pause);
        favouriteButton = (ImageView) findViewById(R.id.lock_play_favourite);
        findViewById(R.id.control_previous).setOnClickListener(this);
        findViewById(R.id.control_next).setOnClickListener(this);
        findViewById(R.id.lock_more).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        Locale locale = getResources().getConfiguration().locale;
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), locale);
        // A setting of 0 selects the 12-hour "hh:mm" pattern, and any other value selects 24-hour
        // "HH:mm". For example, 14:05 shows as "02:05" or "14:05".
        timeFormat = AppSettings.getInstance().getTimeFormat() == 0 ? new SimpleDateFormat("hh:mm", locale) : new SimpleDateFormat("HH:mm", locale);
        DragDismissLayout dragDismissLayout = (DragDismissLayout) findViewById(R.id.pull);
        dragDismissLayout.setOnSlideCompleteListener(this);
        // Pulls the current track, play state, position and mode from PlayerManager once, so the
        // views are filled before any event arrives.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), false));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Runs before the content view is set, so the hidden navigation, bar flags and lock-screen
        // flags apply to the window from the start.
        WindowHelper.setNavigationBarHidden(this, true);
        setupWindow(getWindow());
        showOverLockScreen();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_more:
                showTurnOffDialog();
                break;
            case R.id.control_previous:
                PlayerManager.getInstance().previous();
                break;
            case R.id.control_play_pause:
                PlayerManager.getInstance().togglePlay();
                break;
            case R.id.control_next:
                PlayerManager.getInstance().next();
                break;
            case R.id.control_mode:
                PlayerManager.getInstance().setPlayMode(PlayModeUtils.getNextMode());
                break;
            // Shows a toast and returns for an invalid item or a network item. The pulse animation
            // plays only when toggleFavorite returns true.
            case R.id.lock_play_favourite:
                boolean isNull = currentItem == null;
                if (!currentItem.isValid() | isNull) {
                    ToastUtil.show(this, R.string.no_audio_file_tips_main);
                    return;
                }
                if (currentItem.isNetworkItem()) {
                    ToastUtil.show(this, R.string.add_favourite_error);
                    return;
                }
                if (PlayerManager.getInstance().toggleFavorite(currentItem)) {
                    ScaleAnimationHelper.getInstance().startPulse(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        AdsManager.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be brought back with a new intent instead of being recreated, so the
        // show-when-locked and keyguard handling is applied again.
        showOverLockScreen();
    }

    @Override
    public void onSlideCompleted(View target) {
        AndroidUtil.end(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Align the clock refresh with the next full minute
        long delay = 60 * 1000 - System.currentTimeMillis() % (60 * 1000);
        // Drops any pending tick first, so repeated onStart calls never leave two tickers running.
        // For example, at 10:00:42.300 the remainder is 42300 ms and the delay is 17700 ms, so the
        // first tick lands at 10:01:00; updateTime still draws right away.
        handler.removeCallbacks(clockTicker);
        handler.postDelayed(clockTicker, delay);
        updateTime();
    }
    @Override
    protected void onStop() {
        // Stops the ticker while the screen is not visible; onStart restarts and re-aligns it.
        handler.removeCallbacks(clockTicker);
        super.onStop();
    }
    private void showOverLockScreen() {
        // API 27 and later use setShowWhenLocked; older versions use the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // On API 26 and later, dismissal is requested only when the keyguard is not secure, and
        // any exception is logged rather than thrown; older versions set FLAG_DISMISS_KEYGUARD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                if (!keyguardManager.isKeyguardSecure()) {
                    keyguardManager.requestDismissKeyguard(this, null);
                }
            } catch (Exception e) {
                AppConfig.log(getClass().getSimpleName(), e);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Used for both the activity window and the turn-off dialog's window. It returns early when
     * there is no window, makes the status bar transparent, lets content lay out under the system
     * bars, and hides navigation in immersive mode.
     */
    private void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(layoutParams);
    }

    private void updateTime() {
        // Both texts come from one Date, so the date and the time always match.
        Date date = new Date(System.currentTimeMillis());
        dateView.setText(dateFormat.format(date));
        timeView.setText(timeFormat.format(date));
    }

    /**
     * Confirming turns playback off in AppSettings, stops the audio controller, ends this activity
     * and dismisses the dialog; cancel leaves everything as is.
     */
    private void showTurnOffDialog() {
        AlertDialogBuilder.AlertDialogParams alertParams = DialogBuilder.createParams(this);
        alertParams.title = getString(R.string.lock_dialog_title);
        alertParams.message = getString(R.string.lock_dialog_msg);
        alertParams.negativeText = getString(R.string.cancel);
        alertParams.positiveText = getString(R.string.turn_off);
        alertParams.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppSettings.getInstance().setPlayEnabled(false);
                AudioController.getInstance().stop();
                AndroidUtil.end(LockScreenActivity.this);
                dialog.dismiss();
            }
        };
        Dialog alertDialog = AlertDialogBuilder.create(this, alertParams);
        // The dialog window gets the same bar and immersive flags as the activity window.
        setupWindow(alertDialog.getWindow());
        alertDialog.show();
    }
}
