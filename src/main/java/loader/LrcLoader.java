/*
 * Keeps per-song lyric and per-video subtitle choices in the "lyric_paths" SharedPreferences, and
 * binds LyricViews to songs. load records each view's current item in views and starts a
 * LyricRequest whose result is applied only if the view still shows that item. setLyric,
 * updateLyricPath and renameLyricFile change the stored paths and then call reload, which loads
 * again every view showing the affected path.
 */
package loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import app.lyric.request.LyricRequest;
import app.lyric.request.LyricRequestListener;
import app.lyric.request.LyricRequestManager;
import app.util.FileUtil;
import lyric.LyricSource;
import util.AppHolder;
import util.MainThreadExecutor;

/**
 * Which lyric file belongs to which song, and loading it into lyric views. A chosen file is kept
 * under "lrc:" + the song's path (subtitles under "subtitle:"); without one, an .lrc of the same
 * name beside the song is used. Views showing a song reload when its file changes.
 */
public class LrcLoader {
    /**
     * Weak keys let a discarded view drop out of the map without an explicit unbind. The value is
     * the item the view last asked for.
     */
    private static final Map<LyricView, MediaItem> views = new WeakHashMap<>();

    private static SharedPreferences getPreferences() {
        return AppHolder.getInstance().getContext().getSharedPreferences("lyric_paths", Context.MODE_PRIVATE);
    }

    /**
     * The chosen file while it exists, else the .lrc of the same name beside the song.
     */
    public static String getLyricPath(MediaItem item) {
        String path = getPreferences().getString("lrc:" + item.getPath(), null);
        // A stored path whose file is gone is ignored rather than removed, and the fallback is
        // used.
        if (path != null && new File(path).isFile()) {
            return path;
        }
        String songPath = item.getPath();
        return songPath == null ? null : new File(FileUtil.getParent(songPath), FileUtil.getName(songPath, false) + ".lrc").getAbsolutePath();
    }

    public static void load(final LyricView view, final MediaItem item) {
        // Recorded before the request starts, so a later load on the same view makes canHandle
        // refuse this request's result.
        views.put(view, item);
        if (item == null) {
            view.setLyricSource(null);
            return;
        }
        LyricRequestManager.load(new LyricRequest(item), new LyricRequestListener() {
            @Override
            public void onLyricRequest(LyricRequest request) {
            }

            @Override
            public void onLyricResult(LyricRequest request, LyricSource source) {
                view.setLyricSource(source);
            }

            @Override
            public boolean canHandle(LyricRequest request) {
                // Compares by identity: the result applies only while the view's latest item is
                // this exact object.
                return views.get(view) == request.getItem();
            }
        });
    }

    /**
     * A song's lyric file, or a video's subtitle; null goes back to the file beside it.
     */
    public static void setLyric(MediaItem item, String path) {
        if (!item.isAudio()) {
            setSubtitlePath(item, path);
            return;
        }
        item.setLrcPath(path);
        save("lrc:" + item.getPath(), path);
        reload(item.getPath());
    }

    public static void setSubtitlePath(MediaItem item, String path) {
        savePath(item.getPath(), path);
    }

    public static void savePath(String key, String path) {
        save("subtitle:" + key, path);
    }

    private static void save(String key, String path) {
        // A null path deletes the key instead of storing null, and apply writes the change
        // asynchronously.
        if (path == null) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, path).apply();
        }
    }

    private static void reload(String songPath) {
        // Iterates over a copy because load writes back into views during the loop.
        for (Map.Entry<LyricView, MediaItem> entry : new WeakHashMap<>(views).entrySet()) {
            if (entry.getValue() != null && songPath.equals(entry.getValue().getPath())) {
                load(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * After oldPath was deleted or moved to newPath (null when deleted), the song chosen with it
     * follows; done then runs on the main thread.
     */
    public static void updateLyricPath(String musicPath, String oldPath, String newPath, Runnable done) {
        String key = "lrc:" + musicPath;
        // Only a choice that pointed exactly at oldPath is moved. With newPath null, the key is
        // removed by save.
        if (oldPath.equals(getPreferences().getString(key, null))) {
            save(key, newPath);
        }
        if (musicPath != null) {
            reload(musicPath);
        }
        MainThreadExecutor.getInstance().post(done);
    }

    /**
     * After a file named oldName was renamed to newPath in the same folder, the songs (type 0) or
     * videos (type 1) chosen with it follow; done then runs on the main thread.
     */
    public static void renameLyricFile(int type, String oldName, String newPath, Runnable done) {
        String prefix = type == 0 ? "lrc:" : "subtitle:";
        // The old path is oldName inside newPath's parent as FileUtil.getParent gives it, and
        // every stored choice equal to it is rewritten.
        String oldPath = new File(FileUtil.getParent(newPath), oldName).getAbsolutePath();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix) && oldPath.equals(entry.getValue())) {
                save(entry.getKey(), newPath);
                // The key minus its prefix is the song or video path, so views showing that item
                // reload.
                reload(entry.getKey().substring(prefix.length()));
            }
        }
        MainThreadExecutor.getInstance().post(done);
    }
}
