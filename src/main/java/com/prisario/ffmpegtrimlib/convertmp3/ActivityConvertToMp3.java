/*
 * Extracts the audio of a trimmed video range into an MP3 at mResultPath, using the trim view,
 * preview player and save button that VTATrimActivity provides. doOperation hands the trim start
 * to videoToMp3. videoToMp3 checks that the source has audio, shows the progress overlay, builds
 * an ffmpeg command for the range from getMinRange to getMaxRange, and runs it through
 * VTAFfmpegServiceWrapper. The wrapper's callbacks feed setOperationProgress, setOperationFinish
 * and setOperationError. showResultActivity then opens ActivityConvertSuccess with the length of
 * the clip.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.music.activity.base.BaseActivity;

import player.PlayerManager;

import app.dialog.AudioPermissionDialog;

import java.util.ArrayList;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;

import app.media.util.PermissionHelper;

import util.AppConfig;
import app.util.ListUtils;
import util.ToastUtil;

public class ActivityConvertToMp3 extends VTATrimActivity {
    private ConvertToMp3ProgressView mConvertToMp3Progress;

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return false;
    }

    /**
     * The single path is wrapped in a list because the extra is a string list; origin_total_time
     * carries the duration passed in.
     */
    public static Intent getIntent(Context context, String originPath, String resultPath, long viewDuration) {
        Intent intent = new Intent(context, ActivityConvertToMp3.class);
        ArrayList<String> originPathList = new ArrayList<>();
        originPathList.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", originPathList);

        intent.putExtra("result_path", resultPath);

        intent.putExtra("origin_total_time", viewDuration);
        return intent;
    }

    /**
     * Without storage permission no screen opens and only AudioPermissionDialog is shown.
     */
    public static void openVideoToMp3(BaseActivity activity, String originPath, String resultPath, long viewDuration, int count) {
        if (PermissionHelper.hasStoragePermission(activity)) {
            activity.startActivity(getIntent(activity, originPath, resultPath, viewDuration));
        } else {
            AudioPermissionDialog dialog = new AudioPermissionDialog();
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void bindView(View inflate, Bundle savedInstanceState) {
        super.bindView(inflate, savedInstanceState);
        if(getResources().getBoolean(R.bool.isTabProject)) {
            toolbar.setTitle(R.string.lefy_menu_video_to_mp3);
        } else {
            toolbar.setTitle(R.string.video_to_mp3);
        }
        mConvertToMp3Progress = findViewById(R.id.convert_progress_view);
        // Cancelling from the progress overlay goes through the inherited cancelOperation.
        mConvertToMp3Progress.setOnCancelMergeListener(() -> cancelOperation());
    }

    @Override
    public void dismissMergePopWindow() {
        // Undoes showMergePopWindow: the save button is enabled again and the overlay is hidden
        // with its progress reset.
        mSaveButton.setEnabled(true);
        mConvertToMp3Progress.setVisibility(View.GONE);
        mConvertToMp3Progress.setProgress(0);
    }

    @Override
    public void doOperation() {
        // Converts from the trim start; videoToMp3 takes the end from getMaxRange().
        videoToMp3(mOriginalPathList.get(0), mVideoTrimView.getMinRange());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // While a conversion is showing, back asks for confirmation through the overlay instead of
        // leaving.
        if (mConvertToMp3Progress.getVisibility() == View.VISIBLE) {
            mConvertToMp3Progress.showBackDialog();
            return;
        }

        // The result path is returned only after a save has succeeded.
        if (isSaveSuccessful) {
            Intent intent = new Intent();
            intent.putExtra("VideoTrimSavePath", mResultPath);
            setResult(RESULT_OK, intent);
        }

        isDestroy = true;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumePlay = false;
    }

    @Override
    protected void onResume() {
        // The app's music player is paused before this screen's own preview resumes.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
        resumePlay = true;
        super.onResume();
    }

    @Override
    protected void pausePlay() {
        mSeekHandler.removeMessages(1);
        // 停止播放
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // 设置播放按钮图标为“播放”
        ivPlayer.setImageResource(R.drawable.vt_vector_play);
    }

    @Override
    public void setOperationProgress(final int progress) {
        // Posted to the UI thread because the ffmpeg wrapper's callback calls this method
        // directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConvertToMp3Progress.setProgress(progress);
            }
        });
    }

    @Override
    public void showMergePopWindow() {
        // The preview pauses and save is disabled, so no second conversion can start while the
        // overlay is up.
        pausePlay();
        mSaveButton.setEnabled(false);
        mConvertToMp3Progress.setVisibility(View.VISIBLE);
        mConvertToMp3Progress.setProgress(0);
    }

    @Override
    public void showResultActivity() {
        // An empty origin list gives an empty source path; the duration is the trimmed length, so
        // a range from 5000 to 20000 gives 15000.
        ActivityConvertSuccess.open(this,
                ListUtils.size(mOriginalPathList) == 0 ? "" : mOriginalPathList.get(0),
                mResultPath, mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange());
        setResult(RESULT_OK);
    }

    public void videoToMp3(String originalPath, long duration) {
        // A source with no audio stream gets a toast and never shows the overlay.
        if (!FfmpegUtil.checkExistAudio(originalPath)) {
            ToastUtil.show(this, "File not contain audio");
            return;
        }
        showMergePopWindow();
        // The trimmed length is passed to the wrapper as an int total for its progress callbacks.
        long cutDuration = mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange();

        VTAFfmpegServiceWrapper.get().checkService();

        // The duration parameter holds the trim start that doOperation passes, and getMaxRange
        // gives the end of the range.
        String[] cmd = VtaCommoned.extractAudioMp3(originalPath, mResultPath, duration,
                mVideoTrimView.getMaxRange(), false, null);

        VTAFfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(cmd, FfmpegTaskType.COMMON_TASK), (int) cutDuration, new VTAFfmpegServiceWrapper.CutCallback() {
            @Override
            public void doFinish() {
                ActivityConvertToMp3.this.setOperationFinish();
            }

            @Override
            public void error() {
                ActivityConvertToMp3.this.setOperationError();
                if (AppConfig.debug) {
                    Log.d("ConvertLog", Log.getStackTraceString(new Throwable()));
                }
            }

            @Override
            public void progress(int i) {
                ActivityConvertToMp3.this.setOperationProgress(i);
            }
        });
    }
}
