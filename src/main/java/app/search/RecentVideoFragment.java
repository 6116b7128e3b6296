/*
 * Lists recently played videos grouped by date, with one header row per group followed by that
 * group's video rows. loadInBackground fetches the groups and also flattens all their items into
 * mediaQueue. onDataLoaded gives the groups to the adapter and toggles the empty view. Tapping a
 * row plays the item and opens the player with the flat queue; the more button opens a menu dialog
 * with the same queue. A PlaybackFilter event whose mode is not none triggers a reload.
 */
package app.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollAdapter;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoMenuDialog;

import app.media.ActivityNavigator;
import app.media.DateLabelUtils;
import app.media.VideoPreferences;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;

import util.DateUtil;
import app.util.ListUtils;

import app.library.MediaLibrary;
import bus.Subscribe;
import app.media.util.MediaSetUtil;
import image.ImageLoader;
import app.image.ImageRequest;
import math.MathUtil;
import model.MediaGroup;
import app.event.PlaybackFilter;
import player.PlayerManager;
import theme.ThemeManager;
import widget.EmptyViewHelper;

public class RecentVideoFragment extends BaseFragment {

    private MusicRecyclerView recyclerView;
    private VideoListAdapter adapter;
    private EmptyViewHelper emptyHelper;
    /**
     * Holds the items of every group, concatenated in section order. Both the menu dialog and the
     * navigator receive it as the play queue.
     */
    private List mediaQueue = new ArrayList<>();

    public static RecentVideoFragment newInstance() {
        return new RecentVideoFragment();
    }

