/*
 * Ties a range picker to a MediaPlayer preview: TrimRange turns the range view's fractions into
 * milliseconds, which are shown as text and used to bound playback. The player is prepared
 * asynchronously from the first source path, and the prepared flag gates every use of it. While
 * the preview plays, mSeekHandler polls every 100 ms to move the position marker and stops
 * playback at the range end. The save button hands off to the subclass's doOperation, which
 * reports back through setOperationProgress, setOperationFinish and setOperationError. onDestroy
 * stops the polling, the operation and the player.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;

import app.media.TimeFormatter;
import media.video.hdplayer.videoplayer.R;

/**
 * Base of the trim screens: previews the source video, lets the user choose a range, and runs the
 * subclass's operation on it (doOperation) with its progress, finish and error reported back.
 * Extras: "origin_path_list", "result_path", "origin_total_time".
 */
public abstract class VTATrimActivity extends BaseActivity implements VideoCutRangeView.OnViewRangeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener {

    protected Toolbar toolbar;
    protected View mSaveButton;
    protected ImageView ivPlayer;
    protected TrimRange mVideoTrimView;
    protected MediaPlayer mMediaPlayer;
    protected ArrayList<String> mOriginalPathList;
    protected String mResultPath;
    protected boolean isSaveSuccessful;
    protected boolean isDestroy;
    protected boolean resumePlay;
    private TextView rangeText;
    private boolean prepared;

    /** Message 1 moves the preview's position along and stops it at the range's end. */
    protected final Handler mSeekHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mMediaPlayer == null || !prepared || !mMediaPlayer.isPlaying()) {
                return;
            }
            int position = mMediaPlayer.getCurrentPosition();
            if (position >= mVideoTrimView.getMaxRange()) {
                pausePlay();
                // Seeking back means the next play starts from the range start.
                mMediaPlayer.seekTo((int) mVideoTrimView.getMinRange());
            } else {
                mVideoTrimView.view.setPosition(position / (float) mVideoTrimView.total, false);
                sendEmptyMessageDelayed(1, 100);
            }
        }
    };

    /** The chosen range in ms, from the range view's fractions of the total time. */
    protected static class TrimRange {
        final VideoCutRangeView view;
        final long total;

        TrimRange(VideoCutRangeView view, long total) {
            this.view = view;
            this.total = total;
        }

        /**
         * The view's fraction times the total time, truncated: a left range of 0.25 of 60000 ms
         * gives 15000. A missing total gives 0, so both ends are 0.
         */
        public long getMinRange() {
            return (long) (view.getLeftRange() * total);
        }

        public long getMaxRange() {
            return (long) (view.getRightRange() * total);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vta_trim;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mOriginalPathList = getIntent().getStringArrayListExtra("origin_path_list");
        if (mOriginalPathList == null) {
            mOriginalPathList = new ArrayList<>();
        }
        mResultPath = getIntent().getStringExtra("result_path");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mSaveButton = findViewById(R.id.vta_save);
        mSaveButton.setOnClickListener(this);
        ivPlayer = findViewById(R.id.vta_play);
        ivPlayer.setOnClickListener(this);
        rangeText = findViewById(R.id.vta_range_text);
        VideoCutRangeView rangeView = findViewById(R.id.vta_range);
        rangeView.setOnViewRangeChangedListener(this);
        mVideoTrimView = new TrimRange(rangeView, getIntent().getLongExtra("origin_total_time", 0));
        // Fills the range text once before any drag; the method ignores the fractions passed in
        // and reads the current ones from the view.
        onViewRangeChanged(rangeView, false, 0, 1);
        ((SurfaceView) findViewById(R.id.vta_surface)).getHolder().addCallback(this);
        // Always created, so mMediaPlayer stays non-null until onDestroy releases it; without a
        // source path prepared stays false and play clicks do nothing.
        mMediaPlayer = new MediaPlayer();
        if (!mOriginalPathList.isEmpty()) {
            try {
                mMediaPlayer.setDataSource(mOriginalPathList.get(0));
                // Set before prepareAsync so the prepared callback cannot be missed.
                mMediaPlayer.setOnPreparedListener(mp -> prepared = true);
                mMediaPlayer.prepareAsync();
            } catch (Exception ignored) {
                // Without a preview the range can still be chosen and converted.
            }
        }
    }

    @Override
    public void onViewRangeChanged(VideoCutRangeView view, boolean fingerUp, float startRange, float endRange) {
        rangeText.setText(TimeFormatter.format(mVideoTrimView.getMinRange()) + " - "
                + TimeFormatter.format(mVideoTrimView.getMaxRange()));
    }

    @Override
    public void onRangeDragged(VideoCutRangeView view, boolean fingerUp, float range) {
        // Seeks only when the finger lifts, to the dragged fraction of the total: 0.4 of 60000 ms
        // seeks to 24000.
        if (fingerUp && prepared) {
            mMediaPlayer.seekTo((int) (range * mVideoTrimView.total));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vta_save) {
            doOperation();
        } else if (v.getId() == R.id.vta_play) {
            if (prepared && mMediaPlayer.isPlaying()) {
                pausePlay();
            } else if (prepared) {
                // Playing from before the range start jumps to the start first. A position at or
                // past the range end starts anyway, and the first poll pauses and seeks back to
                // the start.
                if (mMediaPlayer.getCurrentPosition() < mVideoTrimView.getMinRange()) {
                    mMediaPlayer.seekTo((int) mVideoTrimView.getMinRange());
                }
                mMediaPlayer.start();
                ivPlayer.setImageResource(R.drawable.vt_vector_pause);
                // Starts the polling loop that ends the preview at the range end.
                mSeekHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Attaches the surface as soon as it exists, even while the player may still be
            // preparing.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Stops the running operation; the screen goes back to choosing a range. */
    protected void cancelOperation() {
        // Kills the task through VTAFfmpegServiceWrapper and closes the progress window;
        // isSaveSuccessful is left unchanged.
        VTAFfmpegServiceWrapper.get().killTask();
        dismissMergePopWindow();
    }

    public void setOperationFinish() {
        isSaveSuccessful = true;
        dismissMergePopWindow();
        // The success flag is set either way, but the result screen opens only while isDestroy is
        // false.
        if (!isDestroy) {
            showResultActivity();
        }
    }

    public void setOperationError() {
        dismissMergePopWindow();
        // The progress window closes and the range screen stays open.
        util.ToastUtil.show(this, R.string.video_cut_error);
    }

    protected abstract void pausePlay();

    public abstract void doOperation();

    public abstract void showMergePopWindow();

    public abstract void dismissMergePopWindow();

    public abstract void setOperationProgress(int progress);

    public abstract void showResultActivity();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending polls before releasing the player keeps the handler from calling into a
        // released MediaPlayer; nulling the field makes surfaceCreated and the handler skip it.
        mSeekHandler.removeMessages(1);
        VTAFfmpegServiceWrapper.get().killTask();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
