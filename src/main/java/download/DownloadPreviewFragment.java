/*
 * Shows downloaded media items as a horizontal strip of cards, with a header that opens the full
 * download screen when tapped. loadInBackground supplies the list from
 * MediaFileMover.loadDownloadedItems, and onDataLoaded stores it, hands it to PreviewAdapter and
 * shows or hides the empty view. Each PreviewHolder binds one MediaItem and, on click, opens
 * playback with the fragment's whole stored list and its own item. A DownloadChangeEvent, or a
 * PlaybackFilter whose isNotNoneMode is true, calls loadData again so the strip is rebuilt from a
 * fresh load.
 */
package download;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.PlaybackFilter;
import event.DownloadChangeEvent;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import app.media.util.MediaSetUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.activity.ActivityDownload;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import app.util.ListUtils;
import util.ViewUtil;

import image.ImageLoader;
import app.image.ImageRequest;

import player.PlayerManager;

import files.MediaFileMover;

public class DownloadPreviewFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PreviewAdapter adapter;
    /**
     * Last loaded list, kept at fragment level so a holder's click can pass the whole list to the
     * player; it is null until onDataLoaded first runs.
     */
    private List items;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_pre_layout;
    }

    @Override
    protected Object loadInBackground(Object context) {
        // The result is cast to a List in onDataLoaded; both fragments in this package load the
        // same downloaded-item list.
        return MediaFileMover.loadDownloadedItems();
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.findViewById(R.id.ll_download_pre).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Horizontal, non-reversed layout so the previews scroll sideways as a strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PreviewAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);
        // Loading starts only after the adapter and emptyView exist, because onDataLoaded uses
        // both.
        loadData();
    }

    @Override
    protected void onDataLoaded(Object context, Object data) {
        items = (List) data;
        adapter.setItems(items);
        // The empty view is shown exactly when the loaded list has nothing to display.
        emptyView.setVisibility(ListUtils.isEmpty(items) ? View.VISIBLE : View.GONE);
    }

    public class PreviewAdapter extends RecyclerView.Adapter<PreviewHolder> {

        /**
         * Same list object the fragment holds; setItems stores the reference without copying it.
         */
        private List items;

        public void setItems(List items) {
            this.items = items;
            // Full refresh, since a new load may change any row.
            notifyDataSetChanged();
        }

        @Override
        public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PreviewHolder(LayoutInflater.from(activity).inflate(R.layout.item_download_finish_preview_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
            // Elements are cast to MediaItem, so a list holding other types fails here with a
            // ClassCastException.
            holder.bind((MediaItem) items.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }
    }

    public class PreviewHolder extends RecyclerView.ViewHolder implements ThemeListener, View.OnClickListener {
        private MediaItem item;
        private ImageView coverView;
        private TextView titleView;
        private TextView sizeView;

        public PreviewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.album);
            titleView = view.findViewById(R.id.title);
            sizeView = view.findViewById(R.id.size);
            view.setOnClickListener(this);
            // Theme is applied once when the holder is created; the "ripple" tag is handled by
            // interpretTag below.
            ThemeManager.getInstance().applyTheme(view, this);
        }

        public void bind(MediaItem item) {
            this.item = item;
            ImageLoader.load(coverView, new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            // An empty title shows the unknown-text string; otherwise MediaItemUtil.getDisplayName
            // supplies the label.
            titleView.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(item));
            // A size of 0 or below is shown as the unknown string rather than a formatted zero.
            sizeView.setText(item.getSize() > 0 ? TimeFormatter.formatSize(item.getSize()) : getString(R.string.text_unknown));
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if ("ripple".equals(tag)) {
                // Selector built from transparent and the theme color, with 8dp converted to
                // pixels for the current device.
                ViewUtil.setBackground(view, DrawableUtil.createSelector(Color.TRANSPARENT, theme.getThemeColor(), DensityUtil.dp2px(activity, 8.0F)));
                // Returning true marks the tag as handled; false leaves other tags to the default
                // theme handling.
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            PlayerManager.getInstance().setPlaylistName(getResources().getString(R.string.download));
            // Passes the fragment's full list together with this item, under the playlist name set
            // just above.
            ActivityNavigator.open(activity, items, item);
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("listImageIcon".equals(tag)) {
            if (view instanceof ImageView) {
                // Tint depends on whether the theme is dark.
                ViewUtil.setImageTint((ImageView) view, theme.isDarkTheme() ? 0xFF879FB9 : 0x80ffffff);
                // Only clickable icons get a pressed-state background.
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtil.createSelector(Color.TRANSPARENT, theme.getThemeColor()));
                }
            }
            // Returns true for this tag even when the view is not an ImageView, so the base class
            // never handles it.
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_download_pre) {
            ActivityDownload.start((BaseActivity) activity, false, true);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof DownloadChangeEvent) {
            // Reloads so the strip reflects added or removed downloads.
            loadData();
        }
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter playbackFilter) {
        // Only filters not in the none mode cause a reload.
        if (playbackFilter.isNotNoneMode()) {
            loadData();
        }
    }
}
