/*
 * Static helpers for starting, probing and playing network media. startDownload validates a URL
 * and builds a DownloadFile. On the thread pool it checks stored downloads and the media library,
 * then inserts the record and opens the download screen; dialogs are posted back through
 * MainThreadExecutor. fetchFileSize, loadThumbnail and scanMedia asynchronously fill in an item's
 * size, a view's thumbnail or an item's media store id. playUrl builds a one-item play queue for a
 * URL and can record it in watch history.
 */
package app.download;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.ActivityDownload;
import com.prisario.video.entity.DownloadFile;
import com.prisario.video.entity.WatchItem;

import refresh.RefreshManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import media.video.hdplayer.videoplayer.R;

import event.DataChangedEvent;

import app.dialog2.VideoDialogs;

import app.media.ActivityNavigator;
import app.media.StorageUtils;

import app.library.MediaLibrary;

import concurrent.ThreadPool;
import video.dialogs.AlreadyDownloadedDialog;
import video.dialogs.DownloadExistsDialog;

import app.audio.AudioController;
import app.audio.PlayQueueUtils;

import util.MainThreadExecutor;
import app.util.ListUtils;
import util.ToastUtil;
import app.util.FileUtil;
import util.AppConfig;

import files.MediaFileMover;

import app.history.WatchHistoryManager;

import app.scan.MetadataHelper;

public abstract class DownloadUtils {
    /**
     * A path counts as locked when its companion ".tmp" file exists and cannot be written.
     */
    public static boolean isLocked(String str) {
        File file = new File(str + ".tmp");
        return file.exists() && !file.canWrite();
    }

