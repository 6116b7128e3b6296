/*
 * Drag-only reordering for a RecyclerView. getMovementFlags decides whether a row can be lifted,
 * and onMove decides whether it can take a target's place. onMove then has the adapter reorder its
 * data and announces the move. onSelectedChanged and clearView bracket each drag, so a row that
 * implements ItemDragListener gets onItemSelected when it is lifted and onItemClear when it is
 * dropped. The only state is the optional movability check and the long-press switch.
 */
package app.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag-to-reorder for lists whose adapter is an ItemMoveListener: the listener reorders
 * its data, the rows follow. Rows the MovableCheck refuses neither move nor take other rows'
 * places; a row that is an ItemDragListener hears when it is picked up and put down.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Positions are adapter positions; returning false pins that row and keeps other rows out of
     * its slot.
     */
    public interface MovableCheck {
        boolean canMove(int position);
    }

    private final MovableCheck movableCheck;
    /**
     * Defaults to true, so a long press starts a drag unless setLongPressDragEnabled(false) is
     * called.
     */
    private boolean longPressDragEnabled = true;

    /** A null check lets every row move. */
    public ItemTouchCallback(MovableCheck movableCheck) {
        this.movableCheck = movableCheck;
    }

    /** Off, a drag starts only from ItemTouchHelper.startDrag (a drag handle). */
    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags means ItemTouchHelper never starts a drag on this row.
        if (!canMove(viewHolder.getAdapterPosition())) {
            return 0;
        }
        // Up and down drag directions and no swipe directions.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Checking the target rather than the dragged row stops a movable row from passing over a
        // pinned one. If the adapter is not an ItemMoveListener, nothing can move.
        if (!canMove(target.getAdapterPosition()) || !(recyclerView.getAdapter() instanceof ItemMoveListener)) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(from, to);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    /**
     * Swiping is disabled, so this is never reached.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On the drop this callback gets the idle state, not the drag state, so onItemSelected
        // fires once per pickup.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the drop animation ends, and on every row the helper lets go of.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemClear();
        }
    }

    private boolean canMove(int position) {
        return movableCheck == null || movableCheck.canMove(position);
    }
}
