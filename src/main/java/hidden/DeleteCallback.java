/*
 * Wraps up a batch delete started by HiddenMediaManager.removeMedia. With a positive count, it
 * first shows the success toast. It then hands finishDelete to DeleteRunnable on the thread pool
 * and lets the calling screen react according to its activity type. A count of zero or less does
 * nothing.
 */
package hidden;

import android.content.Context;

import com.prisario.mediaplayer.activity.ActivityRecoverVideo;
import com.prisario.music.activity.video.ActivityFilterDuplicate;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.activity.video.clean.BaseCleanVideoActivity;
import com.prisario.video.activity.ActivityDownload;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import operation.MediaOperation;

import app.data.FilterDuplicateEvent;
import app.data.ListWrapper;

import app.event.PlaybackFilter;

import util.ToastUtil;

import concurrent.ThreadPool;

class DeleteCallback extends MediaOperation.OperationListener {
    final Context context;
    /**
     * deletedItems is filled by removeMedia's per-item callback as each file succeeds, so it holds
     * only the items actually deleted. Only the clean screen receives it.
     */
    final List items;
    final List deletedItems;

    DeleteCallback(Context context, List items, List deletedItems) {
        this.context = context;
        this.items = items;
        this.deletedItems = deletedItems;
    }

    @Override
    public void onComplete(List results, int count) {
        if (count > 0) {
            ToastUtil.show(this.context, R.string.delete_succeed);
            ThreadPool.getExecutor().execute(new DeleteRunnable(this));
            Context activityContext = this.context;
            // The follow-up depends on the screen that started the delete: the player screen
            // closes, the duplicate, clean and recover screens each get an event, and the download
            // screen pauses its downloads.
            if (activityContext instanceof VideoPlayActivity) {
                ((VideoPlayActivity)activityContext).finish();
            } else if (activityContext instanceof ActivityFilterDuplicate) {
                ((ActivityFilterDuplicate)activityContext).onCustomEvent(new FilterDuplicateEvent());
            } else if (activityContext instanceof BaseCleanVideoActivity) {
                ((BaseCleanVideoActivity)activityContext).onCustomEvent(ListWrapper.create(this.deletedItems));
            } else if (activityContext instanceof ActivityRecoverVideo) {
                ((ActivityRecoverVideo)activityContext).onCustomEvent(PlaybackFilter.create(1, -100));
            } else if (activityContext instanceof ActivityDownload) {
                ((ActivityDownload)activityContext).pauseDownloads();
            }
        }

    }
}
