/*
 * Shows a list of MediaItems with a selection kept in a LinkedHashSet, so getSelectedItems returns
 * songs in the order they were picked. Every change to the selection goes through notifySelection,
 * which reports the count to the SelectionListener. When dragging is on, the ItemTouchHelper is
 * attached and a touch on a row's handle starts a drag. Each move swaps two entries of items and
 * saves the whole order for mediaSet through PlaylistOrderStore.
 */
package adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;
import app.media.util.MediaSetUtil;
import app.playlist.PlaylistOrderStore;
import image.ImageLoader;
import media.video.hdplayer.videoplayer.R;
import theme.ThemeManager;

/**
 * The songs of a set to pick from, each row with a check mark; a tap toggles a row. With dragging
 * on (a playlist's songs) the rows can also be reordered by their handle, and the set keeps the
 * new order.
 */
public class MusicEditAdapter extends RecyclerView.Adapter<MusicEditAdapter.ItemHolder> implements ItemMoveListener {
    private final LayoutInflater inflater;
    private final MediaSet mediaSet;
    private final boolean dragEnabled;
    private final ItemTouchHelper touchHelper;
    /**
     * Keyed by MediaItem equals and hashCode, so an item equal to one already selected counts
     * once.
     */
    private final Set<MediaItem> selectedItems = new LinkedHashSet<>();
    /**
     * setItems stores the caller's list itself, so the swaps in onItemMove reorder that list too.
     */
    private List<MediaItem> items = new ArrayList<>();
    private SelectionListener selectionListener;

    public MusicEditAdapter(RecyclerView recyclerView, LayoutInflater inflater, MediaSet mediaSet, boolean dragEnabled) {
        this.inflater = inflater;
        this.mediaSet = mediaSet;
        this.dragEnabled = dragEnabled;
        ItemTouchCallback callback = new ItemTouchCallback(null);
        // Long-press dragging is off; a drag begins only from the handle, through startDrag.
        callback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        // The helper is built either way but attached only when dragging is on, and otherwise the
        // handle is hidden and gets no touches.
        if (dragEnabled) {
            touchHelper.attachToRecyclerView(recyclerView);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** Shows items; selected rows that are no longer listed drop out of the selection. */
    public void setItems(List<MediaItem> items) {
        this.items = items == null ? new ArrayList<MediaItem>() : items;
        // For example, with A and C selected and new items [A, B], C leaves the selection and the
        // reported count drops to 1.
        selectedItems.retainAll(this.items);
        notifyDataSetChanged();
        notifySelection();
    }

    /** A song not listed yet stays selected once setItems lists it. */
    public void selectItem(MediaItem item) {
        // add returns false for an item that is already selected, and then nothing is rebound or
        // reported.
        if (selectedItems.add(item)) {
            notifyDataSetChanged();
            notifySelection();
        }
    }

    public void selectAll(boolean selected) {
        // Clearing first also drops selected songs that are not in items.
        selectedItems.clear();
        if (selected) {
            // Songs are added in list order, so after selecting all, the picked order is the list
            // order.
            selectedItems.addAll(items);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void clearSelection() {
        selectAll(false);
    }

    /** The selected songs in the order they were picked. */
    public List<MediaItem> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.layout_music_edit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored, which leaves items and the stored order unchanged.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()) {
            return;
        }
        // For example, onItemMove(1, 2) on [A, B, C] gives [A, C, B].
        Collections.swap(items, fromPosition, toPosition);
        // A copy of the whole reordered list is saved under the set's id on every move.
        new PlaylistOrderStore().saveOrder(new ArrayList<>(items), mediaSet.getId());
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedItems.size());
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, ItemDragListener {
        final ImageView checkView;
        final ImageView albumView;
        final TextView titleView;
        final TextView artistView;
        final View dragView;
        /**
         * Set in bind, so a click toggles the song this recycled row shows now.
         */
        MediaItem item;

        @SuppressLint("ClickableViewAccessibility")
        ItemHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.music_edit_check);
            albumView = itemView.findViewById(R.id.music_edit_album);
            titleView = itemView.findViewById(R.id.music_edit_title);
            artistView = itemView.findViewById(R.id.music_edit_artist);
            dragView = itemView.findViewById(R.id.music_edit_drag);
            dragView.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
            dragView.setOnTouchListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(MediaItem item) {
            this.item = item;
            checkView.setSelected(selectedItems.contains(item));
            // MediaSetUtil.getSetIcon(-1) is the placeholder passed to the loader.
            ImageLoader.load(albumView, item, MediaSetUtil.getSetIcon(-1));
            titleView.setText(item.getTitle());
            artistView.setText(item.getArtist());
            titleView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
            artistView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getSecondaryTextColor());
        }

        @Override
        public void onClick(View v) {
            // remove returns false when the item was not selected, and the item is then added, so
            // this pair of calls toggles it.
            if (!selectedItems.remove(item)) {
                selectedItems.add(item);
            }
            // Only this row's check changes; the list is not rebound.
            checkView.setSelected(selectedItems.contains(item));
            notifySelection();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The drag begins on ACTION_DOWN, as soon as the handle is touched, without waiting
            // for a move or a long press.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
            }
            // Returning false leaves the event to other handlers.
            return false;
        }

        @Override
        public void onItemSelected() {
            // The row is dimmed while dragged, and onItemClear restores it.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }
    }
}
