/*
 * Shows the player's current play queue as a reorderable list, with a title giving the playing
 * position and the total count, plus toolbar actions to clear or save the queue. initViews builds
 * the toolbar, the RecyclerView, the QueueAdapter and an ItemTouchHelper. It then calls the bus
 * handlers directly to fill the list, set the title and scroll to the playing item. QueueAdapter
 * holds the list taken from PlayerManager.getPlayList(). Its onItemMove swaps entries both locally
 * and in PlayerManager and raises the shared orderChanged flag. The QueueViewHolder drag callbacks
 * reset that flag when a drag starts and report a finished reorder once when it ends. Toolbar and
 * row colours follow the theme, switching to white when the host is MusicPlayActivity.
 */
package app.localmusic;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.PlayStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.data.CountHolder;
import app.dialog.CommonDialog;
import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;
import app.menu.QueueItemMenu;
import app.player.PlayLists;
import player.PlayerManager;
import widget.EmptyViewHelper;
import bus.EventBus;
import app.request.DeleteRequestBuilder;
import bus.Subscribe;
import playback.PlayModeChangedEvent;
import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;
import theme.Theme;
import theme.ThemeManager;
import app.util.ClickGuard;
import app.media.util.ColorUtil;
import util.DateUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class QueueFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private QueueAdapter adapter;

    private ItemTouchHelper itemTouchHelper;
    private EmptyViewHelper emptyView;
    /**
     * Shared between the adapter and the view holders: onItemMove sets it, onItemSelected clears
     * it at drag start, and onItemClear consumes it to report a reorder once.
     */
    private boolean orderChanged;

    public static QueueFragment newInstance() {
        return new QueueFragment();
    }

    /**
     * Decides whether themed colours are forced to white instead of the theme's primary colour.
     */
    private boolean isInPlayActivity() {
        return activity instanceof MusicPlayActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    protected void initViews(View parent, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(parent.findViewById(R.id.status_bar_space));
        toolbar = parent.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        toolbar.setOnMenuItemClickListener(this);

        recyclerView = parent.findViewById(R.id.recyclerview);
        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) parent.findViewById(R.id.layout_list_empty));

        layoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new QueueAdapter(layoutInflater);
        recyclerView.setAdapter(adapter);

        ItemTouchCallback callback = new ItemTouchCallback(null);
        // Long-press dragging is off, so drags start only from the handle's touch listener in
        // QueueViewHolder.onTouch.
        callback.setLongPressDragEnabled(false);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The handlers are called directly with a filter for -9, the same id onMusicListChanged
        // matches, so the list is filled before updateTitle and scrollToNowPlaying read it.
        onMusicListChanged(PlaybackFilter.create(PlayerManager.getInstance().getQueueType(), -9));
        onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
        scrollToNowPlaying();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Both item tags get the same treatment: text views receive a colour state list built from
        // the main and secondary colours, and image views are tinted by multiplying their channels
        // by the main colour.
        if ("queueItemColor".equals(tag) || "itemTextColor".equals(tag)) {
            int color = isInPlayActivity() ? Color.WHITE : theme.getPrimaryColor();
            int secondaryColor = theme.getSecondaryColor();
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(color, secondaryColor));
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(color, 1));
            }
            return true;
        } else if ("Toolbar".equals(tag)) {
            int color = isInPlayActivity() ? Color.WHITE : theme.getPrimaryColor();
            Toolbar toolbar = (Toolbar) view;
            toolbar.setTitleTextAppearance(toolbar.getContext(), R.style.Non_White_Toolbar_Title);
            // Only the toolbar's direct children are walked, plus the items inside an
            // ActionMenuView. Each gets a selector background in the control colour and is tinted
            // with the main colour.
            final int count = toolbar.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof AppCompatImageButton) {
                    ViewUtil.setBackground(child, DrawableUtil.createSelector(0, theme.getControlColor()));
                    ((AppCompatImageButton) child).setColorFilter(new LightingColorFilter(color, 1));
                } else if (child instanceof AppCompatImageView) {
                    ViewUtil.setBackground(child, DrawableUtil.createSelector(0, theme.getControlColor()));
                    ((AppCompatImageView) child).setColorFilter(new LightingColorFilter(color, 1));
                } else if (child instanceof AppCompatTextView) {
                    ViewUtil.setBackground(child, DrawableUtil.createSelector(0, theme.getControlColor()));
                    ((AppCompatTextView) child).setTextColor(color);
                } else if (child instanceof ActionMenuView) {
                    ActionMenuView menuView = (ActionMenuView) child;
                    for (int j = 0; j < menuView.getChildCount(); j++) {
                        View menuChild = menuView.getChildAt(j);
                        if (menuChild instanceof ActionMenuItemView) {
                            ViewUtil.setBackground(menuChild, DrawableUtil.createSelector(0, theme.getControlColor()));
                            ActionMenuItemView menuItemView = (ActionMenuItemView) menuChild;
                            menuItemView.setTextColor(color);
                            // Only the first compound drawable of a menu item is tinted and set
                            // back; items without one keep only their text colour.
                            Drawable drawable = menuItemView.getCompoundDrawables()[0];
                            if (drawable != null) {
                                drawable.setColorFilter(new LightingColorFilter(color, 1));
                                menuItemView.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    }
                }
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_clear) {
            // ClickGuard gates both actions, so rapid repeated taps are dropped.
            if (ClickGuard.isAllowed()) {
                if (adapter.getItemCount() != 0) {
                    // Clearing builds a delete request for a set with id -9, typed with the
                    // player's current queue type, and confirms it through CommonDialog mode 4.
                    MediaSet mediaSet = new MediaSet(-9);
                    mediaSet.setType(PlayerManager.getInstance().getQueueType());
                    DeleteRequestBuilder builder = new DeleteRequestBuilder().withSet(mediaSet);
                    CommonDialog.newInstanceWithData(4, builder).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else {
                    ToastUtil.show(activity, R.string.no_music_enqueue);
                }
            }
        } else if (itemId == R.id.menu_save) {
            if (ClickGuard.isAllowed()) {
                if (adapter.getItemCount() > 0) {
                    List<MediaItem> localMusics = new ArrayList<>();
                    for (MediaItem item1 : (List<MediaItem>) adapter.items) {
                        // Network items are left out of a saved playlist. Example: a queue of
                        // three items with one network item passes two items, and a queue of only
                        // network items shows the add_list_error toast.
                        if (!item1.isNetworkItem()) {
                            localMusics.add(item1);
                        }
                    }
                    if (!localMusics.isEmpty()) {
                        ActivityPlaylistSelect.startWithItemList(activity, localMusics);
                    } else {
                        ToastUtil.show(activity, R.string.add_list_error);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
            }
        }
        // Returns true for every menu item, including unhandled ids.
        return true;
    }

    @Subscribe
    public void onModeChanged(PlayModeChangedEvent event) {
        updateTitle();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // The adapter is null until initViews runs, so an early event is ignored; otherwise all
        // rows rebind so the highlighted current row moves.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter playbackFilter) {
        // Only filters matching -9 replace the list. An empty result shows the empty view and
        // hides it again once items exist.
        if (playbackFilter.matches(-9)) {
            adapter.setItems(PlayerManager.getInstance().getPlayList());
            if (adapter.getItemCount() == 0) {
                emptyView.show();
            } else {
                emptyView.hide();
            }
            updateTitle();
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements ItemDragListener, View.OnClickListener, View.OnTouchListener {

        /**
         * Set on each bind by bindItem, and read by onClick to decide what to play or which item
         * the menu acts on.
         */
        MediaItem mediaItem;

        ImageView dragHandle;
        ImageView menuButton;
        TextView titleView;
        TextView extraView;
        TextView durationView;
        PlayStateView playStateView;
        View divider;

        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Notifying RecyclerView during a layout pass throws IllegalStateException, so the
                // refresh is retried every 100 ms. The earlier callback is removed first, so at
                // most one retry is pending.
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };

        QueueViewHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            durationView = itemView.findViewById(R.id.music_item_duration);
            playStateView = itemView.findViewById(R.id.music_item_state);
            divider = itemView.findViewById(R.id.music_item_divider);

            this.itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            // Applies the theme to the row with this fragment as interpreter, so interpretTag
            // colours the row's tagged views.
            ThemeManager.getInstance().applyTheme(this.itemView, QueueFragment.this);
        }

        @Override
        public void onItemSelected() {
            orderChanged = false;
            // Clears the reorder flag at drag start and dims the dragged row to 0.6 alpha.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            // After a drag the title is recomputed, since moves can change the current index. In
            // non-sequential play modes a -9 list filter is also posted on the bus.
            updateTitle();
            if (!PlayerManager.getInstance().getPlayMode().isSequential()) {
                EventBus.getDefault().post(PlaybackFilter.create(0, -9));
            }
            AudioController.getInstance().updateWidget();
            refreshRunnable.run();

            // The reorder event is dispatched only when onItemMove actually swapped items during
            // this drag, and the flag is cleared so it fires once.
            if (orderChanged) {
                orderChanged = false;
                AudioController.getInstance().dispatchCustomEvent(new CountHolder(0));
            }
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                new QueueItemMenu((BaseActivity) activity, mediaItem).show(v);
            } else {
                // A video row in a video queue plays and opens the video player. Otherwise the
                // list type is first switched to video, and the row then plays through the common
                // play call below without opening that player.
                if (mediaItem.isVideo()) {
                    if (PlayerManager.getInstance().isVideoQueue()) {
                        PlayerManager.getInstance().play(null, getAdapterPosition(), 2);
                        VideoPlayActivity.launch(activity, true, true);
                        return;
                    } else {
                        PlayerManager.getInstance().setListType(PlayLists.forVideo(null));
                    }
                }
                PlayerManager.getInstance().play(null, getAdapterPosition(), 2);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches during a layout pass or a running item animation return false, so the event
            // passes on and no drag starts mid-change.
            if (recyclerView.isComputingLayout()) {
                return false;
            }
            if (recyclerView.getItemAnimator().isRunning()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    // A drag starts on ACTION_DOWN, and the event is consumed so the handle keeps
                    // receiving the gesture.
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }

    private void scrollToNowPlaying() {
        // Puts the currently playing index at the top of the list with zero offset.
        layoutManager.scrollToPositionWithOffset(PlayerManager.getInstance().getCurrentIndex(), 0);
        layoutManager.setStackFromEnd(false);
    }

    private void updateTitle() {
        int count = adapter.getItemCount();
        int index = 0;
        if (count != 0) {
            // Example: with 5 items and current index 2 the title ends in "(3/5)"; an empty queue
            // shows "(0/0)" without reading the current index.
            index = 1 + PlayerManager.getInstance().getCurrentIndex();
        }
        toolbar.setTitle(((BaseActivity) activity).getString(R.string.now_playing) + " (" + index + "/" + count + ")");
    }

    private class QueueAdapter extends RecyclerView.Adapter implements ItemMoveListener {

        private List items;
        private LayoutInflater inflater;
        private int viewType;

        QueueAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            // Tablets get view type 1 and other devices 2, and getItemViewType returns this one
            // value for every position.
            this.viewType = ScreenUtils.isTablet(activity) ? 1 : 2;
        }

        @Override
        public void onItemMove(int from, int to) {
            if (this.items == null) {
                return;
            }
            // Both indexes must lie inside the list. The swap is applied to the adapter list and
            // mirrored in PlayerManager, and orderChanged is set so onItemClear reports it.
            if (from > -1 && from < getItemCount() && to > -1 && to < getItemCount()) {
                Collections.swap(this.items, from, to);
                PlayerManager.getInstance().moveItem(from, to);
                orderChanged = true;
            }
        }

        public void bindItem(QueueViewHolder holder, int position) {
            MediaItem item = (MediaItem) this.items.get(position);
            holder.mediaItem = item;
            holder.titleView.setText(item.getTitle());
            // The row at the player's current index is marked selected, with its duration hidden
            // and the play-state indicator shown; all other rows are reset, since recycled holders
            // keep the previous state.
            if (position == PlayerManager.getInstance().getCurrentIndex()) {
                holder.titleView.setSelected(true);
                holder.extraView.setSelected(true);
                holder.durationView.setVisibility(View.GONE);
                holder.playStateView.setVisibility(true);
            } else {
                holder.titleView.setSelected(false);
                holder.extraView.setSelected(false);
                holder.durationView.setVisibility(View.VISIBLE);
                holder.playStateView.setVisibility(false);
            }
            // Rows without an artist hide the extra line, so no empty line is left.
            if (TextUtils.isEmpty(item.getArtist())) {
                holder.extraView.setVisibility(View.GONE);
            } else {
                holder.extraView.setVisibility(View.VISIBLE);
            }
            holder.extraView.setText(item.getArtist());
            holder.durationView.setText(DateUtil.formatTime(item.getDuration()));
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new QueueViewHolder(inflater.inflate(R.layout.fragment_queue_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public int getItemViewType(int i) {
            return this.viewType;
        }

        public void setItems(List items) {
            // The reference is kept as given, and the whole list is rebound.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only creates QueueViewHolder instances.
            bindItem((QueueViewHolder) viewHolder, i);
        }
    }
}
