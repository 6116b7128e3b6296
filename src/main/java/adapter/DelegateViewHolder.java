/*
 * A row holder that caches findViewById results per id, so each lookup runs only once per holder.
 */
package adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a MultiTypeAdapter; its views are looked up once and then kept. */
public class DelegateViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public DelegateViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // A missing id is stored as null, which reads as not cached, so it is looked up again
        // every time.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
