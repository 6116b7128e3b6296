/*
 * ItemTouchCallback calls these on view holders that implement this interface.
 */
package app.drag;

/** A row that shows when it is picked up for dragging and when it is put down. */
public interface ItemDragListener {

    void onItemSelected();

    void onItemClear();
}
