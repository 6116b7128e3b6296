/*
 * Drives the music player screen. initViews binds the controls, puts visualizer, album and lyric
 * child fragments into their containers, then calls its own event handlers with events built from
 * PlayerManager, AudioEffectManager and BalanceEvent so the screen shows the current state at
 * once. Later, the @Subscribe handlers and onCustomEvent keep the views in step, while onClick
 * sends taps to PlayerManager, AudioController, dialogs or other screens. A ViewFlipper is cycled
 * through flipperPage and lastFlipperPage, and the visualizer runs only while the fragment is
 * resumed.
 */
package app.player;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.localmusic.QueueFragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import player.PlayerManager;

import app.audio.AudioController;
import app.audio.BalanceEvent;

import app.dialog.MediaItemMenuDialog;
import app.dialog.TempoDialog;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;

import app.media.util.AppUtils;
import app.media.MediaItemUtil;

import playback.MusicStateEvent;
import playback.MusicProgressEvent;
import playback.PlayModeChangedEvent;
import app.event.MusicChangedEvent;

import app.playmode.PlayModeUtils;

import app.sound.AudioEffectManager;
import visualizer.VisualizerManager;

import effectevents.EffectChangedEvent;

import theme.Theme;
import theme.ThemeManager;

import bus.Subscribe;

import app.util.ClickGuard;
import util.DensityUtil;
import util.DateUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import app.media.util.ColorUtil;
import util.ToastUtil;
import util.ViewUtil;

public class PlayFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SeekBar.OnSeekBarChangeListener, SingleSelectGroup.OnSingleSelectListener {
    private TextView artistView;
    private AppCompatImageView effectButton;
    private AppCompatImageView favouriteButton;
    private TextView nameView;
    private TextView currTimeView;
    private SeekBar progressBar;
    private ImageView modeButton;
    private ViewFlipper flipper;
    /**
     * Shown flipper child: 0 is reached only through the wav button, and 1 and 2 alternate on
     * flipper taps; starts at 1.
     */
    private int flipperPage = 1;
    /**
     * Last non-zero page, so leaving page 0 returns to where the user was.
     */
    private int lastFlipperPage = 1;
    private ImageView playPauseButton;
    private MediaItem currentItem;
    private TextView totalTimeView;
    private AppCompatImageView wavButton;
    private ImageView speedButton;

    /**
     * Trace: 1 goes to 2, 2 goes to 1, and 0 goes back to lastFlipperPage; on page 2, toggling to
     * 0 and back lands on 2 again, not 1.
     */
    private void nextFlipperPage() {
        if (flipperPage == 0) {
            flipperPage = lastFlipperPage;
        } else if (flipperPage == 1) {
            flipperPage = 2;
        } else {
            flipperPage = 1;
        }
        lastFlipperPage = flipperPage;
        flipper.setDisplayedChild(lastFlipperPage);
    }

    /**
     * Entering page 0 notifies the host activity; leaving it restores the previous page. The wav
     * button shows as selected exactly while page 0 is shown.
     */
    private void toggleFlipper() {
        if (flipperPage != 0) {
            ((MusicPlayActivity) activity).onPlayPageChanged();
            flipperPage = 0;
            flipper.setDisplayedChild(0);
        } else {
            nextFlipperPage();
        }
        ViewUtil.setSelected(wavButton, flipperPage == 0);
    }

    @Override
    public boolean interceptSelect(ViewGroup viewGroup, View view, int position) {
        return false;
    }

