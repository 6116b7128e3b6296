/*
 * Sends each item to a registered ItemDelegate. getItemViewType returns the index of the first
 * delegate whose isSupported accepts the item, onCreateViewHolder inflates that delegate's layout,
 * and onBindViewHolder hands the holder back to the same delegate. Delegates must be added before
 * the list is shown, and the order they are added in sets their priority.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows come in several kinds: each item is shown by the first delegate that supports
 * it, and a delegate's index is its view type.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<DelegateViewHolder> {
    private final BaseActivity activity;
    private final List<ItemDelegate> delegates = new ArrayList<>();
    private List items;

    public MultiTypeAdapter(BaseActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public void addDelegate(ItemDelegate delegate) {
        // The delegate gets the activity before it can be asked to bind.
        delegate.setActivity(activity);
        delegates.add(delegate);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isSupported(item, position)) {
                return i;
            }
        }
        // Every item must be claimed by some delegate; an unmatched item makes the layout fail.
        throw new IllegalStateException("No delegate for item at " + position);
    }

    @Override
    public DelegateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DelegateViewHolder(activity.getLayoutInflater().inflate(delegates.get(viewType).getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(DelegateViewHolder holder, int position) {
        // Uses the holder's view type, so the delegate that created the holder is also the one
        // that binds it.
        delegates.get(holder.getItemViewType()).bindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }
}
