/*
 * Shows the player's current play queue in a dialog, with a title giving the play mode and
 * position, and rows that can be played, removed, favourited or dragged into a new order.
 * onCreateView builds the list, fills it by calling the event handlers directly, and only then
 * registers with the EventBus; onDestroyView unregisters. PlaybackFilter events reload the adapter
 * from PlayerManager. Track changes refresh only each row's highlight, through a payload rebind. A
 * drag swaps entries in both the adapter list and PlayerManager, and releasing the row redraws the
 * list and posts a PlaybackFilter that this dialog also receives.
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
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.view.PlayStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.ActivityNavigator;
import app.data.CountHolder;
import app.audio.AudioController;
import app.player.PlayLists;
import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;
import playback.PlayModeChangedEvent;

import app.request.DeleteRequestBuilder;
import bus.EventBus;
import bus.Subscribe;
import player.PlayerManager;
import app.playmode.PlayMode;
import app.playmode.PlayModeUtils;
import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;
import theme.ThemeManager;
import app.util.ListUtils;
import util.ScreenUtils;
import util.ToastUtil;

public class QueueDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private ImageView modeView;
    private LinearLayoutManager layoutManager;
    private QueueAdapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * Refreshes every row. RecyclerView rejects notifyDataSetChanged while it is computing a
     * layout, so in that case the runnable reposts itself 100 ms later. Removing pending callbacks
     * first keeps only one retry queued.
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
    /**
     * Set by a swap in onItemMove, reset in onItemSelected and consumed in onItemClear, so the
     * CountHolder event fires at most once per run of swaps.
     */
    private boolean orderChanged;

    public static QueueDialog newInstance() {
        return new QueueDialog();
    }

    /**
     * Rebuilds the title from the play mode and appends the 1-based position of the current track.
     * With 5 rows and current index 2 it reads "(3/5)"; an empty list reads "(0/0)" whatever the
     * index. It needs modeView, titleView and adapter, so it may run only after onCreateView has
     * set them.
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
     * Uses 60% of the screen width, e.g. 648 px on a 1080 px wide screen; newConfig is not
     * consulted.
     */
    @Override
    protected int getDialogWidth(Configuration newConfig) {
        return (int) (0.6f * ScreenUtils.getScreenWidth(activity));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_queue, container, false);
        titleView = view.findViewById(R.id.current_list_title);
        modeView = view.findViewById(R.id.current_list_mode);
        modeView.setOnClickListener(this);
        view.findViewById(R.id.current_list_save).setOnClickListener(this);
        view.findViewById(R.id.current_list_delete).setOnClickListener(this);
        view.findViewById(R.id.current_list_close).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.current_list_listview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QueueAdapter();
        recyclerView.setAdapter(adapter);
        // Long-press drag is off, so a drag starts only from the handle's touch listener in
        // QueueHolder.onTouch.
        ItemTouchCallback touchCallback = new ItemTouchCallback(null);
        touchCallback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // The handlers are called directly to fill the list, title and highlighted row before
        // registering. The adapter must already exist, because onMusicListChanged skips the reload
        // while it is null.
        onMusicListChanged(PlaybackFilter.create(0, -9));
        onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        // Brings the playing track into view once, when the dialog opens.
        layoutManager.scrollToPosition(PlayerManager.getInstance().getCurrentIndex());
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        List<MediaItem> items;
        switch (v.getId()) {
            case R.id.current_list_mode:
                PlayerManager.getInstance().setPlayMode(PlayModeUtils.getNextMode());
                break;
            // Only non-network items go into a saved playlist. A queue made only of network items
            // shows add_list_error instead of opening the playlist picker.
            case R.id.current_list_save:
                if (adapter.getItemCount() > 0) {
                    items = new ArrayList<>();
                    for (MediaItem data : adapter.items) {
                        if (!data.isNetworkItem()) {
                            items.add(data);
                        }
                    }
                    if (!items.isEmpty()) {
                        ActivityPlaylistSelect.startWithItemList(activity, items);
                    } else {
                        ToastUtil.show(activity, R.string.add_list_error);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
            case R.id.current_list_delete:
                if (adapter.getItemCount() > 0) {
                    // Deletion of the -9 set goes through a confirming CommonDialog rather than
                    // changing the queue here.
                    CommonDialog dialog = CommonDialog.newInstanceWithData(4, new DeleteRequestBuilder().withSet(new MediaSet(-9)));
                    // The host activity must be a BaseActivity for this cast to succeed.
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
        // shown in the title.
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
        // This check runs for every event, matching or not. Once the queue is empty and the event
        // passes isNotSingleMode, the list type is reset to PlayLists.none() and the dialog
        // closes.
        if (AudioController.getInstance().getQueueSize() < 1) {
            if (event.isNotSingleMode()) {
                PlayerManager.getInstance().setListType(PlayLists.none());
                dismiss();
            }
        }
    }

    /**
     * Holds the rows shown and, as the ItemMoveListener, applies drag swaps. items stays null
     * until the first setItems, and until then getItemCount reports 0.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueHolder> implements ItemMoveListener {
        private List<MediaItem> items;
        private LayoutInflater inflater = LayoutInflater.from(activity);

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items == null)
                return;
            // Out-of-range positions are ignored, e.g. a move to 5 in a five-row list. A valid
            // swap is applied to this list and mirrored into PlayerManager so playback order
            // matches the rows. The title is then refreshed because the current track's position
            // may have changed.
            if (fromPosition < getItemCount() && toPosition < getItemCount() && fromPosition > -1 && toPosition > -1) {
                Collections.swap(items, fromPosition, toPosition);
                PlayerManager.getInstance().moveItem(fromPosition, toPosition);
                updateTitle();

                orderChanged = true;
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public QueueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueHolder(inflater.inflate(R.layout.dialog_queue_item, parent, false));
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
        public void onBindViewHolder(QueueHolder holder, int position) {
            // Applies the theme to the row on each full bind, before filling in its data.
            ThemeManager.getInstance().applyTheme(holder.itemView, QueueDialog.this);
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(QueueHolder holder, int position, List<Object> payloads) {
            // Any payload means a highlight refresh only. With no payload, the super call falls
            // through to the full bind above, which applies the theme and fills the row.
            if (ListUtils.size(payloads) > 0) {
                holder.updateSelectState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    /**
     * One queue row. It handles taps on the row and on its favourite and remove buttons, plus
     * touches on the drag handle. As an ItemDragListener it also gets the drag start and end
     * callbacks.
     */
    private class QueueHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener, View.OnTouchListener {
        TextView titleView;
        TextView artistView;
        PlayStateView stateView;
        MediaItem item;
        ImageView dragView;
        ImageView favoriteView;
        ImageView removeView;

        QueueHolder(View itemView) {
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
        }

        /**
         * Called when a drag ends. It restores full opacity and refreshes all rows, deferring the
         * refresh if a layout is in progress. It fires the CountHolder event only if a swap
         * happened. Last, it posts a PlaybackFilter that this dialog's onMusicListChanged also
         * receives, which reloads the rows from PlayerManager.
         */
        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            refreshRunnable.run();

            if (orderChanged) {
                orderChanged = false;
                AudioController.getInstance().dispatchCustomEvent(new CountHolder(0));
            }

            EventBus.getDefault().post(PlaybackFilter.create(0, -9));
        }

        @Override
        public void onItemSelected() {
            // Resetting here means only swaps made during this drag fire the CountHolder event.
            orderChanged = false;
            // Dims the row while it is being dragged; onItemClear restores it.
            itemView.setAlpha(0.6f);
        }

        public void bind(final MediaItem item) {
            this.item = item;
            // Clears any background left on the handle of a recycled row; colour 0 is fully
            // transparent.
            dragView.setBackgroundColor(0);
            titleView.setText(item.getTitle());
            artistView.setText(item.getArtist());
            // Hides the artist line when the artist is null or empty.
            artistView.setVisibility(TextUtils.isEmpty(item.getArtist()) ? View.GONE : View.VISIBLE);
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
            // The favourite button shows only on the playing row, and only when that item is not a
            // network item.
            if (isPlaying && !item.isNetworkItem()) {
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
            // animation is running. Returning true consumes that down event; in every other case
            // the touch is left to normal handling.
            if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
