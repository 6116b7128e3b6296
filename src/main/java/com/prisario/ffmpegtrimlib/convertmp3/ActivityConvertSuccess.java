/*
 * Shows the result screen after a video has been converted to audio. bindView reads the source
 * path and duration from the launching intent, uses mFilePath inherited from ExportSuccessActivity
 * as the output file, and fills in the size label and the preview. A pool thread then builds a
 * MediaItem for the output file. If the duration and size filters in AppSettings allow it, the
 * item is inserted into the media library and passed to the media scanner, and both steps copy the
 * resulting ids onto the matching items in PlayerManager. play, shareMore and goHome act on that
 * item or leave the screen.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.ffmpegtrimlib.util.TimeUtils;
import com.prisario.ffmpegtrimlib.util.Utils;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.MainActivity;
import com.lb.library.AndroidUtil;

import player.PlayerManager;

import app.audio.PlaylistUpdater;

import java.io.File;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import concurrent.ThreadPool;

import app.media.AppSettings;
import app.media.MediaItemUtil;

import theme.Theme;

import app.media.util.AppUtils;

import app.library.MediaLibrary;

import app.util.FileUtil;
import app.util.ListUtils;

public class ActivityConvertSuccess extends ExportSuccessActivity {

    /**
     * Assigned on the pool thread in bindView, so it stays null until that task reaches it; play
     * returns early while it is null, and shareMore passes whatever it holds at that moment.
     */
    private MediaItem mediaItem;
    private String mSourcePath;
    /**
     * Starts true and is cleared by either filter check on the pool thread; onDestroy sets it back
     * to true.
     */
    private boolean canAddToDataBase = true;

    @Override
    protected void bindView(View inflate, Bundle savedInstanceState) {
        super.bindView(inflate, savedInstanceState);
        mSourcePath = getIntent().getStringExtra("sourcePath");
        // Falls back to 0 when the intent has no FileDuration extra; open always puts one.
        long videoDuration = getIntent().getLongExtra("FileDuration", 0);
        // 设置相关UI
        findViewById(R.id.rl_video).setBackgroundColor(0x26FFFFFF);

        String duration = TimeUtils.formatDuration(videoDuration);
        String size = Utils.getAutoFileOrFilesSize(mFilePath);
        // The two labels are joined as "duration(size)", so a formatted duration and size text
        // become one string with the size in parentheses.
        String sizeStr = duration + "(" + size + ")";
        ((TextView) findViewById(R.id.video_size)).setText(sizeStr);
        // Glide.with rejects a destroyed activity, so the preview is only requested while this one
        // is alive and a source path was passed.
        if(mSourcePath != null && !isDestroyed() ){
            Glide.with(ActivityConvertSuccess.this)
                    .load(mSourcePath)
                    .override(200, 200)
                    .into(mVideoPreview);
        }
        long finalVideoDuration = getIntent().getLongExtra("FileDuration", 0);
        if (mFilePath != null) {
            // File reads, library insertion and scanning run on the shared pool instead of the
            // main thread.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mediaItem = new MediaItem();
                    File file = new File(mFilePath);
                    mediaItem.setPath(mFilePath);
                    // The long duration is narrowed to int here.
                    mediaItem.setDuration((int) finalVideoDuration);
                    mediaItem.setMediaMode(0);
                    mediaItem.setTitle(FileUtil.getName(mFilePath, false));
                    mediaItem.setSize(file.length());
                    mediaItem.setDateTaken(file.lastModified());
                    mediaItem.setArtist(getResources().getString(R.string.text_unknown));
                    mediaItem.setGenre(getResources().getString(R.string.text_unknown));
                    // The album is the name of the folder that holds the output file, and its id
                    // is that name's hashCode, so files in folders with the same name share an
                    // album id.
                    String parent = file.getParentFile().getName();
                    mediaItem.setAlbum(parent);
                    mediaItem.setAlbumId(parent.hashCode());
                    boolean savedDurationLimit = AppSettings.getInstance().isDurationFilterEnabled();
                    boolean savedSizeLimit = AppSettings.getInstance().isSizeFilterEnabled();
                    // Each enabled filter can veto on its own. For example, with the duration
                    // filter on, a minimum of 30000 and a clip of 12000, the item is not added
                    // even if its size passes.
                    if(savedDurationLimit && finalVideoDuration < AppSettings.getInstance().getMinDuration()) { //时长
                        canAddToDataBase = false;
                    }
                    if(savedSizeLimit && mediaItem.getSize() < AppSettings.getInstance().getMinSize()) { //大小
                        canAddToDataBase = false;
                    }
                    // mediaItem is assigned either way, so play still works when the filters keep
                    // the file out of the library.
                    if(canAddToDataBase) {
                        updateId(mediaItem);
                        updateMediaid(mediaItem);
                    }
                }
            });
        }
    }


    /**
     * Inserts the item into the library. Only on success does it resolve the source type from
     * getPath() and copy it onto the matching items held by the player.
     */
    private void updateId(MediaItem mediaItem) {

        // The id is looked up by path only after insertItems reports success, and the callback
        // copies it onto oldItem, the copy PlayerManager already holds.
        if (MediaLibrary.insertItems(ListUtils.asList(mediaItem))) {
            int mediaId = MediaLibrary.resolveId(mediaItem.getPath());
            mediaItem.setId(mediaId);
            PlayerManager.getInstance().updateItem(mediaItem, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem oldItem, MediaItem newItem) {
                    oldItem.setId(mediaItem.getId());
                }
            });

        }

    }

    /**
     * Asks the media scanner to index the file, then stores the id from the returned content URI
     * as the MediaStore id on the player's copies.
     */
    private void updateMediaid(final MediaItem mediaItem) {
        // The scan runs asynchronously; only onScanCompleted does any work.
        MediaItemUtil.scanMediaFile(ActivityConvertSuccess.this, mediaItem, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // uri is null when the scan fails, and the MediaStore id is then left unchanged.
                if (uri != null) {
                    // parseId reads the last path segment as a number, so a content URI ending in
                    // /42 gives 42, which is then narrowed to int.
                    long media_id = ContentUris.parseId(uri);
                    mediaItem.setMediaStoreId((int) media_id);
                    PlayerManager.getInstance().updateItem(mediaItem, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                        @Override
                        public void update(MediaItem oldItem, MediaItem newItem) {
                            oldItem.setMediaStoreId(mediaItem.getMediaStoreId());
                        }
                    });
                }
            }
        });
    }


    /**
     * 打开当前activity
     *
     * @param context
     */
    public static void open(Context context, String sourcePath, String mFilePath, long videoDuration) {
        // sourcePath and FileDuration are read back in bindView under these same keys.
        Intent intent = new Intent(context, ActivityConvertSuccess.class);
        intent.putExtra("FilePath", mFilePath);
        intent.putExtra("FileDuration", videoDuration);
        intent.putExtra("sourcePath", sourcePath);
        context.startActivity(intent);
    }


    @Override
    protected String getFileMimeType() {
        // The output is audio, so the inherited share and open actions use an audio MIME type.
        return "audio/*";
    }

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return false;
    }

    @Override
    public void play() {
        if(mediaItem == null) {
            return;
        }
        List<MediaItem> mediaItemList = ListUtils.asList(mediaItem);
        // Plays a one-item queue holding the converted file, then opens the music player and
        // closes this screen.
        PlayerManager.getInstance().play(mediaItemList, 0, 1);
        AndroidUtil.start(this, MusicPlayActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    public void goHome() {
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    protected void shareMore() {
        AppUtils.shareMediaItem(this, mediaItem);
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return false;
    }

    @Override
    protected void onDestroy() {
        canAddToDataBase = true;
        super.onDestroy();
    }
}
