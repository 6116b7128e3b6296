/*
 * Builds the floating player window: the constructor inflates the layout, wires the buttons and
 * reads the current item from PlayerManager. onAttachedToWindow then replays the current item,
 * play state, subtitle settings and theme through the same handlers that bus events later call.
 * Button clicks turn into PlayerManager and PlayerController commands, while bus events update the
 * title, progress bar, subtitles and mute icon. The TextureView's Surface is given to the player
 * when it becomes available, and may be given again when a new item's media mode changes. A
 * broadcast receiver turns music-stream volume changes into EqualizerEvent posts.
 */
package com.prisario.mediaplayer.player.floating;

import android.content.BroadcastReceiver;
import playback.PlayerController;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.ViewInterface;
import com.prisario.music.activity.video.VideoPlayActivity;

import player.PlayerManager;
import app.player.PlayLists;

import app.audio.AudioController;
import app.audio.AudioHelper;
import app.audio.PlayerSettings;
import app.audio.PlaylistUpdater;

import app.subtitle.SubtitleLoader;

import app.event.MusicChangedEvent;
import app.event.MediaItemHolder;

import app.media.VideoPreferences;
import app.media.MediaItemUtil;

import app.data.TextHolder;
import customevent.SubtitleSettingData;

import subtitleevent.SubtitleDownloadResult;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SettingChangedEvent;

import display.MediaDisplayEvent;
import playerevent.FastTimeChangeEvent;
import app.playback.PlayCompleteEvent;
import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import playerevent.MediaPreparedEvent;
import playerevent.EqualizerEvent;

import theme.Theme;
import theme.ThemeManager;

import util.MainThreadExecutor;
import util.StringUtils;
import util.ToastUtil;
import util.DensityUtil;
import util.DrawableUtil;

import bus.Subscribe;

import bus.EventBus;

import dispatcher.SubtitleChangedEvent;

import app.library.MediaLibrary;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

/**
 * Floating player window that draws video into a TextureView. It joins AudioController in the
 * constructor and the event bus in onAttachedToWindow, and leaves both in onDetachedFromWindow.
 */
