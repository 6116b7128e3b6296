/*
 * Callback that gets the tapped item, its view and its position in the list.
 */
package ib;

import android.view.View;

/** Hears a tap on one attachment of a list. */
public interface AttachmentClickListener<T> {

    void handleItemClick(T item, View v, int position);
}
