/*
 * Builds and runs the video player's settings panel. buildMenu inflates one layout into the
 * fragment root and sizes it as a right-hand sheet in landscape or a bottom sheet in portrait. It
 * then wires up toggles, two seek bars, three single-select groups and a four-column grid of
 * action entries. Each control writes straight to shared singletons such as PlayerManager,
 * PlayerSettings, SleepTimer, AudioHelper and AudioEffectManager, and reads them back to set its
 * starting state. buildMenu runs from initViews and again when the orientation changes.
 * onCustomEvent keeps the sleep group in step with timer changes made elsewhere.
 */
package app.player;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.mediaplayer.view.commen.VolumeSeekBar;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.model.video.VideoOverlayView;

import app.audio.AudioController;
import app.audio.AudioHelper;
import app.audio.PlayerSettings;
import app.audio.SleepTimer;
import app.data.FlagWrapper;
import app.dialog.CommonDialog;
import app.dialog.TrackSelectDialog;
import app.dialog3.SleepTimerDialog;
import app.sound.AudioEffectManager;
import playerevent.EqualizerEvent;
import app.language.LanguageResolver;
import app.media.VideoPreferences;
import app.media.VideoViewHelper;
import app.media.util.AppUtils;
import app.playback.AudioTrackList;
import app.player.PlayLists;
import player.PlayerManager;
import app.playmode.PlayMode;
import app.playmode.PlayModeUtils;
import app.request.DeleteRequestBuilder;
import theme.Theme;
import theme.ThemeManager;
import app.util.BundleHelper;
import app.media.util.ColorUtil;
import util.DensityUtil;
import util.ScreenUtils;
import util.StringUtils;
import util.ToastUtil;
import util.ViewUtil;

import media.video.hdplayer.videoplayer.R;