    public static void startDownload(BaseActivity activity, String url) {
        if (!VideoDialogs.isUrl(url)) {
            ToastUtil.show(activity, R.string.dialog_network_input_tips);
        } else {
            DownloadFile file = new DownloadFile();
            file.setUrl(url);
            // The title is the URL with a leading http scheme rewritten to https.
            file.setTitle(toHttps(file.getUrl()));
            String name = url.substring(url.lastIndexOf("/"));
            file.setSavePath(StorageUtils.getDownloadPath() + name);
            file.setDownloadDate(System.currentTimeMillis());
            file.setDownloadState(1);
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean ok = true;
                    // Runs off the main thread because it queries stored downloads, the file
                    // system and the media library.
                    DownloadFile f = MediaFileMover.findByUrl(url);
                    if (f != null) {
                        if (f.getDownloadState() != 3) {
                            // an unfinished download for this url already exists
                            ok = false;
                            MainThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadExistsDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                                }
                            });
                        } else if (FileUtil.exists(f.getSavePath())) {
                            MediaItem item = MediaLibrary.findByPath(f.getSavePath());
                            if (item != null && item.getMediaMode() == 1 && (item.isNetworkItem() || item.getLrcPosition() == 0)) {
                                MainThreadExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlreadyDownloadedDialog.newInstance(f.getSavePath()).show(activity.getSupportFragmentManager(), null);
                                    }
                                });
                                // Returns before the insert, so no record is written.
                                return;
                            }
                        }
                    }
                    if (ok) {
                        // Reached for a new URL or for a state-3 record that did not block; the
                        // delete call runs before the insert.
                        MediaFileMover.delete(ListUtils.asList(file));
                        String savePath = FileUtil.resolvePath(file.getSavePath(), null);
                        // When the target's ".tmp" companion is not writable, a numbered variant
                        // of the path is used instead.
                        if (isLocked(savePath)) {
                            savePath = uniqueFilePath(savePath);
                        }
                        file.setSavePath(savePath);
                        // The download screen opens only when the insert reports success.
                        if (MediaFileMover.insert(ListUtils.asList(file))) {
                            ActivityDownload.start(activity, true, true);
                        }
                    }
                }
            });
        }
    }

    public static String toHttps(String url) {
        return isHttpUrl(url) ? url.replaceFirst("(?i)^http://", "https://").replaceFirst("(?i)^http:", "https:") : url;
    }


    /**
     * Maps 4 to the paused label and 5 to the error label; every other state, unknown values
     * included, maps to the waiting label.
     */
    public static int getStateResId(int state) {
        if (state != 4) {
            return state != 5 ? R.string.video_download_state_wait : R.string.video_download_state_error;
        }
        return R.string.video_download_state_pause;
    }

    /**
     * Sends a HEAD request so only headers are fetched. The size is set on the item from the
     * worker thread after this method has returned. On any exception, or when the server sends no
     * length, the item gets -1. The long getter is only called on API 24 and later.
     */
    public static void fetchFileSize(final String url, final MediaItem item) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long length = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    connection.connect();
                    length = Build.VERSION.SDK_INT >= 24 ? connection.getContentLengthLong() : connection.getContentLength();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item.setSize(length);
            }
        });
    }

    /**
     * Grabs the frame at time 0, scales it to 108 by 72 pixels and keeps an RGB_565 copy at two
     * bytes per pixel. The full-size frame is recycled, and the view is set only on the main
     * thread. A null frame leaves the view as it was.
     */
    public static void loadThumbnail(final String url, final ImageView imageView) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(url, new HashMap());
                    Bitmap bitmap = retriever.getFrameAtTime(0);
                    if (bitmap != null) {
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 108, 72, true).copy(Bitmap.Config.RGB_565, false);
                        bitmap.recycle();
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap2);
                            }
                        });
                    }
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inserts a counter between name and extension, starting at 1 and stopping at the first path
     * that does not exist. With an extension of ".mp4", "/d/clip.mp4" tries "/d/clip1.mp4", then
     * "/d/clip2.mp4". A path ending in the separator is returned as is.
     */
    public static String uniqueFilePath(String path) {
        if (path.endsWith(File.separator)) {
            return path;
        }
        String ext = FileUtil.getExtension(path, true);
        String name = path.substring(0, path.length() - ext.length());
        int i = 1;
        while (true) {
            String str = name + i + ext;
            if (!new File(str).exists()) {
                return str;
            }
            i++;
        }
    }

    /**
     * Parses metadata key 9 as an int. A failed data source, a missing value and a non-numeric
     * value all end in -1, and the retriever is released in finally on both paths.
     */
    public static int getDuration(MediaItem item) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            MetadataHelper.setDataSource(retriever, item);
            return Integer.parseInt(retriever.extractMetadata(9));
        } catch (Exception e) {
            AppConfig.log("getMediaFileDutation", e);
            return -1;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }


    /**
     * Stores the item's path, title and the current time as one watch entry, then dispatches a
     * DataChangedEvent through AudioController; playUrl calls it from the thread pool.
     */
    private static void saveWatchHistory(MediaItem mediaItem) {
        WatchItem watchItem = new WatchItem();
        watchItem.setUrl(mediaItem.getPath());
        watchItem.setName(mediaItem.getTitle());
        watchItem.setWatchTime(System.currentTimeMillis());
        WatchHistoryManager.insert(ListUtils.asList(watchItem));
        AudioController.getInstance().dispatchCustomEvent(new DataChangedEvent());
    }

    /**
     *
     * 判断给出的URL地址是不是HTTP协议的地址
     */
    public static boolean isHttpUrl(String httpUrl) {
        return "http".equalsIgnoreCase(Uri.parse(httpUrl).getScheme());
    }

    public static void scanMedia(Context context, final MediaItem mediaItem) {
        // The MIME type passed is a wildcard chosen by isAudio, so the scanner treats the file as
        // audio or video.
        MediaScannerConnection.scanFile(context, new String[]{mediaItem.getPath()}, new String[]{mediaItem.isAudio() ? "audio/*" : "video/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // A null uri means the file was not added to the media store, and the item is left
                // untouched.
                if (uri != null) {
                    // The row id parsed from the content URI is narrowed to int for
                    // setMediaStoreId.
                    int id = (int) ContentUris.parseId(uri);
                    mediaItem.setMediaStoreId(id);
                    MediaLibrary.updateItems(ListUtils.asList(mediaItem));
                    RefreshManager.getInstance().refresh();
                }
            }
        });
    }

    public static void playUrl(final Context context, final String url, final boolean saveHistory) {
        String title = url;
        if (VideoDialogs.isUrl(title)) {
            // Builds an in-memory item rather than looking one up in the library; its size is
            // filled in later by fetchFileSize's background request.
            final MediaItem item = new MediaItem();
            item.setId(-7);
            item.setPlayCount(2);
            item.setPath(title);
            item.setMediaMode(1);
            item.setLastPlayed(System.currentTimeMillis());
            fetchFileSize(url, item);
            item.setTitle(FileUtil.getNameFromUrl(url));

            // Opens the player only when PlayQueueUtils builds a non-empty queue from the item;
            // otherwise a toast is shown. Watch history is still saved in either case when
            // saveHistory is set.
            if (PlayQueueUtils.createQueue(item).isEmpty()) {
                ToastUtil.show(context, R.string.list_is_empty);
            } else {
                ActivityNavigator.open(context, ListUtils.asList(item), item);
            }
            if (saveHistory) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveWatchHistory(item);
                    }
                });
            }
        } else {
            ToastUtil.show(context, R.string.dialog_network_input_tips);
        }
    }
}
