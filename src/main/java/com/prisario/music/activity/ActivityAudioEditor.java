/*
 * Trims a section out of an audio track and saves it as a new library item. The static start()
 * launcher checks the file extension and passes the MediaItem in an intent bundle. bindView builds
 * a ClipPlayer for preview and decodes the file into a SoundFile on a background executor, and the
 * decoded file is handed to the SoundWaveView, where the user picks the clip range. The wave view,
 * the two time fields, the length label and the player's start/end markers are kept in step
 * through the listener callbacks this class implements. Saving runs through saveClip, an optional
 * warning dialog and a file-name dialog, then SaveClipTask writes the chosen frames and ends the
 * activity on success.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;
import com.lb.library.AndroidUtil;

import app.audio.AudioController;
import app.audio.ItemBuilder;
import app.media.AppSettings;
import app.media.DialogBuilder;
import app.media.StorageUtils;
import app.media.ToolbarThemer;
import app.media.util.AppUtils;
import app.output.FileOutput;
import app.output.MediaStoreOutput;
import app.output.OutputTarget;
import style.DialogStyles;

import db.AlertDialogBuilder;
import db.AlertDialogBuilder.AlertDialogParams;

import player.PlayerManager;

import media.video.hdplayer.videoplayer.R;

import audio.ClipPlayer;
import touch.RepeatTouchListener;
import audio.SoundFile;

import bus.Subscribe;

import app.library.MediaLibrary;

import playback.MusicStateEvent;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import app.util.EditTextStyler;
import app.util.FileUtil;
import util.KeyboardUtil;
import util.StatusBarUtil;
import util.StringUtils;
import util.ToastUtil;
import app.media.util.ColorUtil;
import util.ViewUtil;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One object handles every callback the screen uses: player position and seek events, wave-view
 * marker drags, button clicks, hold-to-repeat touches and typed times.
 */
public class ActivityAudioEditor extends BaseActivity implements ClipPlayer.Listener, SoundWaveView.OnClipChangedListener, View.OnClickListener, RepeatTouchListener.RepeatTouchCallback, TimeEditText.OnInputTimeChangedListener {
    /**
     * Created in bindView from the item's path and released in onDestroy.
     */
    private ClipPlayer player;
    private SoundWaveView waveView;
    private TextView lengthText;
    private TimeEditText startTimeEdit;
    private TimeEditText endTimeEdit;
    private ImageView playButton;
    private ImageView startPlusButton;
    private ImageView startMinusButton;
    private ImageView endPlusButton;
    private ImageView endMinusButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private TextView startLabel;
    private TextView endLabel;
    /**
     * A cached thread pool shared by the decode task and the save task, so neither blocks the UI
     * thread.
     */
    private Executor executor;
    /**
     * The item being edited, taken from the intent bundle or from MediaItem.createDefault(0). It
     * supplies the source path, the title and the metadata copied onto the saved clip.
     */
    private MediaItem music;
    private ImageView previousButton;
    private ImageView nextButton;

    @Override
    public void onPlaybackPosition(int milliseconds) {
        // 根据位置所在的区段设置播放范围
        int leftMilliseconds = this.waveView.getClipLeftMilliseconds();
        int rightMilliseconds = this.waveView.getClipRightMilliseconds();
        // Example with a clip of 2000–5000: a position of 1000 plays 0–2000, 3000 plays 2000–5000,
        // and 6000 plays from 5000 onward.
        if (milliseconds < leftMilliseconds) {
            this.player.setStartMarker(0);
            this.player.setEndMarker(leftMilliseconds);
        } else if (milliseconds < rightMilliseconds) {
            this.player.setStartMarker(leftMilliseconds);
            this.player.setEndMarker(rightMilliseconds);
        } else {
            this.player.setStartMarker(rightMilliseconds);
            // With Integer.MAX_VALUE as the end marker, the segment after the clip is open-ended
            // and runs to the end of the track.
            this.player.setEndMarker(Integer.MAX_VALUE);
        }
        // The position is set after the markers so the new range already applies when playback
        // resumes there.
        this.player.setPosition(milliseconds);
    }