import video.overlay.BrightnessOverlay;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerMenuFragment extends BaseFragment implements View.OnClickListener, SeekBar2.OnSeekBarChangeListener, SingleSelectGroup.OnSingleSelectListener, VolumeSeekBar.OnVolumeChangeListener {
    /**
     * Read once at class load from AudioHelper. It is both the system maximum and the midpoint of
     * the volume bar, whose max is set to twice this value.
     */
    private static final int MID_VOLUME = AudioHelper.getInstance().getMaxVolume();
    private ScrollView scrollView;
    private TextView brightnessValueText;
    private TextView volumeValueText;
    private SeekBar2 brightnessSeekBar;
    private VolumeSeekBar voiceSeekBar;
    private SingleSelectGroup sleepGroup;
    private SingleSelectGroup repeatModeGroup;
    private SingleSelectGroup decoderGroup;
    /**
     * -1 matches no Configuration orientation, so the first buildMenu call always passes its
     * same-orientation check and builds the views.
     */
    private int orientation = -1;
    /**
     * Both counts must equal the lengths of the arrays that bind indexes: 8 for itemTitles and
     * itemIcons, 3 for the subtitle arrays.
     */
    private final int maxItemCount = 8;
    private final int subtitleItemCount = 3;
    /**
     * itemTitles and itemIcons are parallel arrays. Entry i supplies the title and icon for grid
     * position i, and MenuViewHolder.onClick dispatches on that same position, so a reorder must
     * change both arrays and the switch together.
     */
    private final int[] itemTitles = new int[]{R.string.subtitle, R.string.player_audio_text,
            R.string.player_select_audio_text, R.string.equalizer, R.string.favorite, R.string.play_bookmark,
            R.string.video_delete, R.string.share};
    private final int[] itemIcons = new int[]{R.drawable.vector_subtitle, R.drawable.video_ic_player_audio,
            R.drawable.video_ic_player_select_audio, R.drawable.video_vector_left_eq,
            R.drawable.vector_play_favourite_selector, R.drawable.vector_bookmarks,
            R.drawable.video_ic_player_delete, R.drawable.video_ic_share};
    /**
     * Used when the current item's getPlayCount() is 2. onClick still switches on the position
     * alone, whichever list is bound.
     */
    private final int[] subtitleItemTitles = new int[]{R.string.subtitle,
            R.string.player_audio_text, R.string.equalizer};
    private final int[] subtitleItemIcons = new int[]{R.drawable.vector_subtitle, R.drawable.video_ic_player_audio,
            R.drawable.video_vector_left_eq};
    private MenuAdapter menuAdapter;
    private RecyclerView menuRecycler;

    /**
     * Number of bar units per displayed volume step and per adjustVolume press. With a max of 15
     * it is 1 and with 30 it is 2. A max below 15 gives 0, which buildMenu raises to 1 before
     * anything divides by it.
     */
    private int volumeStep = MID_VOLUME / 15;

    private void buildMenu(int orientation) {
        // 构建视图
        ViewGroup parent = (ViewGroup) rootView;
        // rootView is null until the fragment's view exists, and there is nothing to build into
        // before then.
        if (parent == null) return;
        // The same orientation as the last build keeps the existing views, listeners and scroll
        // position instead of inflating again.
        if (this.orientation == orientation) return;
        // Must happen before updateVolumeView below, which divides by volumeStep.
        if (volumeStep < 1) volumeStep = 1;

        // Set before the children are cleared; onClick treats a tap on this id as dismissing the
        // panel.
        parent.findViewById(R.id.video_player_more_fragment).setOnClickListener(this);

        // Stored before rebuilding so that a later call with the same orientation returns early.
        this.orientation = orientation;
        boolean isLandscape = this.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Clears the previous layout; without it the new inflate would stack a second panel on top
        // of the old one.
        parent.removeAllViews();
        // 视图
        View contentView = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.layout_player_menu_protrait, parent);
        FrameLayout menuBgView = parent.findViewById(R.id.more_root_view);
        FrameLayout.LayoutParams menuBgParams = (FrameLayout.LayoutParams) menuBgView.getLayoutParams();
        // Landscape takes 60% of the long side in width and the full short side in height,
        // right-aligned with a 32dp margin. On a 2400x1080 screen that is 1440 by 1080. Portrait
        // uses the full short side in width and 60% of the long side in height, anchored to the
        // bottom.
        if (isLandscape) {
            parent.setBackground(((BaseActivity) activity).getResources().getDrawable(R.drawable.video_play_more_shape_lr));
            menuBgView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            menuBgParams.width = (int) (ScreenUtils.getLongSide(activity) * 0.6);
            menuBgParams.height = ScreenUtils.getShortSide(activity);
            menuBgParams.rightMargin = DensityUtil.dp2px(activity, 32);
            menuBgParams.gravity = Gravity.END;
        } else {
            parent.setBackground(new ColorDrawable(Color.TRANSPARENT));
            menuBgView.setBackground(getResources().getDrawable(R.drawable.video_play_more_bg));
            menuBgParams.gravity = Gravity.BOTTOM;
            menuBgParams.width = ScreenUtils.getShortSide(activity);
            menuBgParams.height = (int) (ScreenUtils.getLongSide(activity) * 0.6f);
        }
        // The params object was changed in place, so it must be set again for the new size and
        // gravity to take effect.
        menuBgView.setLayoutParams(menuBgParams);
        scrollView = contentView.findViewById(R.id.id_scroll_view);
        // 更多布局
        contentView.findViewById(R.id.more_root_view).setOnClickListener(this);
        contentView.findViewById(R.id.more_view).setOnClickListener(this);
        // 夜间模式
        ViewUtil.setSelected(contentView.findViewById(R.id.play_setting_night_mode), getPlayerActivity().isNightCoverVisible());
        contentView.findViewById(R.id.play_setting_night_mode).setOnClickListener(this);
        // 重复模式
        ViewUtil.setSelected(
                contentView.findViewById(R.id.play_setting_repeat),
                PlayerSettings.getInstance().isRangeEnabled());
        contentView.findViewById(R.id.play_setting_repeat).setOnClickListener(this);
        // 镜像
        ViewUtil.setSelected(contentView.findViewById(R.id.play_setting_mirror), getPlayerActivity().isMirror());
        contentView.findViewById(R.id.play_setting_mirror).setOnClickListener(this);
        // 屏幕比例
        ViewUtil.setSelected(contentView.findViewById(R.id.play_setting_screen_ratio),
                VideoPreferences.getInstance().getAspectRatio() > 0);
        contentView.findViewById(R.id.play_setting_screen_ratio).setOnClickListener(this);
        // 更多menu
        menuRecycler = contentView.findViewById(R.id.recycler_player_more);
        menuAdapter = new MenuAdapter();
        // Four columns with vertical scrolling turned off, so the grid lays out at full height
        // inside the ScrollView and the outer view does all scrolling. Eight entries make two rows
        // and three entries make one.
        menuRecycler.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        menuRecycler.setAdapter(menuAdapter);
        // 亮度与声音
        brightnessValueText = contentView.findViewById(R.id.brightness_value);
        brightnessSeekBar = contentView.findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        volumeValueText = contentView.findViewById(R.id.volume_value);
        voiceSeekBar = contentView.findViewById(R.id.voice_seekbar);
        // The bar spans twice the system maximum. With a maximum of 15, values 0 to 15 set the
        // system volume and 16 to 30 drive the volume boost (see onProgressChanged).
        voiceSeekBar.setMax(AudioHelper.getInstance().getMaxVolume() * 2);
        // Runs after both volume views are found, because updateVolumeView writes to both of them.
        updateVolumeView(EqualizerEvent.create(AudioHelper.getInstance().getVolume()));
        voiceSeekBar.setOnSeekBarChangeListener(this);

        sleepGroup = contentView.findViewById(R.id.player_sleep_group);
        sleepGroup.setCanClickRepeat(true);
        sleepGroup.setOnSingleSelectListener(this);
        // 亮度
        brightnessSeekBar.setProgress(
                (int)
                        (brightnessSeekBar.getMax() * BrightnessOverlay.getScreenBrightness(activity)));
        brightnessValueText.setText(String.valueOf(brightnessSeekBar.getProgress() / 10));
        // Each group's starting index is derived from live player state by the matching
        // get*SelectIndex method below.
        sleepGroup.setSelectIndex(getSleepSelectIndex());
        repeatModeGroup = contentView.findViewById(R.id.player_repeat_mode_group);
        repeatModeGroup.setOnSingleSelectListener(this);
        repeatModeGroup.setSelectIndex(getRepeatModeSelectIndex());
        decoderGroup = contentView.findViewById(R.id.player_decoder_group);
        decoderGroup.setOnSingleSelectListener(this);
        decoderGroup.setSelectIndex(getDecoderSelectIndex());
    }

    private VideoPlayActivity getPlayerActivity() {
        return (VideoPlayActivity) activity;
    }

    /**
     * A getDecodeType() of -1 on the current item means it has no value of its own, so the default
     * decoder is used. A value of 1 selects index 0, which onSingleSelect turns into
     * setHardwareDecoder(true). Any other value selects index 1. The current item must not be null
     * here.
     */
    private int getDecoderSelectIndex() {
        MediaItem playingPath = PlayerManager.getInstance().getCurrentItem();
        long savaDecoder =
                playingPath.getDecodeType() == -1
                        ? VideoPreferences.getInstance()
                        .getDecoderPriority()
                        : playingPath.getDecodeType();
        return savaDecoder == 1 ? 0 : 1;
    }

    /**
     * Inverse of the repeat-mode branch in onSingleSelect. The shuffle check comes first, so index
     * 1 wins whatever the loop mode is. Loop mode 1 maps to 0, 0 to 2, 3 to 4, and anything else,
     * including the -1 that position 3 sets, maps to 3.
     */
    private int getRepeatModeSelectIndex() {
        if (PlayerManager.getInstance().getPlayMode().isShuffle()) return 1;
        int mode = PlayerManager.getInstance().getPlayMode().getLoopMode();
        switch (mode) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 3:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * Matches the sleep positions in onSingleSelect. Stop-at-end takes priority and gives 4. 10,
     * 30 and 60 minutes give 1 to 3, zero or negative gives 0, and any other positive value counts
     * as custom, so 45 minutes gives 5.
     */
    private int getSleepSelectIndex() {
        if (SleepTimer.getInstance().isFinishLastSong()) {
            return 4;
        }
        int time = SleepTimer.getInstance().getMinutes();
        if (time == 10) return 1;
        if (time == 30) return 2;
        if (time == 60) return 3;
        return time <= 0 ? 0 : 5;
    }

    /**
     * Opens the SleepTimerDialog with no tag; both the custom sleep entry and its long press use
     * it.
     */
    private void showEqualizerDialog() {
        // 自定义定时器
        SleepTimerDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        // Stops the ScrollView from taking over vertical drags while a bar is being moved;
        // onStopTrackingTouch releases it again.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Only user drags change brightness. The fraction is progress over max, so 300 out of 1000
        // sets 0.3, and the label shows 30.
        if (fromUser && seekBar.getId() == R.id.brightness_seekbar) {
            brightnessValueText.setText(String.valueOf(progress / 10));
            BrightnessOverlay.setScreenBrightness(activity, ((float) progress) / seekBar.getMax());
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position) {
        // A long press on custom entry 5 also opens the timer dialog, and returning true consumes
        // the press. Every other long press is passed on.
        if (sleepGroup == parent && position == 5) {
            showEqualizerDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onSingleSelect(ViewGroup parent, View view, int position) {
        // 播放设置选项
        int resId = parent.getId();
        switch (resId) {
            case R.id.player_decoder_group:
                // 选择解码方式
                PlayerSettings.getInstance().setHardwareDecoder(position == 0);
                break;
            // 顺序播放，随机播放，单曲循环播放
            case R.id.player_repeat_mode_group:
                // The mode is set first and then read back, so the toast describes the new mode.
                // Positions 0 to 3 fall through to the title toast after the if chain, while
                // position 4 shows its detail toast and breaks early so only one toast appears.
                if (position == 0) {
                    PlayerManager.getInstance().setPlayMode(PlayMode.create(1, 1));
                } else if (position == 1) {
                    PlayerManager.getInstance().setPlayMode(PlayMode.create(0, 1));
                } else if (position == 2) {
                    PlayerManager.getInstance().setPlayMode(PlayMode.create(1, 0));
                } else if (position == 3) {
                    PlayerManager.getInstance().setPlayMode(PlayMode.create(1, -1));
                } else if (position == 4) {
                    PlayerManager.getInstance().setPlayMode(PlayMode.create(1, 3));
                    ToastUtil.show(
                            activity, PlayModeUtils.getModeDetailRes(PlayerManager.getInstance().getPlayMode()));
                    break;
                }
                ToastUtil.show(activity, PlayModeUtils.getModeTitle(PlayerManager.getInstance().getPlayMode()));
                break;
            // 定时时间
            case R.id.player_sleep_group:
                // The custom entry opens the dialog before any cancel, so the running timer stays
                // active until the dialog changes it.
                if (position == 5) {
                    // 自定义定时器
                    showEqualizerDialog();
                    break;
                }
                // Cancelling first keeps an earlier timer from running alongside the new choice.
                // Position 0 starts a zero-minute timer, which getSleepSelectIndex reads back as
                // 0.
                SleepTimer.getInstance().cancelTimer();
                if (position == 0) {
                    SleepTimer.getInstance().start(activity, 0);
                } else if (position == 1) {
                    SleepTimer.getInstance().start(activity, 10);
                } else if (position == 2) {
                    SleepTimer.getInstance().start(activity, 30);
                } else if (position == 3) {
                    SleepTimer.getInstance().start(activity, 60);
                } else if (position == 4) {
                    // 播放结束
                    if (!PlayerManager.getInstance().isPlaying()) {
                        getPlayerActivity().onSleepAtEndSelected();
                    }
                    SleepTimer.getInstance().setStopAtEnd();
                    ToastUtil.show(
                            activity, R.string.player_sleep_the_end_toast_text);
                }
                break;
        }
    }

    /**
     * At full system volume, the bar adds the boost on top. With a max of 15 and a boost of 0.4,
     * progress is 15 + 6 = 21 and the label shows 21 / volumeStep. Below full volume, the raw
     * volume is shown and any boost is ignored.
     */
    public void updateVolumeView(EqualizerEvent equalizerEvent) {
        if (equalizerEvent.getVolume() == MID_VOLUME) {
            int progress = MID_VOLUME + ((int) (AudioEffectManager.getInstance().getVolumeBoost() * MID_VOLUME));
            voiceSeekBar.setProgress(progress);
            volumeValueText.setText(String.valueOf(progress / volumeStep));
        } else {
            voiceSeekBar.setProgress(equalizerEvent.getVolume());
            volumeValueText.setText(String.valueOf(equalizerEvent.getVolume() / volumeStep));
        }
    }

    /**
     * Moves the bar by one volumeStep from its current progress, so repeated calls add up. The
     * direction is recorded in PlayerSettings before the bar changes.
     */
    public void adjustVolume(boolean increase) {
        PlayerSettings.getInstance().setVolumeIncreasing(increase);
        int progress = voiceSeekBar.getProgress();
        if (increase) {
            progress += volumeStep;
        } else {
            progress -= volumeStep;
        }
        voiceSeekBar.updateProgress(progress, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_player_menu;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        buildMenu(((BaseActivity) activity).getResources().getConfiguration().orientation);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Views tagged select_view get a colour state list built from -1 and the theme colour, as
        // text colour or as image tint. Returning true marks the tag as handled, and other tags
        // return false.
        if ("select_view".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(-1, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(
                        (ImageView) view,
                        ColorUtil.createColorStateList(
                                -1, theme.getThemeColor()));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onStartTrackingTouch(VolumeSeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onProgressChanged(VolumeSeekBar seekBar, int progress, boolean fromUser) {
        // The upper half pins the system volume at max and sets boost = (progress − max) / max.
        // With a max of 15 and progress 21, the boost is 6 / 15 = 0.4, which updateVolumeView
        // turns back into 21.
        if (seekBar.getId() == R.id.voice_seekbar) {
            volumeValueText.setText(String.valueOf(progress / volumeStep));
            if (progress > MID_VOLUME) {
                AudioHelper.getInstance().setVolume(MID_VOLUME);
                AudioEffectManager.getInstance().setVolumeBoost((progress - MID_VOLUME) / (float) MID_VOLUME, true);
                AudioEffectManager.getInstance().setVolumeBoostEnabled(true, true);
            } else {
                // Compared against the current system volume before setVolume below overwrites it.
                // Otherwise the direction would always read as unchanged.
                if (fromUser) {
                    PlayerSettings.getInstance().setVolumeIncreasing(progress > AudioHelper.getInstance().getVolume());
                }
                AudioHelper.getInstance().setVolume(progress);
                // Returning to the lower half clears and disables the boost, so no leftover boost
                // stacks on the plain volume.
                AudioEffectManager.getInstance().setVolumeBoost(0, true);
                AudioEffectManager.getInstance().setVolumeBoostEnabled(false, true);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(VolumeSeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // All three container ids dismiss the panel. They also reapply the window flags and
            // call hideControls(false) on the overlay when one exists.
            case R.id.video_player_more_fragment:
            case R.id.more_root_view:
            case R.id.more_view:
                ((BaseActivity) activity).onBackPressed();
                VideoViewHelper.applyWindowFlags(activity, true);
                VideoOverlayView popupView = getPlayerActivity().getOverlayView();
                if (null != popupView) {
                    popupView.hideControls(false);
                }
                break;
            case R.id.play_setting_night_mode:
                // Toggles first, then reads the state back, so the selected state matches what the
                // activity actually holds.
                getPlayerActivity().toggleNightCover();
                ViewUtil.setSelected(v, getPlayerActivity().isNightCoverVisible());
                break;
            case R.id.play_setting_mirror:
                //  切换镜像
                boolean mirror = !getPlayerActivity().isMirror();
                getPlayerActivity().setMirror(mirror);
                VideoViewHelper.setMirrored(
                        getPlayerActivity().getTextureView(), mirror);

                ViewUtil.setSelected(v, getPlayerActivity().isMirror());
                break;
            case R.id.play_setting_repeat:
                // 重复模式
                //  处在abRepeat模式
                if (PlayerSettings.getInstance().isRangeEnabled()) {
                    //  重置
                    PlayerSettings.getInstance().setRangeEnabled(false);
                    ToastUtil.show(
                            activity, R.string.player_ab_repeat_exit);
                    getPlayerActivity().setAudioOnly(false);
                } else {
                    getPlayerActivity().setAudioOnly(true);
                }
                ViewUtil.setSelected(v, PlayerSettings.getInstance().isRangeEnabled());
                ((BaseActivity) activity).onBackPressed();
                break;
            case R.id.play_setting_screen_ratio:
                // 屏幕比例
                getPlayerActivity().switchScreenRatio();
                ((BaseActivity) activity).onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only portrait and landscape rebuild the panel. The theme is reapplied on every
        // configuration change, whether or not the views were rebuilt.
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buildMenu(orientation);
        }
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onCustomEvent(Object event) {
        // A true flag forces the custom sleep slot 5. A false flag re-derives the index from
        // SleepTimer. The null check covers events that arrive before buildMenu has run, and super
        // always gets the event.
        if (event instanceof FlagWrapper) {
            FlagWrapper flagWrapper = (FlagWrapper) event;
            if (null != sleepGroup) {
                if (flagWrapper.isFlag()) {
                    sleepGroup.setSelectIndex(5);
                } else {
                    sleepGroup.setSelectIndex(getSleepSelectIndex());
                }
            }
        }
        super.onCustomEvent(event);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuViewHolder(((BaseActivity) activity).getLayoutInflater().inflate(R.layout.layout_item_player_more, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(@NonNull MenuViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Reads the current item on each call, so a current item must exist while the grid is
            // attached. The same getPlayCount() test in bind keeps positions within the bounds of
            // the chosen array.
            return PlayerManager.getInstance().getCurrentItem().getPlayCount() == 2 ? subtitleItemCount : maxItemCount;
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView iconView;
        TextView titleView;
        /**
         * Set in bind and read by onClick, which dispatches on this grid position.
         */
        int position;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_player_more_item);
            titleView = itemView.findViewById(R.id.text_player_more_item);
            // Both views share this listener. A tap on outside only closes the panel, and a tap on
            // root runs the entry's action.
            itemView.findViewById(R.id.outside).setOnClickListener(this);
            itemView.findViewById(R.id.root).setOnClickListener(this);
        }

        void bind(int p) {
            position = p;
            // Must use the same test as getItemCount. Otherwise a position from the eight-entry
            // count could index past the three-entry arrays.
            if (PlayerManager.getInstance().getCurrentItem().getPlayCount() != 2) {
                iconView.setImageResource(itemIcons[position]);
                // Entry 4 is the favourite. Its icon's selected state follows isFavorite().
                if (p == 4) {
                    iconView.setSelected(PlayerManager.getInstance().getCurrentItem().isFavorite());
                }
                titleView.setText(itemTitles[position]);
            } else {
                iconView.setImageResource(subtitleItemIcons[position]);
                titleView.setText(subtitleItemTitles[position]);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.outside) {
                ((BaseActivity) activity).onBackPressed();
                return;
            }
            switch (position) {
                case 0:
                    // 字幕
                    if (PlayerManager.getInstance().getCurrentItem() == null
                            || !PlayerManager.getInstance().getCurrentItem().isSupported()) {
                        ToastUtil.show(
                                activity,
                                R.string.unsupport_media_file);
                        break;
                    }
                    ((BaseActivity) activity).onBackPressed();
                    getPlayerActivity().videoPlayer.showSubtitlePanel();
                    break;
                case 1:
                    // 音频
                    PlayerManager.getInstance().setListType(PlayLists.forBackground());
                    if (!PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().play();
                    }
                    break;
                case 2:
                    // 切换音轨
                    if (PlayerManager.getInstance().getCurrentItem().isRepeated()) {
                        ((BaseActivity) activity).onBackPressed();
                        getPlayerActivity().toggleVideoMode();
                        break;
                    }
                    List<String> titles = new ArrayList<>();
                    AudioTrackList audioTrackList = AudioController.getInstance().getAudioTracks();
                    int count = audioTrackList.getCount();
                    // With no tracks there is nothing to choose, so a toast is shown and the
                    // dialog is skipped.
                    if (count <= 0) {
                        //没有音轨
                        ToastUtil.show(
                                activity,
                                getString(R.string.select_audio_none));
                        return;
                    }
                    // The none entry takes list index 0, so track i sits at index i + 1 in the
                    // list the dialog shows.
                    titles.add(
                            ((BaseActivity) activity).getString(R.string.none_audio));

                    for (int i = 0; i < count; i++) {
                        String code = audioTrackList.getLanguage(i);
                        String title = audioTrackList.getTitle(i);
                        // A null display name is shown as und. An untitled first track with a
                        // resolved name shows the select_audio_audio string with 1, followed by
                        // that name.
                        code = LanguageResolver.get(activity).getDisplayName(code);
                        String item;
                        if (StringUtils.isEmpty(title)) {
                            item = ((BaseActivity) activity).getString(R.string.select_audio_audio, i + 1 + "") + (null == code ? "und" : code);
                        } else {
                            item = title + " - " + (null == code ? "und" : code);
                        }
                        titles.add(item);
                    }

                    // The titles are handed over through BundleHelper under the key datas before
                    // the dialog is created to read them.
                    BundleHelper.put("datas", titles);

                    int index =
                            PlayerManager.getInstance().getCurrentItem()
                                    .getSortIndex();
                    // A sort index of -100 starts the dialog at the track list's selected index
                    // plus one, which skips the leading none entry. Selected track 0 becomes row
                    // 1. Any other sort index is passed through unchanged.
                    TrackSelectDialog.newInstance(
                            index == -100 ? audioTrackList.getSelectedIndex() + 1 : index)
                            .show(
                                    ((BaseActivity) activity)
                                            .getSupportFragmentManager(),
                                    null);

                    break;
                case 3:
                    // 均衡器
                    ((BaseActivity) activity).onBackPressed();
                    getPlayerActivity().toggleVideoMode();
                    break;
                case 4:
                    // 收藏
                    if (PlayerManager.getInstance().getCurrentItem().isNetworkItem()) {
                        //  流媒体
                        ToastUtil.show(
                                activity,
                                R.string.add_video_favourite_error);
                        break;
                    }
                    if (PlayerManager.getInstance().toggleFavorite(PlayerManager.getInstance().getCurrentItem())) {
                        // 收藏
                        iconView.setSelected(PlayerManager.getInstance().getCurrentItem().isFavorite());
                    }
                    break;
                case 5:
                    // 书签
                    ((BaseActivity) activity).onBackPressed();
                    getPlayerActivity().showBookmarks();
                    break;
                case 6:
                    // 删除
                    getPlayerActivity().setResumePlay(PlayerManager.getInstance().isPlaying());
                    PlayerManager.getInstance().pause();
                    CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder()
                                    .withItem(PlayerManager.getInstance().getCurrentItem()))
                            .show(((BaseActivity) activity).getSupportFragmentManager(), null);
                    break;
                case 7:
                    // 分享
                    MediaItem item = PlayerManager.getInstance().getCurrentItem();
                    // A null item does nothing. Network items get the unsupported toast, and only
                    // other items go to shareMediaItem.
                    if (item != null) {
                        if (item.isNetworkItem()) {
                            ToastUtil.show(activity, R.string.unsupport_media_file);
                        } else {
                            AppUtils.shareMediaItem(activity, item);
                        }
                    }
                    break;
            }
        }
    }


}
