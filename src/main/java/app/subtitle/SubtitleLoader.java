/*
 * Both methods queue a SubtitleParseTask on the shared ThreadPool executor; the result arrives
 * later as a SubtitleLoadEvent. The second method also binds the item to a subtitle view before
 * queuing.
 */
package app.subtitle;

import concurrent.ThreadPool;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;

public abstract class SubtitleLoader {
    public static void parseSubtitleAsync(MediaItem item) {
        ThreadPool.getExecutor().execute(new SubtitleParseTask(item));
    }

    public static void parseSubtitleIntoView(MediaItem item, SubtitleView subtitleView) {
        // The view is bound to the item before parsing starts, so the item is set before the load
        // event can arrive.
        subtitleView.setMediaItem(item);
        ThreadPool.getExecutor().execute(new SubtitleParseTask(item));
    }

}
