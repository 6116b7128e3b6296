/*
 * Resolves a VIEW intent's data URI to a file path, looks the path up in MediaLibrary off the main
 * thread, and on the main thread either starts playback or reports failure through EventBus. A
 * missing URI is reported at once on the caller's thread. Everything else goes through ThreadPool
 * and then MainThreadExecutor, so the result event always arrives on the main thread after the
 * lookup.
 */
package intent;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.ItemBuilder;
import app.event.IndexedMediaItem;
import app.library.MediaLibrary;
import bus.EventBus;
import concurrent.ThreadPool;
import player.PlayerManager;
import refresh.RefreshManager;
import util.MainThreadExecutor;

/**
 * Plays the file a VIEW intent names and reports the result as an IndexedMediaItem: 1 playing, 2
 * the file is neither in the library nor in MediaStore, 0 the intent names no file.
 */
public class IntentHandler {

    public static void handle(Context context, Intent intent) {
        // Only the application context is captured by the background task, not the context passed
        // in.
        final Context appContext = context.getApplicationContext();
        final Uri uri = intent.getData();
        if (uri == null) {
            EventBus.getDefault().post(IndexedMediaItem.create(null, 0));
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String path = getPath(appContext, uri);
                // A path that cannot be resolved skips both lookups and ends as result 2.
                MediaItem found = path == null ? null : MediaLibrary.findByPath(path);
                if (found == null && path != null) {
                    // A file MediaStore knows that the library has not listed yet is added as the scan adds it.
                    RefreshManager.getInstance().scan(path);
                    found = MediaLibrary.findByPath(path);
                }
                final MediaItem item = found;
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (item == null) {
                            EventBus.getDefault().post(IndexedMediaItem.create(null, 2));
                        } else {
                            PlayerManager.getInstance().play(ItemBuilder.toList(item), 0, 1);
                            EventBus.getDefault().post(IndexedMediaItem.create(item, 1));
                        }
                    }
                });
            }
        });
    }

    /**
     * A file URI gives its path directly. Any other URI is queried for its _data column, and a
     * null or empty cursor or a RuntimeException from the query yields null.
     */
    private static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Not a media store entry; the file cannot be found in the library.
        }
        return null;
    }
}
