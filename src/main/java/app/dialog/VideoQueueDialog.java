/*
 * Shows the current play queue in a dialog on the video side, with a title giving the play mode
 * and position, and rows that can be played, removed, favourited or dragged into a new order.
 * onCreateView builds and themes the list, fills it by calling the event handlers directly, and
 * only then registers with the EventBus; onDestroyView undoes the registration. PlaybackFilter
 * events reload the adapter from PlayerManager, and track changes refresh only each row's
 * highlight through a payload rebind. Drags swap entries in both the adapter list and
 * PlayerManager. Releasing a dragged row redraws the list and posts a PlaybackFilter that this
 * dialog also receives.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.view.PlayStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import player.PlayerManager;
import app.player.PlayLists;
import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;
import playback.PlayModeChangedEvent;
import app.media.ActivityNavigator;
import app.media.util.MediaDisplayUtil;

import app.request.DeleteRequestBuilder;
import bus.EventBus;
import bus.Subscribe;
import app.playmode.PlayMode;
import app.playmode.PlayModeUtils;
import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;
import theme.ThemeManager;
import app.util.ListUtils;
import util.ScreenUtils;
import util.ToastUtil;

public class VideoQueueDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private ImageView modeView;
    private LinearLayoutManager layoutManager;
    private VideoQueueAdapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * Refreshes every row. RecyclerView rejects notifyDataSetChanged while it is computing a
     * layout, so in that case the runnable reposts itself 100 ms later. Removing pending callbacks
     * first keeps at most one retry queued.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            }
        }
    };

    public static VideoQueueDialog newInstance() {
        return new VideoQueueDialog();
    }

    /**
     * Rebuilds the title from the play mode and appends the 1-based position of the current track.
     * With 12 rows and current index 0 it reads "(1/12)"; an empty list reads "(0/0)". It relies
     * on modeView, titleView and adapter, so it may run only after onCreateView has set them.
     */
    private void updateTitle() {
        PlayMode mode = PlayerManager.getInstance().getPlayMode();
        modeView.setImageResource(PlayModeUtils.getModeIcon(mode));
        titleView.setText(PlayModeUtils.getModeTitle(mode));

        int count = adapter.getItemCount();
        int index = count == 0 ? 0 : PlayerManager.getInstance().getCurrentIndex() + 1;
        titleView.append(" (" + index + "/" + count + ")");
    }

    /**
     * Uses 60% of the screen width, e.g. 432 px on a 720 px wide screen; newConfig is not
     * consulted.
     */
    @Override
    protected int getDialogWidth(Configuration newConfig) {
        return (int) (0.6f * ScreenUtils.getScreenWidth(activity));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_queue_list, container, false);
        titleView = view.findViewById(R.id.current_list_title);
        modeView = view.findViewById(R.id.current_list_mode);
        modeView.setOnClickListener(this);
        view.findViewById(R.id.current_list_save).setOnClickListener(this);
        // The save button is hidden when the item currently playing is repeated.
        boolean isRepeatedItem = AudioController.getInstance().getCurrentItem().isRepeated();
        view.findViewById(R.id.current_list_save).setVisibility(isRepeatedItem ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.current_list_delete).setOnClickListener(this);
        view.findViewById(R.id.current_list_close).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.current_list_listview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoQueueAdapter();
        recyclerView.setAdapter(adapter);
        // Long-press drag is off, so a drag starts only from the handle's touch listener in
        // VideoQueueHolder.onTouch.
        ItemTouchCallback touchCallback = new ItemTouchCallback(null);
        touchCallback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Fills the list, title and highlight before registering. The adapter must exist first,
        // because onMusicListChanged skips the reload while it is null.
        onMusicListChanged(PlaybackFilter.create(1, -9));
        onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        // Brings the playing item into view once, when the dialog opens.
        layoutManager.scrollToPosition(PlayerManager.getInstance().getCurrentIndex());
        ThemeManager.getInstance().applyTheme(view);
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        List<MediaItem> items;
        switch (v.getId()) {
            case R.id.current_list_mode:
                // Switches to the next play mode and shows the new mode's title as a toast.
                PlayerManager.getInstance().setPlayMode(PlayModeUtils.getNextMode());
                ToastUtil.show(activity, PlayModeUtils.getModeTitle(PlayerManager.getInstance().getPlayMode()));
                break;
            // Only non-network items are passed on to VideoPlayListActivity. A queue made only of
            // network items shows add_list_error instead.
            case R.id.current_list_save:
                if (adapter.getItemCount() > 0) {
                    items = new ArrayList<>();
                    for (MediaItem data : adapter.items) {
                        if (!data.isNetworkItem()) {
                            items.add(data);
                        }
                    }
                    if (!items.isEmpty()) {
                        VideoPlayListActivity.startWithItems(activity, items);
                    } else {
                        ToastUtil.show(activity, R.string.add_list_error);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
            case R.id.current_list_delete:
                if (adapter.getItemCount() > 0) {
                    // Deletion of the -9 set goes through a confirming CommonDialog. The cast on
                    // the next line requires the host to be a BaseActivity.
                    CommonDialog dialog = CommonDialog.newInstanceWithData(4, new DeleteRequestBuilder().withSet(new MediaSet(-9)));
                    dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
            case R.id.current_list_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Subscribe
    public void onModeChanged(PlayModeChangedEvent event) {
        updateTitle();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // adapter is null until onCreateView runs. An event without an item leaves the
        // highlighted row as it is.
        if (adapter == null || event.getItem() == null) {
            return;
        }
        // Rebinds each row with a payload so only its highlight changes, then updates the position
        // in the title.
        adapter.refreshSelect();
        updateTitle();
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter event) {
        // Only events matching -9 reload the rows, using whatever list PlayerManager.getPlayList
        // returns.
        if (event.matches(-9)) {
            if (adapter != null) {
                adapter.setItems(PlayerManager.getInstance().getPlayList());
                updateTitle();
            }
        }
        // This check runs for every event. Once the queue is empty and the event passes
        // isNotNoneMode, the list type is reset to PlayLists.none() and the dialog closes.
        if (AudioController.getInstance().getQueueSize() < 1) {
            if (event.isNotNoneMode()) {
                PlayerManager.getInstance().setListType(PlayLists.none());
                dismiss();
            }
        }
    }

    /**
     * Holds the rows shown and, as the ItemMoveListener, applies drag swaps. items stays null
     * until the first setItems, and until then getItemCount reports 0.
     */
    private class VideoQueueAdapter extends RecyclerView.Adapter<VideoQueueHolder> implements ItemMoveListener {
        private List<MediaItem> items;
        private LayoutInflater inflater = LayoutInflater.from(activity);

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items == null)
                return;
            // Out-of-range positions are ignored. A valid swap is applied to this list and
            // mirrored into PlayerManager so playback order matches the rows. The title is
            // refreshed because the current item's position may have changed.
            if (fromPosition < getItemCount() && toPosition < getItemCount() && fromPosition > -1 && toPosition > -1) {
                Collections.swap(items, fromPosition, toPosition);
                PlayerManager.getInstance().moveItem(fromPosition, toPosition);
                updateTitle();
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public VideoQueueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoQueueHolder(inflater.inflate(R.layout.dialog_queue_list_item, parent, false));
        }

        void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void refreshSelect() {
            // The "updateSelect" payload routes each row to the payload overload of
            // onBindViewHolder, which updates only the highlight.
            notifyItemRangeChanged(0, getItemCount(), "updateSelect");
        }

        @Override
        public void onBindViewHolder(VideoQueueHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(VideoQueueHolder holder, int position, List<Object> payloads) {
            // Any payload means a highlight refresh only. With none, the super call falls through
            // to the full bind above.
            if (ListUtils.size(payloads) > 0) {
                holder.updateSelectState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    /**
     * One queue row. It handles taps on the row and on its favourite and remove buttons, plus
     * touches on the drag handle, and gets drag start and end callbacks as an ItemDragListener.
     */
    private class VideoQueueHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener, View.OnTouchListener {
        TextView titleView;
        TextView artistView;
        PlayStateView stateView;
        MediaItem item;
        ImageView dragView;
        ImageView favoriteView;
        ImageView removeView;

        VideoQueueHolder(View itemView) {
            super(itemView);
            dragView = itemView.findViewById(R.id.current_list_drag);
            favoriteView = itemView.findViewById(R.id.current_list_favorite);
            removeView = itemView.findViewById(R.id.current_list_remove);
            titleView = itemView.findViewById(R.id.current_list_music_title);
            artistView = itemView.findViewById(R.id.current_list_item_artist);
            stateView = itemView.findViewById(R.id.music_item_state);
            favoriteView.setOnClickListener(this);
            removeView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            dragView.setOnTouchListener(this);
            // The theme is applied once, when the holder is created, not on each bind.
            ThemeManager.getInstance().applyTheme(itemView, VideoQueueDialog.this);
        }

        /**
         * Called when a drag ends. It restores full opacity and refreshes all rows, deferring the
         * refresh if a layout is in progress. It then posts a PlaybackFilter that this dialog's
         * onMusicListChanged also receives, which reloads the rows from PlayerManager.
         */
        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            refreshRunnable.run();
            EventBus.getDefault().post(PlaybackFilter.create(0, -9));
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged; onItemClear restores it.
            itemView.setAlpha(0.6f);
        }

        public void bind(final MediaItem item) {
            this.item = item;
            // The title comes from MediaDisplayUtil.getDisplayName rather than the item's raw
            // title.
            this.titleView.setText(MediaDisplayUtil.getDisplayName(item));
            // When the artist is null or empty the line is hidden, and any earlier text is left in
            // place on a recycled row.
            if (TextUtils.isEmpty(item.getArtist())) {
                artistView.setVisibility(View.GONE);
            } else {
                artistView.setVisibility(View.VISIBLE);
                artistView.setText(item.getArtist());
            }
            favoriteView.setSelected(item.isFavorite());
            updateSelectState();
        }

        public void updateSelectState() {
            // A row counts as playing when its adapter position equals PlayerManager's current
            // index, so the highlight follows positions rather than items.
            boolean isPlaying = getAdapterPosition() == PlayerManager.getInstance().getCurrentIndex();
            if (isPlaying) {
                titleView.setSelected(true);
                artistView.setSelected(true);
                stateView.setVisibility(true);
            } else {
                titleView.setSelected(false);
                artistView.setSelected(false);
                stateView.setVisibility(false);
            }
            // The favourite button shows only on the playing row, and only for an item that is
            // neither a network item nor repeated.
            if (isPlaying && !item.isNetworkItem() && !item.isRepeated()) {
                favoriteView.setVisibility(View.VISIBLE);
            } else {
                favoriteView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere on the row other than the two buttons opens the tapped item within
            // the whole play list.
            if (v == removeView) {
                PlayerManager.getInstance().removeItem(item);
            } else if (favoriteView == v) {
                PlayerManager.getInstance().toggleFavorite(item);
            } else {
                ActivityNavigator.open(activity, PlayerManager.getInstance().getPlayList(), item);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts on ACTION_DOWN on the handle, but not while a layout or an item
            // animation is running. Returning true consumes that down event; otherwise the touch
            // is left to normal handling.
            if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