    @Override
    public void onSingleSelect(ViewGroup viewGroup, View view, int position) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only drags by the user update the time text here; onMusicProgressChanged handles
        // progress set by code.
        if (z) {
            currTimeView.setText(DateUtil.formatTime(i));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        StatusBarUtil.setLightStatusBar(activity, false);
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        nameView = (TextView) view.findViewById(R.id.music_play_name);
        artistView = (TextView) view.findViewById(R.id.music_play_artist);
        view.findViewById(R.id.play_black).setOnClickListener(this);

        wavButton = (AppCompatImageView) view.findViewById(R.id.menu_wav);
        ImageViewCompat.setImageTintList(wavButton, ColorUtil.createColorStateList(-1, ThemeManager.getInstance().getCurrentTheme().getPrimaryColor()));
        wavButton.setOnClickListener(this);
        view.findViewById(R.id.menu_list_share).setOnClickListener(this);

        view.findViewById(R.id.play_pager_equalizer).setOnClickListener(this);
        view.findViewById(R.id.play_pager_speed).setOnClickListener(this);
        favouriteButton = (AppCompatImageView) view.findViewById(R.id.music_play_favourite);
        favouriteButton.setOnClickListener(this);

        speedButton = (ImageView) view.findViewById(R.id.play_pager_speed);

        effectButton = (AppCompatImageView) view.findViewById(R.id.play_pager_effect);
        effectButton.setOnClickListener(this);
        view.findViewById(R.id.play_pager_more).setOnClickListener(this);
        flipper = (ViewFlipper) view.findViewById(R.id.music_play_flipper);
        flipper.setOnClickListener(this);
        // All three child fragments are swapped in within one transaction, each tagged with its
        // class name.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_visualizer, new PlayVisualizerFragment(), PlayVisualizerFragment.class.getName())
                .replace(R.id.fl_play, new PlayAlbumFragment(), PlayAlbumFragment.class.getName())
                .replace(R.id.fl_lyric, new PlayLyricFragment(), PlayLyricFragment.class.getName()).commit();
        // With this off, the initial setDisplayedChild below does not run the flipper's animation.
        flipper.setAnimateFirstView(false);
        flipper.setDisplayedChild(flipperPage);

        currTimeView = (TextView) view.findViewById(R.id.music_play_curr_time);
        totalTimeView = (TextView) view.findViewById(R.id.music_play_total_time);
        progressBar = (SeekBar) view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        modeButton = (ImageView) view.findViewById(R.id.control_mode);
        playPauseButton = (ImageView) view.findViewById(R.id.control_play_pause);
        modeButton.setOnClickListener(this);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.control_next).setOnClickListener(this);
        view.findViewById(R.id.control_play_queue).setOnClickListener(this);
        // Forward and backward get listeners only when show_forward_backward is true (default
        // false); otherwise they are hidden.
        if (AppSettings.getInstance().getBoolean("show_forward_backward", false)) {
            view.findViewById(R.id.control_forward).setOnClickListener(this);
            view.findViewById(R.id.control_backward).setOnClickListener(this);
        } else {
            view.findViewById(R.id.control_forward).setVisibility(View.GONE);
            view.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        onPageSelected(0);
        // These calls seed the views from the player's current state before any event arrives, so
        // every view used by the handlers must be bound above them.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), false));
        onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onCustomEvent(new EffectChangedEvent(AudioEffectManager.getInstance().getEffectData()));

        speedButton.setVisibility(View.VISIBLE);
        speedButton.setOnClickListener(this);
        ImageViewCompat.setImageTintList(speedButton, ColorUtil.createColorStateList(-1, ThemeManager.getInstance().getCurrentTheme().getPrimaryColor()));

        onCustomEvent(BalanceEvent.current());
    }

