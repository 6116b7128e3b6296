/*
 * The callback MusicEditAdapter uses to report its selection size after each change.
 */
package adapter;

/** Hears how many rows of a selectable list are selected, after each change. */
public interface SelectionListener {

    void onSelectionCountChanged(int count);
}
