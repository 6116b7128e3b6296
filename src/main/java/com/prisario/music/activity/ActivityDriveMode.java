/*
 * Shows a large-control player screen that mirrors PlayerManager state and sends user actions back
 * to it. The subscribed handlers redraw the title, artist, favorite state, play state, play mode
 * and progress as events arrive. bindView primes each handler with an event built from
 * PlayerManager's current state. Clicks and seek-bar drags call PlayerManager directly. When the
 * "show_forward_backward" setting is off, the ±15000 seek buttons are hidden and the previous,
 * play/pause and next buttons are enlarged. open() sends the user to ActivityDriveRemind first
 * while its reminder is enabled.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import app.media.AppSettings;

import app.event.MusicChangedEvent;

import app.media.util.AppUtils;
import app.media.util.ScaleAnimationHelper;

import media.video.hdplayer.videoplayer.R;

import app.playmode.PlayModeUtils;

import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import playback.PlayModeChangedEvent;

import player.PlayerManager;

import theme.Theme;

import app.media.util.ColorUtil;
import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.NavigationHelper;
import util.StringUtils;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView titleView;
    private TextView artistView;
    private ImageView playPauseButton;
    private ImageView modeButton;
    private ImageView favoriteButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Holds the item last shown. It is null until the first onMusicChanged, which uses it to tell
     * whether the track changed. The favorite click also reads it.
     */
    private MediaItem currentItem;

    /**
     * Both the width and height get the same dp size, but only when layout params exist; padding
     * is always applied. For example, 88dp with 24dp on every side leaves a 40dp area for the
     * icon.
     */
    private void setIconSizeAndPadding(View view, int sizeDp, int padStartDp, int padTopDp, int padEndDp, int padBottomDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = params.height = DensityUtil.dp2px(this, sizeDp);
            view.setLayoutParams(params);
        }
        view.setPadding(DensityUtil.dp2px(this, padStartDp), DensityUtil.dp2px(this, padTopDp), DensityUtil.dp2px(this, padEndDp), DensityUtil.dp2px(this, padBottomDp));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        if ("seekBar".equals(tag)) {
            SeekBar seekBar = (SeekBar) v;
            seekBar.setThumbOverlayColor(theme.getThemeColor());
            // The track color depends only on light or dark theme, while the progress color
            // follows the theme color.
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.isLightTheme() ? 0x26000000
                    : 0x80FFFFFF, theme.getThemeColor(), 20));
            return true;
        } else if ("playPauseButton".equals(tag)) {
            ViewUtil.setBackground(v, DrawableUtil.createSelector(theme.getThemeColor(), 0x26FFFFFF));
            return true;
        } else if ("favorite".equals(tag)) {
            // The favorite icon pairs the text color with a fixed second color. Its selected state
            // is set from isFavorite in onMusicChanged.
            ImageViewCompat.setImageTintList((ImageView) v, ColorUtil.createColorStateList(theme.getTextColor(), -42406));
            ViewUtil.setBackground(v, DrawableUtil.createSelector(0, theme.getPressedColor()));
            return true;
        } else if ("controlButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) v, ColorStateList.valueOf(theme.getTextColor()));
            ViewUtil.setBackground(v, DrawableUtil.createSelector(0, theme.getPressedColor()));
            return true;

        } else if ("previousView".equals(tag) || "nextView".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) v, ColorStateList.valueOf(theme.getTextColor()));
            ViewUtil.setBackground(v, DrawableUtil.createSelector(theme.isLightTheme() ? 0x1A000000 : 0x1AFFFFFF, theme.getPressedColor()));
            return true;

        }
        return super.interpretTag(theme, tag, v);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // The screen is kept awake for the life of this screen.
        NavigationHelper.setupNavigationBar(this);
        AppUtils.setKeepScreenOn(this, true);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.drive_mode_title);
        artistView = view.findViewById(R.id.drive_mode_artist);
        playPauseButton = view.findViewById(R.id.drive_mode_play_pause);
        modeButton = view.findViewById(R.id.drive_mode);
        favoriteButton = view.findViewById(R.id.drive_mode_favorite);
        progressBar = view.findViewById(R.id.drive_mode_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeView = view.findViewById(R.id.drive_mode_curr_time);
        totalTimeView = view.findViewById(R.id.drive_mode_total_time);
        view.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        view.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        View previousButton = view.findViewById(R.id.drive_mode_previous);
        previousButton.setOnClickListener(this);
        View nextButton = view.findViewById(R.id.drive_mode_next);
        nextButton.setOnClickListener(this);

        // This is off by default, so without the setting the seek buttons are hidden.
        if (AppSettings.getInstance().getBoolean("show_forward_backward", false)) {
            view.findViewById(R.id.drive_mode_forward).setOnClickListener(this);
            view.findViewById(R.id.drive_mode_backward).setOnClickListener(this);
        } else {
            view.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            view.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
            // The three remaining buttons grow to 88dp to fill the room left by the hidden seek
            // buttons.
            setIconSizeAndPadding(previousButton, 88, 24, 24, 24, 24);
            setIconSizeAndPadding(playPauseButton, 88, 24, 24, 24, 24);
            setIconSizeAndPadding(nextButton, 88, 24, 24, 24, 24);
            // These tags route the buttons to the previousView/nextView branch of interpretTag.
            previousButton.setTag("previousView");
            nextButton.setTag("nextView");

        }


        playPauseButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        // onMusicChanged runs first so currentItem and the bar's max are set before the progress
        // priming sets the position.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), false));
        onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
    }

    @Subscribe
    public void onModeChanged(PlayModeChangedEvent event) {
        // The icon is read from PlayerManager rather than from the event.
        modeButton.setImageResource(PlayModeUtils.getModeIcon(PlayerManager.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // The comparison goes through StringUtils.isEqual. On the first call currentItem is null,
        // so any item counts as changed.
        boolean musicChanged = !StringUtils.isEqual(currentItem, event.getItem());
        currentItem = event.getItem();
        // A placeholder item with id -1 that is not valid is replaced by
        // MediaItem.createDefault(0) for display.
        if (currentItem.getId() == -1 && !currentItem.isValid())
            currentItem = MediaItem.createDefault(0);
        titleView.setText(currentItem.getTitle());
        artistView.setText(currentItem.getArtist());
        favoriteButton.setSelected(currentItem.isFavorite());
        // Progress and elapsed time reset only when the item differs, so a repeated event for the
        // same track keeps the position.
        if (musicChanged) {
            progressBar.setProgress(0);
            currentTimeView.setText(DateUtil.formatTime(0));
        }
        totalTimeView.setText(DateUtil.formatTime(currentItem.getDuration()));
        // The bar's range is the track duration, so progress events and drags use the same units
        // as getDuration.
        progressBar.setMax(currentItem.getDuration());
        // Seeking is disabled for an item with id -1.
        progressBar.setEnabled(currentItem.getId() != -1);

    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        currentTimeView.setText(DateUtil.formatTime(event.getProgress()));
        // The elapsed time always updates, but the bar is left alone while pressed so an incoming
        // event does not jump the thumb under the user's finger.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(event.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        playPauseButton.setSelected(event.isPlaying());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_mode_close:
                onBackPressed();
                break;
            case R.id.drive_mode_play_pause:
                PlayerManager.getInstance().togglePlay();
                break;
            case R.id.drive_mode_queue:
                ActivityQueue.open(this);
                break;
            case R.id.drive_mode:
                PlayerManager.getInstance().setPlayMode(PlayModeUtils.getNextMode());
                break;
            case R.id.drive_mode_favorite:
                // A valid network item gets add_favourite_error. A null or invalid item gets
                // no_audio_file_tips_main. The pulse plays only when toggleFavorite returns true.
                if (currentItem == null || !currentItem.isValid() || currentItem.isNetworkItem()) {
                    ToastUtil.show(ActivityDriveMode.this, currentItem != null && currentItem.isValid() && currentItem.isNetworkItem() ? R.string.add_favourite_error : R.string.no_audio_file_tips_main);
                } else if (PlayerManager.getInstance().toggleFavorite(currentItem)) {
                    ScaleAnimationHelper.getInstance().startPulse(v);
                }
                break;
            case R.id.drive_mode_previous:
                PlayerManager.getInstance().previous();
                break;
            case R.id.drive_mode_next:
                PlayerManager.getInstance().next();
                break;
            case R.id.drive_mode_backward:
                // The backward and forward buttons shift the position by a fixed 15000, negative
                // for backward.
                PlayerManager.getInstance().seekBy(-15000, false);
                break;
            case R.id.drive_mode_forward:
                PlayerManager.getInstance().seekBy(15000, false);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Calls to setProgress from onMusicProgressChanged and
        // onMusicChanged do not feed back into the player.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public static void open(Context context) {
        // While the drive reminder is enabled, ActivityDriveRemind opens instead. Its confirm
        // button turns the reminder off and then opens this screen.
        Class<?> cls = AppSettings.getInstance().isDriveRemindEnabled() ? ActivityDriveRemind.class : ActivityDriveMode.class;
        AndroidUtil.start(context, cls);
    }

}
