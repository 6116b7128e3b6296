package app.drag;

/** An adapter whose rows can be dragged to a new place. */
public interface ItemMoveListener {

    /** Moves the row at fromPosition to toPosition (adapter positions). */
    void onItemMove(int fromPosition, int toPosition);
}