public class VideoFloatingView extends FrameLayout
        implements View.OnClickListener, TextureView.SurfaceTextureListener, ViewInterface {
    private Context context;
    /**
     * Only read in onAttachedToWindow: when true, attaching the window starts playback if the
     * player is not already playing.
     */
    private boolean showByUser; //是否用户手动打开的
    private FrameLayout playPanel;
    private AppCompatImageView previousButton, playButtonLarge, nextButtonLarge;
    private TextureView textureView;
    private FrameLayout coverLayout;
    private AppCompatImageView forward10Button, back10Button;
    private AppCompatImageView audioButton;
    private LinearLayout centerLayout;
    private TextView titleText;
    private ProgressBar loadingBar, progressBar;
    private ImageView playButton;
    private SubtitleView subtitleView;
    private View controllerView;
    private FrameLayout bottomLayout;
    private AppCompatImageView closeButton, fullButton, moveButton;
    /**
     * Surface built on the TextureView; it is nulled when the window is handed off, closed or
     * hidden, which turns off the surface re-hand in onMediaItemChanged.
     */
    private Surface surface;
    private VolumeChangeBroadcast volumeReceiver;
    /**
     * Music volume seen at the previous broadcast, compared with the new one to tell a raise from
     * a lowering.
     */
    private int lastVolume;
    private boolean firstPlay = true;
    private MediaItem currentItem;
    //播放器播放列表
    private List playlist = new ArrayList<>();
    /**
     * Media mode of the previous item; it starts at 1 and is reset to 1 when the window goes GONE.
     */
    private int lastMediaId = 1;

    public VideoFloatingView(Context context, boolean showByUser) {
        super(context);
        this.context = context;
        this.showByUser = showByUser;
        // Inflating into this view means every later findViewById searches the floating layout's
        // own children.
        inflate(context, R.layout.video_layout_float_window, this);
        playPanel = findViewById(R.id.play_perent);
        findViewById(R.id.float_previous).setOnClickListener(this);
        findViewById(R.id.float_next).setOnClickListener(this);
        findViewById(R.id.float_close).setOnClickListener(this);
        findViewById(R.id.float_full).setOnClickListener(this);
        audioButton = findViewById(R.id.float_audio);
        audioButton.setOnClickListener(this);
        previousButton = findViewById(R.id.float_previous);
        playButtonLarge = findViewById(R.id.float_play);
        nextButtonLarge = findViewById(R.id.float_next);
        centerLayout = findViewById(R.id.center_layout);

        titleText = findViewById(R.id.float_title_text);
        loadingBar = findViewById(R.id.loading_progress_bar);

        playButton = findViewById(R.id.float_play);
        playButton.setOnClickListener(this);

        textureView = findViewById(R.id.float_texture_view);
        textureView.setSurfaceTextureListener(this);
        coverLayout = findViewById(R.id.fl_cover);

        progressBar = findViewById(R.id.float_progressbar);
        // The bar's range comes from getDuration() of the current item, the same bound forward
        // seeking clamps to. onMusicProgressChanged feeds positions straight into it.
        progressBar.setMax(PlayerManager.getInstance().getCurrentItem().getDuration());
        progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(Color.WHITE,
                ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0));

        subtitleView = findViewById(R.id.float_subtitle_view);
        controllerView = findViewById(R.id.float_controller);
        bottomLayout = findViewById(R.id.bottom_layout);

        closeButton = findViewById(R.id.float_close);
        fullButton = findViewById(R.id.float_full);
        moveButton = findViewById(R.id.float_move);
        back10Button = findViewById(R.id.float_10_back);
        forward10Button = findViewById(R.id.float_10_forward);

        back10Button.setOnClickListener(this);
        forward10Button.setOnClickListener(this);

        // The saved fast-forward index picks both seek icons, and onClick uses the same index to
        // pick the seek step.
        updateSeekIcons(VideoPreferences.getInstance().getFastForwardTime());

        SubtitleLoader.parseSubtitleIntoView(PlayerManager.getInstance().getCurrentItem(), subtitleView);
        this.currentItem = PlayerManager.getInstance().getCurrentItem();
        AudioController.getInstance().addListener(this);
    }

    /**
     * position is an index into the forword_id and rewind_id resource arrays; each TypedArray is
     * recycled right after reading, as Android requires.
     */
    private void updateSeekIcons(int position) {
        if (forward10Button != null) {
            TypedArray typedArray = getResources().obtainTypedArray(R.array.forword_id);
            forward10Button.setImageResource(typedArray.getResourceId(position, 0));
            typedArray.recycle();
        }
        if (back10Button != null) {
            TypedArray typedArray = getResources().obtainTypedArray(R.array.rewind_id);
            back10Button.setImageResource(typedArray.getResourceId(position, 0));
            typedArray.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下时取消隐藏任务，抬起时重新开始计时
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending hide, so the controls stay visible while the finger is
            // down.
            removeCallbacks(hideControllerTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Removing before posting keeps at most one hide pending, so the controls hide 3 s
            // after the last lift.
            removeCallbacks(hideControllerTask);
            postDelayed(hideControllerTask, 3000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerVolumeReceiver();
        // The attach-time volume is the baseline for the first broadcast the receiver handles.
        lastVolume = AudioHelper.getInstance().getVolume();
        if (showByUser) {
            //未在播放时开始播放
            if (!PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().play();
            }
        }
        // The handlers are called directly with the player's current state so the window is
        // correct before any bus event; registering on the bus comes last, once that state is in
        // place.
        reloadPlaylist();
        onMediaItemChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMediaPlayStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
        onSubtitleSettingChanged(new SettingChangedEvent());
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.float_previous) {
            // With a queue of one item or none, only a toast is shown; next follows the same rule.
            if (PlayerManager.getInstance().getQueueSize() > 1) {
                PlayerManager.getInstance().previous();
            } else {
                ToastUtil.show(getContext(), R.string.player_previous_no_more_tips);
            }
        } else if (id == R.id.float_next) {
            {
                if (PlayerManager.getInstance().getQueueSize() > 1) {
                    PlayerManager.getInstance().next();
                } else {
                    ToastUtil.show(getContext(), R.string.player_next_no_more_tips);
                }
            }
        } else if (id == R.id.float_play) {
            PlayerManager.getInstance().togglePlay();
        } else if (id == R.id.float_full) {
            {
                // The position is saved, then stored through setFileType on both the player's list
                // entry (via updateItem) and currentItem, before the window is dismissed and a
                // full-screen activity is started.
                PlayerController.getInstance().saveProgress(PlayerManager.getInstance().getPosition());
                PlayerManager.getInstance().updateItem(currentItem, new PlaylistUpdater.MediaItemUpdater() {

                    public void applyFileType(MediaItem toUpdate, MediaItem updater) {
                        toUpdate.setFileType(PlayerManager.getInstance().getPosition());
                    }

                    @Override
                    public void update(Object toUpdate, Object updater) {
                        applyFileType((MediaItem) toUpdate, (MediaItem) updater);
                    }
                });
                currentItem.setFileType(PlayerManager.getInstance().getPosition());
                PlayerController.getInstance().dismissFloatWindow();
                // Dropping the surface keeps onMediaItemChanged from handing this window's surface
                // to the player once it is gone.
                surface = null;
                if (currentItem.isAudio()) {
                    PlayerManager.getInstance().setListType(PlayLists.forMusic());
                    Intent intent = new Intent(context, MusicPlayActivity.class);
                    intent.putExtra("isFromVideo", true);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    PlayerManager.getInstance().setListType(PlayLists.forVideo(null));
                    VideoPlayActivity.launchFromFloat(context, true, false, false);
                }
            }
        } else if (id == R.id.float_close) {
            surface = null;
            PlayerController.getInstance().saveProgress(PlayerManager.getInstance().getPosition());
            // Close clears the list type, then stops and releases the player, after the position
            // has been saved.
            PlayerManager.getInstance().setListType(PlayLists.none());
            PlayerManager.getInstance().stop();
            PlayerManager.getInstance().release();
        } else if (id == R.id.float_10_back) {

            int[] fastTimes = getResources().getIntArray(R.array.fast_time);
            // fast_time entries are multiplied by 1000 to match the millisecond positions from
            // getPosition.
            int fastTime = fastTimes[VideoPreferences.getInstance().getFastForwardTime()] * 1000; //后退的时间
            int position = PlayerManager.getInstance().getPosition();
            int toPosition = position - fastTime; //快退到
            toPosition = Math.max(0, toPosition);

            // Rewinding to or past the start shows a toast and seeks to 1, not 0; with a 10 s
            // step, position 4000 goes to 1 while 25000 goes to 15000.
            if (position - fastTime <= 0) {
                ToastUtil.show(context, R.string.video_play_rewind_start);
                PlayerManager.getInstance().seekTo(1, true);
            } else {
                PlayerManager.getInstance().seekTo(toPosition, true);
            }
        } else if (id == R.id.float_10_forward) {
            // The end is getDuration() of the current item. With end 60000, position 55000 and a
            // 10-second step, the target passes the end, so a toast is shown and the seek goes to
            // 59999.
            int[] fastTimes = getResources().getIntArray(R.array.fast_time);
            int fastTime = fastTimes[VideoPreferences.getInstance().getFastForwardTime()] * 1000; //快进的时间
            int position = PlayerManager.getInstance().getPosition();
            int maxPosition = PlayerManager.getInstance().getCurrentItem().getDuration();
            int toPosition = position + fastTime; //快进到
            toPosition = Math.min(maxPosition, toPosition);

            if (position + fastTime >= PlayerManager.getInstance().getCurrentItem().getDuration()) {
                ToastUtil.show(context, R.string.video_play_fast_end);
                PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getCurrentItem().getDuration() - 1, true);
            } else {
                PlayerManager.getInstance().seekTo(toPosition, true);
            }
        } else if (id == R.id.float_audio) {
            // The icon's selected state is the mute flag: selecting it mutes, deselecting it
            // unmutes.
            audioButton.setSelected(!audioButton.isSelected());
            PlayerSettings.getInstance().setMuted(audioButton.isSelected());
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        // An override from ViewInterface rather than a bus subscriber: text holders go straight to
        // the subtitle view, and subtitle setting data re-applies the subtitle style.
        if (event instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) event;
            subtitleView.showText(textHolder.getText());
        } else if (event instanceof SubtitleSettingData) {
            onSubtitleSettingChanged(SettingChangedEvent.create());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves the receiver, the bus and the AudioController listener so that no callback
        // reaches a detached view.
        super.onDetachedFromWindow();
        unregisterVolumeReceiver();
        EventBus.getDefault().unregister(VideoFloatingView.this);
        AudioController.getInstance().removeListener(this);
    }

    @Subscribe
    public void onFastForwordChange(FastTimeChangeEvent event) {
        updateSeekIcons(event.getIndex());
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Any display mode other than 2 closes the floating window; mode 2 keeps it open and
        // refreshes the seek icons.
        if (event.getState().getMode() != 2) {
            PlayerController.getInstance().dismissFloatWindow();
        } else {
            updateSeekIcons(VideoPreferences.getInstance().getFastForwardTime());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player gets a Surface on this texture, then onMediaPrepared runs with the current
        // prepared flag, so window sizing and hiding the cover also happen when preparation
        // finished before the texture existed.
        this.surface = new Surface(surface);
        PlayerManager.getInstance().setListType(PlayLists.forSurface(new Surface(surface)));
        //调用播放回调
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentItem(),
                PlayerController.getInstance().isPrepared()));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * 重新加载播放列表
     */
    private void reloadPlaylist() {
        // The local list is replaced by the player's current list, not merged with it.
        playlist.clear();
        List<MediaItem> playitem = PlayerManager.getInstance().getPlayList();
        playlist.addAll(playitem);
    }

    /**
     * 设定是否显示封面模式（此时不显示加载进度条）
     */
    private void setCoverVisible(boolean isVisible) {
        if (coverLayout != null) {
            coverLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (loadingBar != null) {
            // The loading bar is hidden in both modes; nothing here shows it.
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void scaleLargeIcon(View view, float scale) {
        // Width and height both become the dimension times scale, so a 48 px dimension at scale
        // 1.5 gives 72 px; the cast requires the view's parent to be a LinearLayout.
        float size = context.getResources().getDimension(R.dimen.float_manager_window_image_size1);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        linearLayoutParams.height = linearLayoutParams.width = (int) (size * scale);
        view.setLayoutParams(linearLayoutParams);
    }

    private void scaleSeekIcon(View view, float scale) {
        float size = context.getResources().getDimension(R.dimen.float_manager_window_image_size2);
        // Requires a FrameLayout parent; only the two seek buttons also get a side margin of 32 dp
        // converted to px and scaled.
        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        linearLayoutParams.height = linearLayoutParams.width = (int) (size * scale);
        if (view.getId() == R.id.float_10_back) {
            linearLayoutParams.leftMargin = (int) (DensityUtil.dp2px(context, 32.0F) * scale);
        } else if (view.getId() == R.id.float_10_forward) {
            linearLayoutParams.rightMargin = (int) (DensityUtil.dp2px(context, 32.0F) * scale);
        }
        view.setLayoutParams(linearLayoutParams);
    }

    /**
     * 缩放所有图标
     */
    public void scaleAllIcons(float scale) {
        // The three center buttons use the large size and LinearLayout parameters; the other six
        // use the small size and FrameLayout parameters.
        scaleLargeIcon(previousButton, scale);
        scaleLargeIcon(playButtonLarge, scale);
        scaleLargeIcon(nextButtonLarge, scale);
        scaleSeekIcon(audioButton, scale);
        scaleSeekIcon(closeButton, scale);
        scaleSeekIcon(fullButton, scale);
        scaleSeekIcon(moveButton, scale);
        scaleSeekIcon(back10Button, scale);
        scaleSeekIcon(forward10Button, scale);
    }

    public void unregisterVolumeReceiver() {
        // The null check and clearing the field make repeat calls no-ops.
        if (volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    public void setShowByUser(boolean showByUser) {
        this.showByUser = showByUser;
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangedEvent event) {
        // Fast path: when currentItem is non-null and equals the player's current item, only the
        // title, the bar range and the subtitles are refreshed, and the cover, playlist and
        // surface are left alone.
        if ((currentItem == null || !currentItem.equals(PlayerManager.getInstance().getCurrentItem())) == false) {
            currentItem = event.getMediaItem();
            titleText.setText(MediaItemUtil.getDisplayName(currentItem));
            progressBar.setMax(currentItem.getDuration());
            SubtitleLoader.parseSubtitleIntoView(event.getMediaItem(), subtitleView);
            return;
        }
        setCoverVisible(true);
        // For an item with id -1 the list type is cleared and playback stopped; the title and bar
        // are still filled from that item below.
        if (event.getMediaItem().getId() == -1)//获取到一个无效的视频信息
        {
            PlayerManager.getInstance().setListType(PlayLists.none());
            PlayerManager.getInstance().stop();
        }

        currentItem = event.getMediaItem();
        titleText.setText(MediaItemUtil.getDisplayName(currentItem));
        progressBar.setMax(currentItem.getDuration());
        SubtitleLoader.parseSubtitleIntoView(event.getMediaItem(), subtitleView);

        //播放列表的维护
        reloadPlaylist();

        //再判断要不要重新加载该Surface
        if (surface != null && PlayerManager.getInstance().getListState().getMode() == 2) {
            // The surface is handed again only when a surface exists, the list state mode is 2 and
            // the new item's media mode differs from the last one. For example, lastMediaId 1 and
            // a new item of mode 2 calls setListType, passing a null surface for non-video items.
            if (lastMediaId != currentItem.getMediaMode()) {
                PlayerManager.getInstance().setListType(PlayLists.forSurface(currentItem.isVideo() ? surface : null));
            }

        }
        // The fast path returns before this line, so it leaves lastMediaId unchanged.
        lastMediaId = currentItem.getMediaMode();
    }

    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent event) {
        // Completion clears the list type; the window itself is not closed here.
        PlayerManager.getInstance().setListType(PlayLists.none());
    }

    @Subscribe
    public void onMediaPlayStateChanged(MusicStateEvent event) {
        playButton.setSelected(event.isPlaying());
        subtitleView.setPlaying(event.isPlaying());
        if (event.isPlaying()) {
            // Playing always keeps the screen on; when paused, the user preference decides.
            setKeepScreenOn(true);
        } else {
            setKeepScreenOn(VideoPreferences.getInstance().isKeepScreenOnWhenPaused());
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        firstPlay = false;
        // Refreshes the mute icon from the current system volume.
        onVolumeChanged(EqualizerEvent.create(AudioHelper.getInstance().getVolume()));
        /*视频显示*/
        MediaItem mediaItem = event.getMediaItem();
        // Without a known size the window is not resized and the cover stays. With a size, the
        // window is resized and the cover is hidden 300 ms later, for video items only.
        if (hasVideoSize(mediaItem)) {
            PlayerController.getInstance().updateWindowSize();
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check runs when the delayed task fires, against the item captured at
                    // prepare time, not the item current at that moment.
                    if (mediaItem.isVideo()) {
                        setCoverVisible(false);
                    }
                }
            }, 300);
        }

    }

    public boolean hasVideoSize(MediaItem mediaItem) {
        if (mediaItem == null) {
            return false;
        }
        // The player's reported size wins; if either side is 0, both fall back to the item's
        // stored size, so a player size of 0×1080 and an item size of 1920×1080 gives true. A null
        // item gives false.
        int width = PlayerSettings.getInstance().getVideoWidth();
        int height = PlayerSettings.getInstance().getVideoHeight();
        if (width == 0 || height == 0) {
            width = mediaItem.getWidth();
            height = mediaItem.getHeight();
        }
        return width != 0 && height != 0;
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // The same position drives the subtitle clock and the bar, whose max is the item's
        // duration.
        subtitleView.setCurrentTime(event.getPosition());
        progressBar.setProgress(event.getPosition());
    }

    /**
     * The downloaded path is stored with setLrcPath, written to the library under the item's source
     * type, and announced. It is then copied into the player's list entry for the same item.
     */
    @Subscribe
    public void onSubtitleDownloadResult(final SubtitleDownloadResult downloadResult) {
        String subtitlePath = downloadResult.getPath();
        MediaItem mediaItem = downloadResult.getRequest().getMediaItem();
        // The request's item object is changed in place, so any holder of that object sees the new
        // path.
        mediaItem.setLrcPath(subtitlePath);
        MediaLibrary.updateSubtitlePath(mediaItem.getId(), subtitlePath);
        EventBus.getDefault().post(new SubtitleChangedEvent(mediaItem));

        PlayerManager.getInstance().updateItem(mediaItem, new PlaylistUpdater.MediaItemUpdater() {

            public void updateFolder(MediaItem toUpdate, MediaItem updater) {
                toUpdate.setLrcPath(updater.getLrcPath());
            }

            @Override
            public void update(Object toUpdate, Object updater) {
                updateFolder((MediaItem) toUpdate, (MediaItem) updater);
            }
        });
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        subtitleView.updateSubtitleSource(event.getMediaItem(), event.getSubtitle());
    }

    @Subscribe
    public void onSubtitleSelectMediaChanged(MediaItemHolder holder) {
        // Only the item shown here is re-parsed; parsing is asynchronous, so this method does not
        // touch the subtitle view.
        if (StringUtils.isEqual(currentItem, holder.getItem())) {
            SubtitleLoader.parseSubtitleAsync(holder.getItem());
        }
    }

    @Subscribe
    public void onSubtitleSettingChanged(SettingChangedEvent event) {
        // Text size is fixed at 16 sp; every other subtitle style value comes from
        // VideoPreferences.
        subtitleView.setTextAlpha(VideoPreferences.getInstance().getSubtitleColor(),
                VideoPreferences.getInstance().getSubtitleAlpha());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitleView.setAlignment(VideoPreferences.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(VideoPreferences.getInstance().isSubtitleEnable() ? View.VISIBLE : View.GONE);
        subtitleView.setBackgroundStyle(VideoPreferences.getInstance().getSubtitleBackgroundColor(),
                VideoPreferences.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.setOutline(VideoPreferences.getInstance().getSubtitleBorderColor(),
                VideoPreferences.getInstance().getSubtitleBorderSize());
        subtitleView.applyShadow(VideoPreferences.getInstance().isSubtitleShadowEnable(),
                VideoPreferences.getInstance().getSubtitleShadowSize());
        subtitleView.setVisibility(VideoPreferences.getInstance().isSubtitleEnable() ? View.VISIBLE : View.GONE);
    }

    public void onThemeChanged(Theme theme) {
        // Same drawable recipe as the constructor, white plus the theme color, so a theme change
        // repaints the bar.
        Drawable drawable = DrawableUtil.createProgressDrawable(Color.WHITE, theme.getThemeColor(), 0);
        progressBar.setProgressDrawable(drawable);
    }

    @Subscribe
    public void onVolumeChanged(EqualizerEvent event) {
        if (audioButton != null) {
            // The icon shows as selected, the muted look, while the player is muted or the
            // reported volume is 0.
            audioButton.setSelected(PlayerSettings.getInstance().isMuted() || event.getVolume() == 0);
        }
    }

    /**
     * 点击区域切换控制面板是否显示
     */
    public void toggleController() {
        // Each view flips on its own; the hide task sets both to GONE, so they normally switch
        // together.
        controllerView.setVisibility(controllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(progressBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Posted by dispatchTouchEvent; it hides the controls without touching playback.
     */
    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            //隐藏控制面板和进度条
            controllerView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        }
    };

    public void registerVolumeReceiver() {
        volumeReceiver = new VolumeChangeBroadcast();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.media.EXTRA_VOLUME_STREAM_TYPE");
        // From API 26 the exported flag is passed along with the filter; older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(volumeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(volumeReceiver, filter);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window drops the surface and resets the last media mode, so no surface is
        // handed to the player until a new texture arrives.
        if (visibility == View.GONE) {
            surface = null;
            lastMediaId = 1;
        }
    }

    /**
     * Inner class, so it can read and update the view's lastVolume.
     */
    public class VolumeChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // Only volume changes on the music stream are handled.
            if (!TextUtils.equals("android.media.VOLUME_CHANGED_ACTION", action)
                    || streamType != AudioManager.STREAM_MUSIC) {
                return;
            }
            // Direction is the new volume against the last one seen, so going from 5 to 7 sets
            // increasing to true; the bus event then updates onVolumeChanged, and the baseline
            // moves to the new volume.
            boolean volumeRaise = lastVolume < AudioHelper.getInstance().getVolume();
            PlayerSettings.getInstance().setVolumeIncreasing(volumeRaise);

            EventBus.getDefault().post(new EqualizerEvent(AudioHelper.getInstance().getVolume()));
            lastVolume = AudioHelper.getInstance().getVolume();
        }
    }

    public void setGestureDetector(FloatingTouchListener gestureDetector) {
        // The move button and the whole window get the same listener instance, so they share one
        // gesture state.
        findViewById(R.id.float_move).setOnTouchListener(gestureDetector);
        setOnTouchListener(gestureDetector);
    }
}