    @Subscribe
    public void EventMediaQueue(PlaybackFilter event) {
        // Events in none mode are ignored; every other mode reloads the list.
        if (event.isNotNoneMode()) {
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected Object loadInBackground(Object arg) {
        List groups = MediaLibrary.getRecentGroups();
        // The queue is cleared first so repeated loads don't duplicate entries. For groups A with
        // 2 items and B with 3 items, the queue becomes A0, A1, B0, B1, B2.
        mediaQueue.clear();
        for (int i = 0; i < ListUtils.size(groups); i++) {
            MediaGroup groupInfo = (MediaGroup) groups.get(i);
            mediaQueue.addAll(groupInfo.getList());
        }
        return groups;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFastScrollEnabled(true);
        emptyHelper = new EmptyViewHelper(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyHelper.setEmptyImage(R.drawable.vector_no_video);
        emptyHelper.setEmptyText(((BaseActivity) activity).getString(R.string.no_recent_history_tips));
        loadData();
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        List groups = (List) data;
        adapter.setSections(groups);
        // An empty or missing group list shows the empty view; otherwise the list is shown.
        if (ListUtils.isEmpty(groups)) {
            emptyHelper.show();
        } else emptyHelper.hide();
    }


    /**
     * Flattens the sections into rows: each group takes one header row and then one row per item.
     * With groups of 2 and 3 items, position 0 is a header, 1 and 2 are videos, 3 is a header, and
     * 4 to 6 are videos.
     */
    class VideoListAdapter extends RecyclerView.Adapter implements FastScrollAdapter {

        private List sections;

        private static final int ITEM_TYPE_HEADER = 0;

        private static final int ITEM_TYPE_VIDEO = 1;


        public void setSections(List sections) {
            this.sections = sections;
            notifyDataSetChanged();
        }

        /**
         * Counts only video rows across all groups; header rows are added separately in
         * getItemCount.
         */
        public int getExtraRowCount() {
            int count = 0;
            for (int i = 0; i < ListUtils.size(sections); i++) {
                MediaGroup group = (MediaGroup) sections.get(i);
                count += group.getItemCount();
            }
            return count;
        }


        @Override
        public int getItemCount() {
            // One header per group plus all video rows: groups of 2 and 3 items give 2 + 5 = 7
            // rows.
            return ListUtils.size(sections) + getExtraRowCount();
        }

        @Override
        public int getItemViewType(int position) {
            // count tracks where the current group's header sits. Tracing position 3 with groups
            // of 2 and 3 items: the first group's header is at 0 and count advances to 3, which is
            // not below 3. The second group's header is at 3, so the result is a header.
            int count = 0;
            for (Object obj : sections) {
                MediaGroup group = (MediaGroup) obj;
                if (position == count) {
                    return ITEM_TYPE_HEADER;
                } else {
                    count += (1 + group.getItemCount());
                    if (position < count) {
                        return ITEM_TYPE_VIDEO;
                    }
                }
            }
            // Positions past the last section are reported as video rows.
            return ITEM_TYPE_VIDEO;
        }

        @Override
        public int getItemHeight(RecyclerView recyclerView, int itemViewType) {
            // Both specs are UNSPECIFIED, so the row is measured at its natural content height.
            // The row is inflated without a parent, so no parent is needed to measure one of each
            // type for the fast scroller.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View itemLayout;
            if (itemViewType == ITEM_TYPE_HEADER) {
                itemLayout = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.item_recent_video_header, null);
            } else {
                itemLayout = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null);
            }
            itemLayout.measure(widthSpec, heightSpec);
            return itemLayout.getMeasuredHeight();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == ITEM_TYPE_HEADER) {
                View v = inflater.inflate(R.layout.item_recent_video_header, parent, false);
                return new HeaderHolder(v);
            } else {
                View v = inflater.inflate(R.layout.layout_video_list_item_list, parent, false);
                return new VideoItemHolder(v);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each section takes one header row followed by its video rows
            int count = 0;
            MediaGroup mediaGroup = null;
            MediaItem mediaItem = null;
            // Trace for position 4 with groups of 2 and 3 items. In group 0, count is 0, which is
            // not 4; count becomes 1, and 4 − 1 = 3 is not below 2, so count becomes 3 and the
            // group is dropped. In group 1, count is 3, which is not 4; count becomes 4, and 0 is
            // below 3, so item 0 of group 1 is chosen.
            for (int i = 0; i < sections.size(); i++) {
                mediaGroup = (MediaGroup) sections.get(i);
                if (position == count) {
                    break;
                }
                count++;
                if (position - count < mediaGroup.getItemCount()) {
                    mediaItem = mediaGroup.getItem(position - count);
                    break;
                }
                count += mediaGroup.getItemCount();
                // Resetting mediaGroup to null means a position past every section leaves both
                // mediaGroup and mediaItem null, so nothing is bound.
                mediaGroup = null;
            }
            // A holder is bound only when its type matches what the loop found: a header holder
            // needs a group found at a header position, and a video holder needs an item. Any
            // mismatch leaves the holder's previous content unchanged.
            if (holder instanceof HeaderHolder && mediaGroup != null) {
                ((HeaderHolder) holder).bind(mediaGroup);
            } else if (holder instanceof VideoItemHolder && mediaItem != null) {
                ((VideoItemHolder) holder).bind(mediaGroup, mediaItem, position);
            }
        }


    }


    class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private TextView nameView;
        private TextView dateView;
        private TextView timeView;
        private TextView sizeView;
        private ImageView frameView;
        private ImageView moreButton;
        private ProgressBar progressBar;
        LinearLayout percentLayout;
        private MediaItem mediaItem;

        public VideoItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentLayout = itemView.findViewById(R.id.ll_percent);
            // Makes the progress container clip its children to its background outline, so the bar
            // follows the container's shape.
            percentLayout.setClipToOutline(true);
            moreButton = itemView.findViewById(R.id.image_more);
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(MediaGroup group, MediaItem mediaItem, int position) {
            this.mediaItem = mediaItem;
            this.position = position;
            // An empty path shows the unknown label instead of a display name.
            nameView.setText(TextUtils.isEmpty(mediaItem.getPath()) ? getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(mediaItem));
            sizeView.setVisibility(View.INVISIBLE);
            // A duration of 1 or less is treated as unknown. The same threshold gates the progress
            // bar below, which also keeps the division's divisor above zero.
            timeView.setText(mediaItem.getDuration() <= 1 ? getString(R.string.text_unknown) : TimeFormatter.format(mediaItem.getDuration()));
            dateView.setText(mediaItem.getDateTaken() <= 0 ? getString(R.string.text_unknown) : DateUtil.format(mediaItem.getDateTaken(), "yyyy-MM-dd"));
            if (mediaItem.getDuration() > 1 && mediaItem.getFileType() > 0 && VideoPreferences.getInstance().isResumeStatusOpen()) {
                // getFileType() is used as the amount played against getDuration(). For example,
                // 30000 of 120000 gives 25. The clamp keeps the result within 0 to 100 when the
                // played value exceeds the duration.
                int percent = MathUtil.clamp(mediaItem.getFileType() * 100 / mediaItem.getDuration(), 0, 100);
                progressBar.setProgress(percent);
                percentLayout.setVisibility(View.VISIBLE);
            } else {
                progressBar.setProgress(0);
                percentLayout.setVisibility(View.GONE);
            }

            ImageLoader.load(frameView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
        }

        @Override
        public void onClick(View v) {
            // A fresh set is built on each click. The more button opens the menu dialog for this
            // item with the whole flat queue. Any other click starts playback of the set's play
            // list at this item and then opens the player view with the flat queue.
            MediaSet set = MediaSetUtil.createAllMusicSet(activity, 1);
            if (v == moreButton) {
                VideoMenuDialog.newInstance(set, mediaItem, mediaQueue).show(((BaseActivity) activity).getSupportFragmentManager(), ((BaseActivity) activity).getClass().getName());
            } else {
                PlayerManager.getInstance().play(MediaItemUtil.getPlayList(set, mediaItem));
                ActivityNavigator.open(activity, mediaQueue, mediaItem);
            }
        }

    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(MediaGroup group) {
            // The label is chosen in priority order: today, yesterday, a formatted date when the
            // value can be formatted, and otherwise the raw date string.
            if (DateLabelUtils.isToday(group.getDate())) {
                titleView.setText(R.string.today);
            } else if (DateLabelUtils.isYesterday(group.getDate())) {
                titleView.setText(R.string.yesterday);
            } else if (DateLabelUtils.isFormattable(activity, group.getDate())) {
                titleView.setText(DateLabelUtils.formatDate(activity, group.getDate()));
            } else {
                titleView.setText(group.getDate());
            }
        }
    }

}