    /**
     * Runs when the wave view's left handle moves and is also called directly by the start
     * plus/minus buttons. A negative time is clamped to 0 before it reaches the field and the
     * player.
     */
    @Override
    public void onStartMarkerChanged(int milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        this.startTimeEdit.setText(AppUtils.formatDuration(milliseconds));
        this.player.setStartMarker(milliseconds);
        // The length shown is the right edge minus the new start, but never less than the wave
        // view's minimum range time.
        this.lengthText.setText(AppUtils.formatDuration(Math.max(waveView.getMinRangeTime(), waveView.getClipRightMilliseconds() - milliseconds)));
    }

    @Override
    public void onEndMarkerChanged(int milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        this.endTimeEdit.setText(AppUtils.formatDuration(milliseconds));
        this.player.setEndMarker(milliseconds);
        // Mirrors the start handler: the length shown is the new end minus the left edge, floored
        // at the minimum range time.
        this.lengthText.setText(AppUtils.formatDuration(Math.max(waveView.getMinRangeTime(), milliseconds - waveView.getClipLeftMilliseconds())));

    }

    @Override
    public void onInputTimeChanged(TimeEditText edit, String text, int milliseconds) {
        if (this.startTimeEdit == edit) {
            // A start typed past the right edge is pulled back to that edge, and the field is
            // rewritten so it shows the clamped value.
            if (milliseconds > this.waveView.getClipRightMilliseconds()) {
                milliseconds = this.waveView.getClipRightMilliseconds();
                edit.setText(AppUtils.formatDuration(milliseconds));
            }
            this.waveView.setClipLeft(milliseconds, false);
            this.player.setStartMarker(milliseconds);
        } else if (this.endTimeEdit == edit) {
            // An empty end field counts as the left edge, which collapses the clip to zero length.
            // The length label then shows the minimum range time.
            if (TextUtils.isEmpty(text) || milliseconds < this.waveView.getClipLeftMilliseconds()) {
                milliseconds = this.waveView.getClipLeftMilliseconds();
                edit.setText(AppUtils.formatDuration(milliseconds));
            }
            this.waveView.setClipRight(milliseconds);
            this.player.setEndMarker(milliseconds);
        }

        // The length is recomputed from the wave view after clamping rather than from the raw
        // typed value.
        this.lengthText.setText(AppUtils.formatDuration(Math.max(waveView.getMinRangeTime(), this.waveView.getClipRightMilliseconds() - this.waveView.getClipLeftMilliseconds())));
    }

    /**
     * Moves the wave view's progress cursor to follow preview playback.
     */
    @Override
    public void onProgressChanged(int milliseconds) {
        this.waveView.setProgress(milliseconds);
    }

    @Override
    public void onSeekModeChanged(boolean isSeekMode) {
        // When seek mode is left, the markers go back to the clip edges and drop any wider range
        // that onPlaybackPosition set for a position outside the clip.
        if (!isSeekMode) {
            int leftMilliseconds = this.waveView.getClipLeftMilliseconds();
            int rightMilliseconds = this.waveView.getClipRightMilliseconds();
            this.player.setStartMarker(leftMilliseconds);
            this.player.setEndMarker(rightMilliseconds);
        } else if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
        this.playButton.setSelected(isSeekMode);
        this.waveView.setSeek(isSeekMode);
    }

    /**
     * Called after each zoom step and after the sound file is set, so each button's enabled state
     * follows the wave view's zoom limits.
     */
    private void updateZoomButtons() {
        zoomOutButton.setEnabled(waveView.canZoomOut());
        zoomInButton.setEnabled(waveView.canZoomIn());
    }

