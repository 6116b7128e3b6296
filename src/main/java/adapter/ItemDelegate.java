/*
 * The contract MultiTypeAdapter uses to choose and bind one kind of row. setActivity is called
 * when the delegate is added, before any binding.
 */
package adapter;

import com.prisario.music.activity.base.BaseActivity;

/** One kind of row of a MultiTypeAdapter: which items it shows, its layout and how it binds. */
public interface ItemDelegate {

    int getLayoutId();

    void bindViewHolder(DelegateViewHolder holder, Object item, int position);

    void setActivity(BaseActivity activity);

    boolean isSupported(Object item, int position);
}
