/*
 * Reuses page views for a ViewPager. Holders that ViewPager destroys move from the active list to
 * a cache, and instantiateItem takes a holder from that cache before asking the subclass to create
 * one. Every page is given its position before onBindViewHolder runs. getItemPosition returns
 * POSITION_NONE when a holder's position lies past the current count or needsRebind says so, which
 * makes ViewPager destroy that page and instantiate it again.
 */
package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that reuses its page views through view holders, as a RecyclerView adapter does.
 * After notifyDataSetChanged only the pages whose holders needsRebind are bound again.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    public static class ViewHolder {
        public final View itemView;
        /**
         * Only instantiateItem sets this, to the position the holder was last bound for.
         */
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<ViewHolder> activeHolders = new ArrayList<>();
    private final List<ViewHolder> cachedHolders = new ArrayList<>();

    public abstract ViewHolder onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(ViewHolder holder);

    /** Whether the holder shows something else than the item now at its position. */
    public abstract boolean needsRebind(ViewHolder holder);

    /** The holders of the pages on screen or beside it. */
    public List<ViewHolder> getActiveHolders() {
        return activeHolders;
    }

    /** The holders kept for reuse. */
    public List<ViewHolder> getCachedHolders() {
        return cachedHolders;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cache works as a stack, last in first out. Every holder is created with view type 0,
        // so a cached holder is reused for whatever position comes next.
        ViewHolder holder = cachedHolders.isEmpty() ? onCreateViewHolder(0) : cachedHolders.remove(cachedHolders.size() - 1);
        holder.position = position;
        onBindViewHolder(holder);
        container.addView(holder.itemView);
        activeHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        activeHolders.remove(holder);
        cachedHolders.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        ViewHolder holder = (ViewHolder) object;
        // A holder left beyond the data is dropped whatever needsRebind says, e.g. position 4
        // after the count shrank to 3.
        if (holder.position >= getCount() || needsRebind(holder)) {
            return POSITION_NONE;
        }
        return holder.position;
    }
}
