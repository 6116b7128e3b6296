/*
 * Lists the current video's bookmarks in a right-hand scroll panel. Showing it registers for
 * bookmark events and starts a load. doInBackground stores a new bookmark when it is given one and
 * always re-queries the library; onTaskResult passes the list to the activity and rebuilds the
 * rows. A BookmarkEntry event triggers the same reload, and hiding unregisters.
 */
package video.overlay;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.List;

import app.data.BookmarkEntry;
import app.dialog2.VideoBookmarkPopup;
import app.library.MediaLibrary;
import app.media.TimeFormatter;
import bus.EventBus;
import bus.Subscribe;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import util.DensityUtil;

/**
 * The bookmarks of the current video: "Add" marks the current position; tapping a bookmark
 * seeks there, a long press offers rename and delete. Changes go to the seek bar's ticks too.
 */
public class BookmarkOverlay extends VideoOverlay {
    /**
     * Assigned in createView and emptied and refilled on every load result.
     */
    private LinearLayout list;

    public BookmarkOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected boolean isTouchBlocking() {
        return true;
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(0xe61c1c1c);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        root.addView(scrollView, new FrameLayout.LayoutParams(DensityUtil.dp2px(activity, 280), -1, Gravity.END));
        return root;
    }

    @Override
    public void show() {
        super.show();
        // Guarded because show can run again while the overlay is already registered with the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // null asks only for a reload, with no bookmark to add.
        runInBackground(null);
    }

    @Override
    public void hide() {
        // Unregistered before the base hide, so later bookmark events no longer reach this
        // overlay.
        EventBus.getDefault().unregister(this);
        super.hide();
    }

    @Override
    protected Object doInBackground(Object data) {
        // Bookmarks are stored and looked up by this item's id.
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // A VideoBookmark here comes from the Add row. It is stored before the query, so the
        // returned list already includes it.
        if (data instanceof VideoBookmark) {
            MediaLibrary.addBookmark(item.getId(), (VideoBookmark) data);
        }
        return MediaLibrary.queryBookmarks(item.getId());
    }

    @Override
    protected void onTaskResult(Object data, Object ret) {
        // doInBackground's return value: the library's bookmark list for the current item.
        final List<VideoBookmark> bookmarks = (List<VideoBookmark>) ret;
        // The activity gets the list before the rows are rebuilt, so the seek bar ticks match what
        // the panel shows.
        activity.updateBookmarks(bookmarks);
        // Rows are rebuilt from scratch on each result: the Add row first, then one row per
        // bookmark in the order the query returned.
        list.removeAllViews();
        int padding = DensityUtil.dp2px(activity, 12);
        TextView add = new TextView(activity);
        add.setId(R.id.bookmark_add);
        add.setText(R.string.bookmark_add);
        add.setTextColor(0xffffffff);
        add.setPadding(padding, padding, padding, padding);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoBookmark bookmark = new VideoBookmark();
                // The position is taken when Add is tapped, not when the panel opened. A tap at
                // 1:05 gives a bookmark at that position, named with the formatted time.
                int position = PlayerManager.getInstance().getPosition();
                bookmark.setPosition(position);
                bookmark.setName(activity.getString(R.string.bookmark_title, TimeFormatter.format(position)));
                // The item's full length is stored with the bookmark alongside its position.
                bookmark.setDuration(PlayerManager.getInstance().getCurrentItem().getDuration());
                bookmark.setTimestamp(System.currentTimeMillis());
                // Saving and re-querying go through the same task as a reload, so the result
                // rebuilds this list with the new row.
                runInBackground(bookmark);
            }
        });
        list.addView(add);
        for (final VideoBookmark bookmark : bookmarks) {
            TextView entry = new TextView(activity);
            entry.setText(bookmark.getName() + "  " + TimeFormatter.format(bookmark.getPosition()));
            entry.setTextColor(0xffffffff);
            entry.setPadding(padding, padding, padding, padding);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerManager.getInstance().seekTo(bookmark.getPosition(), false);
                }
            });
            entry.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new VideoBookmarkPopup(activity, bookmark).show(v);
                    // Returning true consumes the long press, so it does not also count as a tap
                    // that seeks.
                    return true;
                }
            });
            list.addView(entry);
        }
    }

    @Subscribe
    public void onBookmarkChanged(BookmarkEntry entry) {
        // Any bookmark change reloads the whole list, whatever the entry holds.
        runInBackground(null);
    }
}
