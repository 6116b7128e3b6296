/*
 * Backs a checkable playlist list. sets holds the rows shown and selectedSets the checked
 * playlists in the order they were checked. setData, select and each row tap update selectedSets
 * and then tell the SelectionListener the new count. The count and getSelected cover only checked
 * playlists that are also in sets, so a playlist checked before it is listed is kept but not
 * counted.
 */
package listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import adapter.SelectionListener;
import app.media.util.MediaSetUtil;
import image.ImageLoader;
import media.video.hdplayer.videoplayer.R;
import theme.ThemeManager;

/**
 * The playlists to add songs to, each row with a check mark; a tap toggles a row.
 */
public class PlaylistSelectAdapter extends RecyclerView.Adapter<PlaylistSelectAdapter.ItemHolder> {
    private final LayoutInflater inflater;
    /**
     * A LinkedHashSet keeps the check order and ignores a second check of the same playlist.
     * Membership relies on MediaSet's equals and hashCode.
     */
    private final Set<MediaSet> selectedSets = new LinkedHashSet<>();
    private List<MediaSet> sets = new ArrayList<>();
    private SelectionListener selectionListener;

    public PlaylistSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** Shows the playlists; checked ones that are gone drop out of the selection. */
    public void setData(List<MediaSet> sets) {
        // The given list is kept as is, not copied, and null becomes an empty list.
        this.sets = sets == null ? new ArrayList<MediaSet>() : sets;
        // Runs before the notifications, so the reported count already excludes dropped playlists.
        selectedSets.retainAll(this.sets);
        notifyDataSetChanged();
        notifySelection();
    }

    /** Checks a playlist, for example one just created; it counts once it is listed. */
    public void select(MediaSet mediaSet) {
        // add returns false for a playlist already checked, and then nothing is redrawn or
        // reported.
        if (selectedSets.add(mediaSet)) {
            notifyDataSetChanged();
            notifySelection();
        }
    }

    public List<MediaSet> getSelected() {
        // Example: A is checked, then new playlist N, and sets holds only A. The result is [A]
        // until setData lists N.
        List<MediaSet> selected = new ArrayList<>(selectedSets);
        selected.retainAll(sets);
        return selected;
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.activity_playlist_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(sets.get(position));
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(getSelected().size());
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView titleView;
        final TextView countView;
        final ImageView checkView;
        MediaSet mediaSet;

        ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.playlist_select_image);
            titleView = itemView.findViewById(R.id.playlist_select_title);
            countView = itemView.findViewById(R.id.playlist_select_count);
            checkView = itemView.findViewById(R.id.playlist_select_check);
            itemView.setOnClickListener(this);
        }

        void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(imageView, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
            titleView.setText(MediaSetUtil.getSetDisplayName(mediaSet));
            countView.setText(MediaSetUtil.getSongCountText(mediaSet.getMusicCount()));
            // The checked state is read from selectedSets on every bind, so recycled rows never
            // keep another playlist's mark.
            checkView.setSelected(selectedSets.contains(mediaSet));
            // Colours come from the current theme on each bind, so a rebind picks up a theme
            // change.
            titleView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
            countView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getSecondaryTextColor());
        }

        @Override
        public void onClick(View v) {
            // remove returns false when the playlist was not checked, so one tap toggles either
            // way. Only this row's check view is updated, not the whole list.
            if (!selectedSets.remove(mediaSet)) {
                selectedSets.add(mediaSet);
            }
            checkView.setSelected(selectedSets.contains(mediaSet));
            notifySelection();
        }
    }
}
