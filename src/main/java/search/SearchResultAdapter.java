/*
 * Flattens a list of SearchSection objects into one rows list for RecyclerView. Each section with
 * results adds its title row and, when expanded, its result items. search and setSections rerun
 * the query on every section and rebuild the rows, and a tap on a title flips that section's
 * expanded flag and rebuilds too. Item rows pass clicks on the row or on its menu button to one
 * SearchItemClickListener, together with their SearchItem.
 */
package search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.view.PlayStateView;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaItemUtil;
import app.media.util.MediaSetUtil;
import image.ImageLoader;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import theme.ThemeManager;
import util.DateUtil;

/**
 * The hits of the last query, section by section: a title row with the hit count (a tap folds or
 * unfolds the section), then the songs or sets found. Sections without hits are left out.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SearchItemClickListener {
        /**
         * view is the row, or its menu button (R.id.music_item_menu).
         */
        void onItemClick(View view, SearchItem searchItem);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_SONG = 1;
    private static final int TYPE_SET = 2;

    private final LayoutInflater inflater;
    private final List<SearchSection> sections = new ArrayList<>();
    /**
     * Mixes SearchSection and SearchItem objects; getItemViewType and onBindViewHolder cast
     * according to the row's class.
     */
    private final List<Object> rows = new ArrayList<>();
    private SearchItemClickListener itemClickListener;
    /**
     * Empty until the first search; setSections reuses it for new sections.
     */
    private String query = "";

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(SearchItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public List<SearchSection> getSections() {
        // Returns the adapter's own list, not a copy; changes made to it show only after the next
        // search or setSections.
        return sections;
    }

    /**
     * New sections (after the library changed) show the hits of the current query.
     */
    public void setSections(List<SearchSection> newSections) {
        sections.clear();
        sections.addAll(newSections);
        // Rerunning the current query makes the new sections' results match the text already
        // entered.
        search(query);
    }

    public void search(String query) {
        this.query = query;
        for (SearchSection section : sections) {
            // Each section filters itself; the adapter only rebuilds the rows from the results.
            section.search(query);
        }
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (SearchSection section : sections) {
            // A section with no results is left out together with its title, whether it is
            // expanded or not.
            if (section.getResults().isEmpty()) {
                continue;
            }
            rows.add(section);
            if (section.isExpanded()) {
                rows.addAll(section.getResults());
            }
        }
        // The whole list is redrawn, with no animations for individual changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof SearchSection) {
            return TYPE_TITLE;
        }
        // Any SearchItem that is not a song, such as AlbumSearchItem, gets the set layout.
        return ((SearchItem) row).isSongItem() ? TYPE_SONG : TYPE_SET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.layout_search_section_title, parent, false));
        } else if (viewType == TYPE_SONG) {
            return new SongHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
        }
        return new SetHolder(inflater.inflate(R.layout.fragment_album_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The casts follow getItemViewType, so a song row must be a SongSearchItem and every other
        // item row an AlbumSearchItem.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind((SearchSection) row);
        } else if (holder instanceof SongHolder) {
            ((SongHolder) holder).bind((SongSearchItem) row);
        } else {
            ((SetHolder) holder).bind((AlbumSearchItem) row);
        }
        // The theme is applied on every bind, so recycled views take the current theme.
        ThemeManager.getInstance().applyTheme(holder.itemView);
    }

    private class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final ImageView arrowView;
        SearchSection section;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.search_section_title);
            arrowView = itemView.findViewById(R.id.search_section_arrow);
            itemView.setOnClickListener(this);
        }

        void bind(SearchSection section) {
            this.section = section;
            // The count covers all results even while the section is folded, for example "title
            // (12)".
            titleView.setText(itemView.getContext().getString(section.getTitleRes()) + " (" + section.getResults().size() + ")");
            // The arrow is selected while the section is expanded.
            arrowView.setSelected(section.isExpanded());
        }

        @Override
        public void onClick(View v) {
            // The expanded flag lives in the section, so it survives later searches and rebuilds.
            section.setExpanded(!section.isExpanded());
            buildRows();
        }
    }

    private abstract class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView menuView;
        SearchItem item;

        ItemHolder(View itemView) {
            super(itemView);
            menuView = itemView.findViewById(R.id.music_item_menu);
            // The row and its menu button share this handler; the listener tells them apart by the
            // view passed in.
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // item is the SearchItem from the last bind; with no listener set, clicks do
                // nothing.
                itemClickListener.onItemClick(v, item);
            }
        }
    }

    private class SongHolder extends ItemHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView artistView;
        final TextView durationView;
        final PlayStateView playStateView;

        SongHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            durationView = itemView.findViewById(R.id.music_item_duration);
            playStateView = itemView.findViewById(R.id.music_item_state);
        }

        void bind(SongSearchItem songItem) {
            item = songItem;
            MediaItem mediaItem = songItem.getMediaItem();
            ImageLoader.load(imageView, mediaItem, MediaSetUtil.getSetIcon(-1));
            titleView.setText(mediaItem.getTitle());
            artistView.setText(mediaItem.getArtist());
            durationView.setText(DateUtil.formatTime(mediaItem.getDuration()));
            // A song equal to PlayerManager's current item shows the play state in place of its
            // duration; this is checked only when the row binds, so the row does not update when
            // the current item changes.
            boolean playing = MediaItemUtil.isSameMedia(mediaItem, PlayerManager.getInstance().getCurrentItem());
            playStateView.setVisibility(playing);
            durationView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
    }

    private class SetHolder extends ItemHolder {
        final ImageView albumView;
        final TextView titleView;
        final TextView countView;

        SetHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            countView = itemView.findViewById(R.id.music_item_count);
            // The album layout's artist line is hidden on every set row.
            itemView.findViewById(R.id.music_item_artist).setVisibility(View.GONE);
        }

        void bind(AlbumSearchItem setItem) {
            item = setItem;
            MediaSet mediaSet = setItem.getMediaSet();
            // Both the image and its fallback icon depend on the set, with the fallback chosen by
            // the set's id.
            ImageLoader.load(albumView, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
            titleView.setText(MediaSetUtil.getSetDisplayName(mediaSet));
            countView.setText(MediaSetUtil.getSetSubtitle(mediaSet));
        }
    }
}
