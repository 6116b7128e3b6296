/*
 * Lists media sets from MediaLibrary and lets the user flip each set's selectable flag from its
 * row. bindView sets up the toolbar, a one-column grid, an empty-view helper and the adapter, then
 * calls loadData; loadDataInBackgroundThread runs the query into the data field and onDataLoaded
 * hands that field to the adapter and shows or hides the empty view. Each row's button asks
 * MediaLibrary to update the flag, and only on success flips it locally, redraws every row and
 * tells AudioController the music list changed.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import widget.EmptyViewHelper;
import app.library.MediaLibrary;
import theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class ManagerScanListActivity extends BaseActivity {
    private CustomToolbarLayout toolbar;
    private MusicRecyclerView recyclerView;
    /**
     * Null until the background load assigns it, so the adapter first starts with no items and
     * reports a count of 0.
     */
    private List data;
    private ScanListAdapter adapter;
    private EmptyViewHelper emptyController;
    /**
     * One span instance is shared by every row's name text and dropped in onDestroy.
     */
    private StrikethroughSpan strikeSpan;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_manager_scanlist_activity;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        strikeSpan = new StrikethroughSpan();
        toolbar = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbar.setup(this, R.string.manager_scan_list);
        recyclerView = findViewById(R.id.recyclerview);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new ScanListAdapter(data, this);
        recyclerView.setAdapter(adapter);
        emptyController = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyController.setEmptyText(getString(R.string.no_video_file_tips_main));
        emptyController.setEmptyImage(R.drawable.vector_main_search_empty);
        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object obj) {
        // The result is stored in the field and also returned; onDataLoaded reads the field, not
        // its arguments.
        data = MediaLibrary.getMediaSets(1, 4, true);
        return data;
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        adapter.setItems(data);
        // Both an empty list and a null list give a count of 0 and show the empty view.
        if(adapter.getItemCount() > 0){
            emptyController.hide();
        }else {
            emptyController.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        strikeSpan = null;
    }

    public class ScanListAdapter extends RecyclerView.Adapter<ScanItemHolder> {
        private List items;
        private Context context;

        /**
         * Replaces the list reference and redraws every row rather than diffing.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ScanListAdapter(List items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(ScanItemHolder holder, int position) {
            bindHolder(holder, position);

        }

        public void bindHolder(ScanItemHolder holder, int position) {
            // Items must be MediaSet instances, or the cast fails here.
            Object object = items.get(position);
            holder.bind((MediaSet) object);
        }

        @Override
        public ScanItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ScanItemHolder holder = new ScanItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_manager_scan_list_item,parent,false));
            return holder;
        }
    }

    public class ScanItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MediaSet mediaSet;
        TextView nameView, hideView;

        public ScanItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            hideView = itemView.findViewById(R.id.hide);
            hideView.setOnClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // A selectable set with a non-empty name gets a strikethrough over its whole length,
            // for example all 6 characters of a 6-letter name; an empty or null name is set as
            // plain text.
            if (mediaSet.isSelectable() && !TextUtils.isEmpty(mediaSet.getName())) {
                SpannableString spanString = new SpannableString(mediaSet.getName());
                spanString.setSpan(strikeSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(spanString);
            } else {
                nameView.setText(mediaSet.getName());
            }
            // The button label, and below it the button color, follow the same flag: selectable
            // shows list_show in the accent color, otherwise list_hide in the item text color.
            hideView.setText(mediaSet.isSelectable() ? R.string.list_show : R.string.list_hide);
            ThemeManager.getInstance().applyTheme(itemView);
            // Set after applyTheme, so this per-state color is the one left on the view.
            hideView.setTextColor(mediaSet.isSelectable() ? ThemeManager.getInstance().getCurrentTheme().getAccentColor() : ThemeManager.getInstance().getCurrentTheme().getItemTextColor());
        }

        @Override
        public void onClick(View v) {
            // The current flag and the set's name go to MediaLibrary; if it reports failure, the
            // row and list stay as they were.
            if (MediaLibrary.updateSelectable(mediaSet.isSelectable(), mediaSet.getName())) {
                mediaSet.setSelectable(!mediaSet.isSelectable());
                adapter.notifyDataSetChanged();
                AudioController.getInstance().notifyMusicListChanged();
            }
        }
    }
}