    /**
     * Applies theme colors to views by tag, returning true when a tag is handled here and leaving
     * any other tag to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("playSeekBar".equals(tag)) {
            int colorSecondary = theme.getPrimaryColor();
            int thickness = DensityUtil.dp2px(view.getContext(), 4.0f);
            SeekBar seekBar = (SeekBar) view;
            // The track uses a fixed color with the primary color for progress, 4dp thick, and the
            // thumb overlay also takes the primary color.
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x4DFFFFFF, colorSecondary, thickness));
            seekBar.setThumbOverlayColor(colorSecondary);
            return true;
        }
        if ("playPauseView".equals(tag)) {
            Drawable shapeDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(view.getContext(), R.drawable.shape_play_bg));
            DrawableCompat.setTint(shapeDrawable, theme.getPrimaryColor());
            ViewUtil.setBackground(view, shapeDrawable);
            return true;
        }
        if ("playSelectItem".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtil.createColorStateList(-1, theme.getPrimaryColor()));
            // Only views that already have a click listener get the pressed-state background; the
            // rest keep theirs.
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, 0x33FFFFFF));
            }
            return true;
        }
        if ("menu_icon".equals(tag)) {
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, 0x33FFFFFF));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Share, wav and back are handled first. In the switch only backward and forward break out
        // to the seekBy call at the end, and every other case returns.
        int id = view.getId();
        if (id == R.id.menu_list_share) {
            AppUtils.shareMediaItem(activity, currentItem);
        } else if (id == R.id.menu_wav) {
            toggleFlipper();
        } else if (id == R.id.play_black) {
            onBack();
        } else {
            AudioController audioController;
            int seconds;
            switch (id) {
                case R.id.control_backward:
                    audioController = AudioController.getInstance();
                    // The value handed to seekBy is -15000 here and 15000 for forward.
                    seconds = -15000;
                    break;
                case R.id.control_forward:
                    audioController = AudioController.getInstance();
                    seconds = 15000;
                    break;
                case R.id.control_mode:
                    PlayerManager.getInstance().setPlayMode(PlayModeUtils.getNextMode());
                    ToastUtil.show(activity, PlayModeUtils.getModeTitle(PlayerManager.getInstance().getPlayMode()));
                    return;
                case R.id.control_next:
                    PlayerManager.getInstance().next();
                    return;
                case R.id.control_play_pause:
                    PlayerManager.getInstance().togglePlay();
                    return;
                case R.id.control_play_queue:
                    // The queue opens only when ClickGuard.isAllowed returns true; both paths
                    // return.
                    if (ClickGuard.isAllowed()) {
                        ((BaseActivity) activity).openFragment(QueueFragment.newInstance(), true);
                        return;
                    }
                    return;
                case R.id.control_previous:
                    PlayerManager.getInstance().previous();
                    return;
                default:
                    switch (id) {
                        case R.id.play_pager_effect:
                            AndroidUtil.start(activity, ActivityEffectGroup.class);
                            return;
                        case R.id.play_pager_equalizer:
                            ActivityEqualizer.startWithVolume(activity, true);
                            return;
                        case R.id.play_pager_more:
                            // A tap on an invalid item shows a toast instead of the menu.
                            if (!currentItem.isValid()) {
                                ToastUtil.show(activity, R.string.no_audio_file_tips_main);
                                return;
                            } else {
                                MediaItemMenuDialog.newInstance(currentItem).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                                return;
                            }
                        case R.id.play_pager_speed:
                            new TempoDialog().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                            return;
                    }
                    if (id == R.id.music_play_favourite) {
                        // A null or invalid item shows a toast, and an item already marked
                        // favourite shows an error, so this button only adds favourites and never
                        // removes one.
                        boolean z = currentItem == null;
                        if (z || !currentItem.isValid()) {
                            ToastUtil.show(activity, R.string.no_audio_file_tips_main);
                            return;
                        } else if (currentItem.isFavorite()) {
                            ToastUtil.show(activity, R.string.add_favourite_error);
                            return;
                        } else {
                            PlayerManager.getInstance().toggleFavorite(currentItem);
                            return;
                        }
                    }
                    if (id != R.id.music_play_flipper) {
                        return;
                    }
                    // Flipper taps advance only on pages 1 and 2; on page 0 a tap does nothing.
                    if (flipperPage != 0) {
                        nextFlipperPage();
                        return;
                    }
                    return;
            }
            // Reached only from the backward and forward cases, which set both locals.
            audioController.seekBy(seconds, false);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        boolean selected;
        if (event instanceof BalanceEvent.Changed) {
            BalanceEvent.Changed changedEvent = (BalanceEvent.Changed) event;
            // An event that arrives while speedButton is unbound is ignored.
            if (speedButton != null) {
                float speed = changedEvent.getLeft();
                // A side counts as changed when it is more than 0.001 from 0.5; left 0.5 and right
                // 0.6 selects the button, while 0.5 and 0.5005 does not.
                boolean leftChanged = Math.abs(speed - 0.5f) > 0.001f;
                speed = changedEvent.getRight();
                boolean rightChanged = Math.abs(speed - 0.5f) > 0.001f;
                if (!leftChanged && !rightChanged) {
                    selected = false;
                } else {
                    selected = true;
                }
                speedButton.setSelected(selected);
            }
        } else if (event instanceof EffectChangedEvent) {
            EffectChangedEvent effectChangedEvent = (EffectChangedEvent) event;
            // Selected whenever the effect's group index is not -1.
            effectButton.setSelected(effectChangedEvent.getEffect().getGroupIndex() != -1);
        }
    }

    @Subscribe
    public void onModeChanged(PlayModeChangedEvent playModeChangedEvent) {
        // The event's payload is not read; the icon always follows PlayerManager's current mode.
        modeButton.setImageResource(PlayModeUtils.getModeIcon(PlayerManager.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        // A null item leaves the previous title, times and favourite state on screen.
        if (musicChangedEvent.getMediaItem() != null) {
            // When the media differs, progress is refreshed before currentItem changes, and it is
            // refreshed again below for every item.
            if (!MediaItemUtil.isSameMedia(musicChangedEvent.getMediaItem(), currentItem)) {
                onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            }
            currentItem = musicChangedEvent.getMediaItem();
            nameView.setText(currentItem.getTitle());
            artistView.setText(currentItem.getArtist());
            // Total time and the seek bar maximum both come from getDuration.
            totalTimeView.setText(DateUtil.formatTime(currentItem.getDuration()));
            favouriteButton.setSelected(currentItem.isValid() && currentItem.isFavorite());
            onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            progressBar.setMax(currentItem.getDuration());
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent progressEvent) {
        // While the bar is pressed, player updates skip the thumb and time text so they do not
        // fight the drag.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progressEvent.getProgress());
            currTimeView.setText(DateUtil.formatTime(progressEvent.getProgress()));
        }
        // An empty queue forces progress to 0 and disables the bar, which also stops
        // onStopTrackingTouch from seeking.
        if (PlayerManager.getInstance().getQueueSize() == 0) {
            progressBar.setProgress(0);
            progressBar.setEnabled(false);
        } else {
            progressBar.setEnabled(true);
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent musicStateEvent) {
        playPauseButton.setSelected(musicStateEvent.isPlaying());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Only page 2 notifies the activity; the call with 0 in initViews does nothing here.
        if (i == 2) {
            ((MusicPlayActivity) activity).onPlayPageChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the visualizer runs only while this fragment is resumed.
        VisualizerManager.getInstance().setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        VisualizerManager.getInstance().setEnabled(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the released position only when the bar is enabled, which
        // onMusicProgressChanged ties to a non-empty queue.
        if (progressBar.isEnabled()) {
            PlayerManager.getInstance().seekTo(seekBar.getProgress(), false);
            currTimeView.setText(DateUtil.formatTime(seekBar.getProgress()));
        }
    }
}
