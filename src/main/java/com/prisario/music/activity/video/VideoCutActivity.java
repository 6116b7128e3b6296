/*
 * Trims a video between two points chosen on a range bar, with preview playback on a SurfaceView.
 * The range bar works in fractions of the item's duration, and the listener callbacks turn those
 * fractions into player start and end times, seek targets and time labels. Thumbnails come from an
 * EventDispatcher into the range bar, and the controls stay disabled until onVideoReady. Save asks
 * for a file name and then runs MediaCutter. Its progress, doFinish and error callbacks drive the
 * progress dialog and the cutting flag, and a finished file is media-scanned before the share
 * dialog is shown.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import refresh.RefreshManager;

import playback.VideoPlayer;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.CutProgressDialog;
import app.dialog2.CutShareDialog;
import app.dialog2.CutVideoDialog;
import app.dialog2.VideoDialogs;

import app.media.RequestCodes;
import app.media.StorageUtils;
import app.media.TimeFormatter;

import app.media.cut.MediaCutter;

import app.media.ActivityNavigator;
import app.util.ListUtils;
import app.media.util.PermissionHelper;

import thumbnail.EventDispatcher;

import app.ad.DelayedRunner;

import theme.Theme;

import util.AppConfig;
import util.DateUtil;
import util.StatusBarUtil;
import util.ToastUtil;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnViewRangeChangedListener, VideoPlayer.Listener, View.OnClickListener, EventDispatcher.Listener, VTAFfmpegServiceWrapper.CutCallback {

    private MediaItem mediaItem;
    private boolean playerError;
    private VideoPlayer player;
    private SurfaceView surfaceView;
    private VideoCutRangeView rangeView;
    private ImageView playButton;
    private ImageView saveButton;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView selectTimeView;
    private View controlsContainer;
    private EventDispatcher cutProcessor;
    private MediaCutter cutter;
    private CutProgressDialog progressFragment;
    private String outputPath;
    private boolean cutting;

    /**
     * Ignored while cutting is true, which only progress() sets, so a second save is rejected only
     * after the first progress report. The player is paused once the cut has started.
     */
    private void startCut(String outputPath) {
        if (cutting) {
            return;
        }
        this.outputPath = outputPath;
        // The range view works in fractions from 0 to 1, scaled here by getDuration(). For
        // example, 0.25 * 80000 = 20000 and 0.75 * 80000 = 60000.
        long leftTime = (long) (rangeView.getLeftRange() * mediaItem.getDuration());
        long rightTime = (long) (rangeView.getRightRange() * mediaItem.getDuration());
        if (AppConfig.debug) {
            Log.e("VideoCutter", "leftTime:" + DateUtil.formatTime(leftTime));
            Log.e("VideoCutter", "rightTime:" + DateUtil.formatTime(rightTime));
        }
        // A new MediaCutter is made for each save and reports back to this activity through
        // progress, doFinish and error.
        cutter = new MediaCutter();
        cutter.cut(mediaItem, outputPath, leftTime, rightTime, this);
        player.pause();
    }

    /**
     * The item travels under the "video" key, which interceptBeforeSetContentView reads back.
     */
    public static void start(Activity activity, MediaItem mediaItem) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", mediaItem);
        activity.startActivity(intent);
    }

    /**
     * Turns the play, save, range bar and tap-to-toggle container on or off together. bindView
     * turns them off, and onVideoReady turns them back on.
     */
    private void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        controlsContainer.setEnabled(enabled);
    }

    private void saveCut() {
        CutVideoDialog fragment = CutVideoDialog.newInstance(mediaItem);
        fragment.setListener(new CutVideoDialog.OnNameConfirmListener() {
            @Override
            public void onNameConfirmed(String name) {
                // The typed name is appended to the cut video directory as given, with no
                // extension added here.
                String outputPath = RequestCodes.cutVideoDir + "/" + name;
                startCut(outputPath);
                // The progress dialog is created after startCut, so progress() and doFinish() skip
                // their updates while it is still null.
                progressFragment = CutProgressDialog.newInstance();
                getSupportFragmentManager().beginTransaction().add(progressFragment, null).commit();
            }
        });
        getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    @Override
    public void onPlayerError() {
        // Runs after 500 ms under the "onPlayerError" key. If the path needs a storage permission,
        // it shows the permission dialog and sets playerError, which onResume then checks.
        DelayedRunner.runDelayed("onPlayerError", new Runnable() {
            @Override
            public void run() {
                if (StorageUtils.requiresPermission(mediaItem.getPath())) {
                    VideoDialogs.showPermissionDialog(VideoCutActivity.this);
                    playerError = true;
                }
            }
        }, 500L);
    }

    @Override
    public void onRangeDragged(VideoCutRangeView view, boolean fingerUp, float range) {
        if (fingerUp) {
            int newPosition = (int) (range * mediaItem.getDuration());
            player.seekTo(newPosition, false);
        }
    }

    @Override
    public void onPositionChanged(int currentPosition) {
        // This is the inverse of the scaling in onViewRangeChanged. A position of 20000 with
        // getDuration() of 80000 gives 0.25.
        float range = currentPosition / (float) mediaItem.getDuration();
        rangeView.setPosition(range, false);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return false;
    }

    /**
     * Runs once the player has the video. It shows the full range through onViewRangeChanged with
     * fingerUp false, so the labels read 0 to the full duration while the player's start and end
     * times stay unchanged, and it leaves the player paused.
     */
    @Override
    public void onVideoReady(final MediaItem mediaItem) {
        player.togglePlay();
        onViewRangeChanged(rangeView, false, 0, 1);
        setControlsEnabled(true);
        // The minimum selectable span is 1000 units as a fraction. With getDuration() of 60000
        // that is about 0.0167.
        rangeView.setMinRange(1000 / (float) mediaItem.getDuration());
        // Posted, so the parent's size is read on a later pass of the main thread and not inside
        // this callback.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                // Fit the surface into its parent while keeping the video's aspect ratio
                View parentView = (View) surfaceView.getParent();
                int maxWidth = parentView.getWidth();
                int maxHeight = parentView.getHeight();
                int videoWidth = mediaItem.getWidth();
                int videoHeight = mediaItem.getHeight();
                int theWidth;
                int theHeight;
                // Compares aspect ratios without division. A 1080x1920 parent with a 1920x1080
                // video fails the test (1166400 < 3686400), so the width stays 1080 and the height
                // becomes 1080*1080/1920 = 607.
                if (maxWidth * videoHeight > maxHeight * videoWidth) {
                    theWidth = (int) ((float) (maxHeight * videoWidth) / videoHeight);
                    theHeight = maxHeight;
                } else {
                    theHeight = (int) ((float) (maxWidth * videoHeight) / videoWidth);
                    theWidth = maxWidth;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                params.width = theWidth;
                params.height = theHeight;
                surfaceView.setLayoutParams(params);
            }
        });
        player.pause();
    }

    @Override
    public void onThumbnailReady(int position, MediaItem item, Bitmap bitmap) {
        // The thumbnail requested by cutProcessor.load in bindView becomes the range bar's
        // background strip.
        rangeView.setScrollPaintBitmap(bitmap);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Keeps dark status bar icons whatever theme arrives.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public void onViewRangeChanged(VideoCutRangeView view, boolean fingerUp, float startRange, float endRange) {
        if (AppConfig.debug) {
            Log.e("VideoCutActivity", "onViewRangeChanged left:" + startRange + " right:" + endRange);
        }
        int startTime = (int) (startRange * mediaItem.getDuration());
        int endTime = (int) (endRange * mediaItem.getDuration());
        if (fingerUp) {
            if (player.getStartTime() != startTime) {
                player.setStartTime(startTime);
            }
            if (player.getEndTime() != endTime) {
                player.setEndTime(endTime);
            }
        }
        startTimeView.setText(TimeFormatter.format(startTime));
        endTimeView.setText(TimeFormatter.format(endTime));
        selectTimeView.setText(getString(R.string.cut_video_select_time, TimeFormatter.format(endTime - startTime)));
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // The layout draws under the status bar, set up in interceptBeforeSetContentView, so a
        // spacer is sized to the bar's height.
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));

        findViewById(R.id.title_back).setOnClickListener(this);
        saveButton = findViewById(R.id.title_save);
        saveButton.setOnClickListener(this);
        TextView nameView = findViewById(R.id.title_name);
        // mediaItem is already set here because interceptBeforeSetContentView ran before the
        // content view and this method.
        nameView.setText(mediaItem.getTitle());
        playButton = findViewById(R.id.video_cut_play);
        playButton.setOnClickListener(this);
        controlsContainer = findViewById(R.id.video_cut_container);
        controlsContainer.setOnClickListener(this);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        rangeView = findViewById(R.id.video_cut_range_view);
        rangeView.setOnViewRangeChangedListener(this);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        selectTimeView = findViewById(R.id.select_time);
        // The player gets its display later, in surfaceCreated, and reports back through the
        // Listener methods of this activity.
        player = new VideoPlayer();
        player.setListener(this);
        player.setMediaItem(mediaItem);
        setControlsEnabled(false);
        cutProcessor = new EventDispatcher();
        cutProcessor.setListener(this);
        cutProcessor.load(rangeView, mediaItem);
    }

    @Override
    public void doFinish() {
        cutting = false;
        if (progressFragment != null && progressFragment.isVisible()) {
            progressFragment.updateProgress(100);
        }
        MediaScannerConnection.scanFile(VideoCutActivity.this, new String[]{outputPath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(final String path, Uri uri) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null path means the scan failed. The error toast is shown and the
                        // activity closes.
                        if (path != null) {
                            if (progressFragment != null && progressFragment.isVisible()) {
                                progressFragment.dismissAllowingStateLoss();
                            }
                            RefreshManager.getInstance().notifyDataChanged();
                            CutShareDialog fragment = CutShareDialog.newInstance(path);
                            // State loss is allowed because the scan can finish after the activity
                            // has saved its state.
                            getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
                            fragment.setListener(new CutShareDialog.CutShareListener() {
                                @Override
                                public void onCancel(String path) {
                                    MediaItem item = new MediaItem();
                                    item.setMediaMode(1);
                                    item.setPath(path);
                                    ActivityNavigator.open(VideoCutActivity.this, ListUtils.asList(item), item);
                                    AndroidUtil.end(VideoCutActivity.this);
                                }

                                @Override
                                public void onConfirm() {
                                    AndroidUtil.end(VideoCutActivity.this);
                                }
                            });
                        } else {
                            ToastUtil.show(VideoCutActivity.this, R.string.video_cut_error);
                            AndroidUtil.end(VideoCutActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void error() {
        cutting = false;
        if (progressFragment != null && progressFragment.isAdded()) {
            progressFragment.dismissAllowingStateLoss();
        }
        ToastUtil.show(VideoCutActivity.this, R.string.video_cut_error);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Runs before the content view exists. It keeps the screen on, lays the content out full
        // screen behind the system bars and loads mediaItem before bindView needs it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        mediaItem = getIntent().getParcelableExtra("video");
        if (mediaItem == null) {
            // With no item in the intent, a default item built with 1 is used so bindView still
            // has something to read.
            mediaItem = MediaItem.createDefault(1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_save:
                saveCut();
                break;
            case R.id.video_cut_play:
                player.togglePlay();
                break;
            case R.id.video_cut_container:
                // A tap on the video area goes to switchPlayState, and the play icon goes to
                // togglePlay.
                player.switchPlayState();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        cutProcessor.release();
        VTAFfmpegServiceWrapper.get().killTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playerError is set only by onPlayerError's permission branch. On return, the screen
        // closes if storage permission is still missing.
        if (playerError && !PermissionHelper.hasStoragePermission(this)) {
            finish();
        }
    }

    @Override
    public void progress(int percent) {
        cutting = true;
        if (progressFragment != null && progressFragment.isVisible() && percent > 0) {
            progressFragment.updateProgress(percent);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws on this surface as soon as it exists.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