    /**
     * Event-bus handler: when the main player starts playing, the preview pauses. Together with
     * the pauses in bindView and onSeekModeChanged, this keeps only one source playing.
     */
    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        if (event.isPlaying()) {
            this.player.pause();
        }
    }

    @Override
    protected int getNavigationBarColor(Theme theme) {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The waveform colour follows the active theme.
        this.waveView.setWavColor(theme.getWaveColor());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Any playback in the main player is paused before the editor opens.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The menu is cleared before inflating, so it holds only this screen's items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                if (R.id.menu_save == menuItem.getItemId()) {
                    // The preview is paused before saving. playButton's enabled state tells
                    // whether a sound file is loaded and no save is running, because
                    // setEditingEnabled switches it together with the other controls.
                    player.pause();
                    if (playButton.isEnabled()) {
                        // The task takes the frame range and clip duration from the wave view as
                        // they stand at the moment of the tap.
                        SaveClipTask task = new SaveClipTask(waveView.getSoundFile());
                        task.setStartFrame(waveView.getStartFrame());
                        task.setEndFrame(waveView.getEndFrame());
                        task.setClipDuration(waveView.getClipDuration());
                        saveClip(task);
                    }
                }
                return true;
            }
        });
        ToolbarThemer.apply(toolbar);

        waveView = findViewById(R.id.audio_editor_wave);
        lengthText = findViewById(R.id.audio_editor_length);
        startTimeEdit = findViewById(R.id.audio_editor_start_time);
        endTimeEdit = findViewById(R.id.audio_editor_end_time);
        playButton = findViewById(R.id.audio_editor_play);
        startPlusButton = findViewById(R.id.audio_editor_start_plus);
        startMinusButton = findViewById(R.id.audio_editor_start_minus);
        endPlusButton = findViewById(R.id.audio_editor_end_plus);
        endMinusButton = findViewById(R.id.audio_editor_end_minus);
        zoomInButton = findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
        startLabel = findViewById(R.id.audio_editor_start);
        endLabel = findViewById(R.id.audio_editor_end);
        previousButton = findViewById(R.id.audio_editor_previous);
        nextButton = findViewById(R.id.audio_editor_next);

        startPlusButton.setOnClickListener(this);
        startMinusButton.setOnClickListener(this);
        endPlusButton.setOnClickListener(this);
        endMinusButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        startLabel.setOnClickListener(this);
        endLabel.setOnClickListener(this);

        // Previous and next use RepeatTouchListener, so holding them calls onRepeat again and
        // again instead of onClick.
        previousButton.setOnTouchListener(new RepeatTouchListener(this));
        nextButton.setOnTouchListener(new RepeatTouchListener(this));
        int cornerRadius = DensityUtil.dp2px(this, 4);
        int strokeWidth = DensityUtil.dp2px(this, 1);
        ViewUtil.setBackground(startLabel, DrawableUtil.createStrokeSelector(cornerRadius, strokeWidth, Color.WHITE, 0x33ffffff));
        ViewUtil.setBackground(endLabel, DrawableUtil.createStrokeSelector(cornerRadius, strokeWidth, Color.WHITE, 0x33ffffff));
        // The tint selector gives the zoom icons their disabled look when updateZoomButtons turns
        // them off.
        ImageViewCompat.setImageTintList(zoomInButton, getResources().getColorStateList(R.drawable.selector_image_disable));
        ImageViewCompat.setImageTintList(zoomOutButton, getResources().getColorStateList(R.drawable.selector_image_disable));

        this.startTimeEdit.setOnInputTimeChangedListener(this);
        this.endTimeEdit.setOnInputTimeChangedListener(this);
        this.waveView.setOnClipChangedListener(this);
        this.playButton.setImageDrawable(ColorUtil.createStateDrawable(ActivityAudioEditor.this, new int[]{R.drawable.vector_trim_play, R.drawable.vector_trim_pause}));
        // Controls stay disabled until LoadSoundFileTask delivers a decoded file.
        this.setEditingEnabled(false);

        // The keys "music_bundle" and "music" must match the ones written in start().
        Bundle bundle = getIntent().getBundleExtra("music_bundle");
        if (bundle != null) {
            this.music = bundle.getParcelable("music");
        }
        if (this.music == null) {
            this.music = MediaItem.createDefault(0);
        }
        // The executor must exist before the decode task below is submitted to it.
        this.executor = Executors.newCachedThreadPool();
        boolean loaded = false;
        if (this.music != null) {
            toolbar.setTitle(this.music.getTitle());
            // getPath() is used as the source path for the player, the decoder and the extension
            // check.
            this.player = new ClipPlayer(this.music.getPath());
            this.player.setListener(this);
            // Decoding starts only if the player loaded the source and the item has a non-zero
            // duration. In any other case the error toast below is shown and the controls stay
            // disabled.
            if (this.player.isLoaded()) {
                if (this.music.getDuration() == 0) {
                    this.music.setDuration(this.player.getChannelCount());
                }
                if (this.music.getDuration() != 0) {
                    new LoadSoundFileTask().executeOnExecutor(this.executor, new String[]{this.music.getPath()});
                    loaded = true;
                }
            }
        }
        if (!loaded) {
            ToastUtil.show(getApplicationContext(), R.string.audio_editor_error);
        }
    }

    @Override
    public void onClick(View v) {
        int clipTime;
        // The plus/minus buttons move an edge by 10 and keep it in range: the start stays between
        // 0 and the right edge, and the end stays between the left edge and the track duration.
        switch (v.getId()) {
            case R.id.audio_editor_zoom_in:
                waveView.zoomIn();
                updateZoomButtons();
                break;
            case R.id.audio_editor_zoom_out:
                waveView.zoomOut();
                updateZoomButtons();
                break;
            case R.id.audio_editor_play:
                player.togglePlay();
                break;
            case R.id.audio_editor_start_plus:
                // Example: with left 2000 and right 2005, start plus gives min(2010, 2005) = 2005,
                // so the start stops at the end.
                clipTime = Math.min(waveView.getClipLeftMilliseconds() + 10, waveView.getClipRightMilliseconds());
                waveView.setClipLeft(clipTime, false);
                // The handler reads the value back from the wave view, so the field, the player
                // and the label match what the wave view stored.
                onStartMarkerChanged(waveView.getClipLeftMilliseconds());
                break;
            case R.id.audio_editor_start_minus:
                clipTime = Math.max(0, waveView.getClipLeftMilliseconds() - 10);
                waveView.setClipLeft(clipTime, false);
                onStartMarkerChanged(waveView.getClipLeftMilliseconds());
                break;
            case R.id.audio_editor_end_plus:
                clipTime = Math.min(waveView.getDuration(), waveView.getClipRightMilliseconds() + 10);
                waveView.setClipRight(clipTime);
                onEndMarkerChanged(waveView.getClipRightMilliseconds());
                break;
            case R.id.audio_editor_end_minus:
                clipTime = Math.max(waveView.getClipLeftMilliseconds(), waveView.getClipRightMilliseconds() - 10);
                waveView.setClipRight(clipTime);
                onEndMarkerChanged(waveView.getClipRightMilliseconds());
                break;
            // Sets the clip start to the current preview position. This works only while playing
            // and only before the right edge. A negative position is ignored without a message.
            case R.id.audio_editor_start:
                if (this.player.isPlaying()) {
                    int position = this.player.getCurrentPosition();
                    if (position >= 0) {
                        if (position < this.waveView.getClipRightMilliseconds()) {
                            this.waveView.setClipLeft(position, false);
                            this.player.setStartMarker(position);
                            // The end marker is set again as well, so playback covers the new clip
                            // range.
                            this.player.setEndMarker(this.waveView.getClipRightMilliseconds());
                            this.startTimeEdit.setText(AppUtils.formatDuration(position));
                            this.lengthText.setText(AppUtils.formatDuration(this.waveView.getClipDuration()));
                        } else {
                            ToastUtil.show(this, R.string.audio_editor_start_error);
                        }
                    }
                } else {
                    ToastUtil.show(this, R.string.audio_editor_no_playing);
                }
                break;
            case R.id.audio_editor_end:
                if (this.player.isPlaying()) {
                    int position2 = this.player.getCurrentPosition();
                    if (position2 >= 0) {
                        // The end must lie strictly after the clip start. An equal or earlier
                        // position shows an error toast instead.
                        if (position2 > this.waveView.getClipLeftMilliseconds()) {
                            this.waveView.setClipRight(position2);
                            this.player.setEndMarker(position2);
                            this.endTimeEdit.setText(AppUtils.formatDuration(position2));
                            this.lengthText.setText(AppUtils.formatDuration(this.waveView.getClipDuration()));
                        } else {
                            ToastUtil.show(this, R.string.audio_editor_end_error);
                        }
                    }
                } else {
                    ToastUtil.show(this, R.string.audio_editor_no_playing);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Launches the editor only for extensions SoundFile supports. For any other extension, it
     * shows a toast naming the format and does not start the activity.
     */
    public static void start(Context context, MediaItem musicInfo) {
        String format = FileUtil.getExtension(musicInfo.getPath(), false);
        if (!SoundFile.isSupported(format)) {
            ToastUtil.show(context, context.getString(R.string.format_not_support, format));
        } else {
            Intent intent = new Intent(context, ActivityAudioEditor.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("music", musicInfo);
            intent.putExtra("music_bundle", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Decodes the source file off the UI thread. The String[] passed to executeOnExecutor arrives
     * as the params array, which is why the cast in doInBackground holds.
     */
    private class LoadSoundFileTask extends AsyncTask {
        protected SoundFile decodeSoundFile(String... param) {
            return SoundFile.create(param[0]);
        }

        protected void onSoundFileLoaded(SoundFile soundFile) {
            // Guards against a result arriving when the view field is unset.
            if (waveView == null) {
                return;
            }
            // A null result means decoding failed. The toast is shown and the controls stay
            // disabled.
            if (soundFile != null) {
                waveView.setSoundFile(soundFile);
                updateZoomButtons();
                setEditingEnabled(true);
                // Both time fields are capped at the decoded track length so typed input cannot
                // exceed it.
                startTimeEdit.setMaxTime(waveView.getDuration());
                endTimeEdit.setMaxTime(waveView.getDuration());
            } else {
                ToastUtil.show(getApplicationContext(), R.string.audio_editor_error);
            }

        }

        @Override
        protected Object doInBackground(Object[] arr) {
            return decodeSoundFile((String[]) arr);
        }

        @Override
        protected void onPostExecute(Object object) {
            onSoundFileLoaded((SoundFile) object);
        }
    }

    /**
     * Turned off in bindView and in SaveClipTask.onPreExecute, and turned on after a successful
     * decode and after a save completes.
     */
    private void setEditingEnabled(boolean enabled) {
        this.nextButton.setEnabled(enabled);
        this.previousButton.setEnabled(enabled);
        this.startLabel.setEnabled(enabled);
        this.endLabel.setEnabled(enabled);
        this.waveView.setEnabled(enabled);
        this.playButton.setEnabled(enabled);
        this.startPlusButton.setEnabled(enabled);
        this.startMinusButton.setEnabled(enabled);
        this.endPlusButton.setEnabled(enabled);
        this.endMinusButton.setEnabled(enabled);
        this.startTimeEdit.setEnabled(enabled);
        this.endTimeEdit.setEnabled(enabled);
    }

    private void saveClip(SaveClipTask task) {
        // Rejects an empty or reversed frame range, or a clip duration of 39 or less, with an
        // error dialog, and does not save.
        if (task.startFrame >= task.endFrame || task.clipDuration <= 39) {
            showClipError();
            return;
        }

        // Focus is cleared from whichever time field holds it before a dialog opens.
        if (this.startTimeEdit.isFocused()) {
            this.startTimeEdit.clearInputFocus();
        } else if (this.endTimeEdit.isFocused()) {
            this.endTimeEdit.clearInputFocus();
        }

        // The warning dialog appears only when the clip is shorter than the configured threshold
        // and the warning is enabled. Both paths end at the file-name dialog.
        boolean warning = task.clipDuration < AppSettings.getInstance().getOverwriteWarningDuration() && AppSettings.getInstance().isOverwriteWarningEnabled();
        if (warning) {
            showOverwriteDialog(task, true);
        } else {
            showFileNameDialog(task);
        }
    }

    /**
     * Fields are filled through the setters before the task runs. The task is executed with a
     * one-element String[] holding the output path.
     */
    private class SaveClipTask extends AsyncTask {
        int startFrame;
        int endFrame;
        int clipDuration;
        SoundFile soundFile;

        public SaveClipTask(SoundFile soundFile) {
            this.soundFile = soundFile;
        }

        public void setClipDuration(int clipDuration) {
            this.clipDuration = clipDuration;
        }

        public void setEndFrame(int endFrame) {
            this.endFrame = endFrame;
        }

        public void setStartFrame(int startFrame) {
            this.startFrame = startFrame;
        }

        /**
         * 构建一个新的MediaItem 对象
         *
         * @param file      输出的文件对象
         * @param baseMedia : 基准，主要是 artist album 等信息作为参考
         */
        private MediaItem buildMediaItem(File file, MediaItem baseMedia) {
            // The title is the output file name without its extension. Album, artist, year, genre
            // and album id are copied from the source item, and the duration is the clip's
            // duration, not the source's.
            MediaItem newInfo = new MediaItem();
            newInfo.setTitle(FileUtil.getName(file.getAbsolutePath(), false));
            newInfo.setAlbum(baseMedia.getAlbum());
            newInfo.setArtist(baseMedia.getArtist());
            newInfo.setYear(baseMedia.getYear());
            newInfo.setGenre(baseMedia.getGenre());
            newInfo.setAlbumId(baseMedia.getAlbumId());
            newInfo.setDuration(this.clipDuration);
            newInfo.setSize(file.length());
            newInfo.setDateTaken(file.lastModified());
            newInfo.setPath(file.getAbsolutePath());
            return newInfo;
        }

        /**
         * 开始保存裁剪音频
         *
         * @return true 保存成功
         */
        protected Boolean saveClipFile(String... fileNames) {
            // end position 要大于开始的 start position
            int numFrames = this.endFrame - this.startFrame;
            // At least one frame is always written. Example: start and end both 100 give 0, which
            // is raised to 1.
            if (numFrames <= 0) {
                numFrames = 1;
            }
            boolean saveSuccess = false;
            File outFile = new File(fileNames[0]);
            try {
                MediaItem newInfo = buildMediaItem(outFile, ActivityAudioEditor.this.music);
                OutputTarget outputTarget;
                // On API 30 and above the clip goes through a MediaStoreOutput with the source's
                // MIME type. Older versions use a FileOutput.
                if (Build.VERSION.SDK_INT >= 30) {
                    outputTarget = new MediaStoreOutput(newInfo, soundFile.getMimeType());
                } else {
                    outputTarget = new FileOutput(newInfo);
                }
                if (this.soundFile.writeClip(outputTarget, this.startFrame, numFrames)) {
                    // The library insert happens only after a successful write, so the result is
                    // true only when both steps succeed.
                    saveSuccess = MediaLibrary.insertItem(ItemBuilder.build(newInfo));
                }
            } catch (Exception e) {
                // Any exception leaves the result false, which leads to the cleanup below.
                e.printStackTrace();
            }
            if (!saveSuccess) {
                // On any failure FileUtil.delete is called on the output path.
                FileUtil.delete(outFile);
            }
            return saveSuccess;
        }

        /**
         * 显示保存结果
         *
         * @param saveSuccess 保存结果
         */
        protected void showSaveResult(Boolean saveSuccess) {
            // Controls are turned back on whatever the result. On success, listeners of the music
            // list are notified and the activity ends.
            if (ActivityAudioEditor.this.waveView != null) {
                setEditingEnabled(true);
            }
            // 保存后提示结果
            ToastUtil.show(ActivityAudioEditor.this.getApplicationContext(),
                    saveSuccess ? R.string.audio_editor_succeed : R.string.audio_editor_failed);
            if (saveSuccess) {
                AudioController.getInstance().notifyMusicListChanged();
                AndroidUtil.end(ActivityAudioEditor.this);
            }
        }

        @Override
        protected Object doInBackground(Object[] arr) {
            return saveClipFile((String[]) arr);
        }

        @Override
        protected void onPostExecute(Object object) {
            this.showSaveResult((Boolean) object);
        }

        @Override
        protected void onPreExecute() {
            setEditingEnabled(false);
        }
    }

    private void showFileNameDialog(final SaveClipTask task) {
        // Builds the name prompt. It is prefilled with a unique name built from the storage
        // directory, the source title and the source extension, and the name is shown without its
        // extension and fully selected.
        final EditText fileNameEdit = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        fileNameEdit.setSingleLine();
        EditTextStyler.setMaxLength(fileNameEdit, 120);
        KeyboardUtil.showKeyboard(fileNameEdit, this);
        ThemeManager.getInstance().applyTheme(fileNameEdit, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        String mFileExtension = getString(R.string.audio_editor_extension);
        final String mFileExtensionWithDot = FileUtil.getExtension(this.music.getPath(), true);
        fileNameEdit.setText(FileUtil.getName(FileUtil.uniquePath(StorageUtils.getStorageDirectory() + this.music.getTitle() + mFileExtensionWithDot, mFileExtension), false));
        Selection.selectAll(fileNameEdit.getText());
        final AlertDialogParams params = DialogBuilder.createParams(ActivityAudioEditor.this);
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            String fileName = EditTextStyler.getText(fileNameEdit, false);
            // An empty name shows a toast and returns without dismissing, so the dialog stays open
            // for another try.
            if (StringUtils.isEmpty(fileName)) {
                ToastUtil.show(getApplicationContext(), R.string.input_error);
                return;
            }
            // The saved clip takes the source file's extension, whatever name the user typed.
            String newPath = StorageUtils.getStorageDirectory() + fileName + mFileExtensionWithDot;
            // An existing path is refused with a toast and the dialog stays open. Otherwise, this
            // is the only place the save task is executed.
            if (FileUtil.exists(newPath)) {
                ToastUtil.show(getApplicationContext(), R.string.name_exist);
            } else {
                task.executeOnExecutor(executor, new String[]{newPath});
                dialog.dismiss();
            }

        };
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();

        params.title = getString(R.string.save);
        params.contentView = fileNameEdit;
        params.inputType = 37;
        params.positiveText = getString(R.string.save).toUpperCase();
        params.positiveListener = positiveListener;
        params.negativeText = getString(R.string.cancel).toUpperCase();
        params.negativeListener = negativeListener;
        // Hiding the keyboard on dismiss pairs with the showKeyboard call made when the prompt is
        // built.
        params.dismissListener = dialog -> KeyboardUtil.hideKeyboard(fileNameEdit, ActivityAudioEditor.this);

        AlertDialogBuilder.show(ActivityAudioEditor.this, params);
    }

    /**
     * Both buttons move on to the file-name dialog. The positive button, when overwrite is true,
     * also turns off the short-clip warning for later saves.
     */
    private void showOverwriteDialog(final SaveClipTask task, final boolean overwrite) {
        final AlertDialogParams params = DialogBuilder.createParams(ActivityAudioEditor.this);
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            if (overwrite) {
                AppSettings.getInstance().setOverwriteWarningEnabled(false);
            }
            showFileNameDialog(task);
            dialog.dismiss();
        };
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            showFileNameDialog(task);
            dialog.dismiss();
        };

        params.title = getString(R.string.audio_editor_title);
        params.message = getString(R.string.audio_editor_warning);
        params.positiveText = getString(android.R.string.yes).toUpperCase();
        params.positiveListener = positiveListener;
        params.negativeText = getString(android.R.string.no).toUpperCase();
        params.negativeListener = negativeListener;
        AlertDialogBuilder.show(this, params);
    }

    /**
     * An OK-only dialog shown when saveClip rejects the range.
     */
    private void showClipError() {
        final AlertDialogParams params = DialogBuilder.createParams(ActivityAudioEditor.this);
        params.title = getString(R.string.error);
        params.message = getString(R.string.song_clip_error);
        params.positiveText = getString(R.string.ok);
        AlertDialogBuilder.show(this, params);
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because the player is created only when an item is present.
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview pauses whenever the activity leaves the foreground.
        if (this.player.isPlaying()) {
            this.player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.player.isPlaying()) {
            this.player.pause();
        }
    }

    @Override
    public void onRepeat(View view, int stage) {
        if (view == this.previousButton) {
            if (this.player.isPlaying()) {
                this.player.rewind();
            } else {
                ToastUtil.show(this, R.string.audio_editor_no_playing);
            }
        } else if (view == this.nextButton) {
            if (this.player.isPlaying()) {
                this.player.fastForward();
            } else {
                ToastUtil.show(this, R.string.audio_editor_no_playing);
            }
        }
    }
}
