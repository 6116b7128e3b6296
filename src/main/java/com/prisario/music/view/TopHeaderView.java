/*
 * Builds a horizontal row of albums entirely in code. The adapter creates its own RecyclerView,
 * sets itself as that view's adapter, and hands the view out through getView for a caller to
 * place. setItems copies the albums and rebinds them, and each bound row keeps its album so a tap
 * opens that album's screen. Sizes are given in dp and converted through the activity's display
 * density.
 */
package com.prisario.music.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.media.util.MediaSetUtil;
import image.ImageLoader;
import theme.ThemeManager;

/** The head of an artist's song list: a row of the artist's albums, each opening its album. */
public class TopHeaderView extends RecyclerView.Adapter<TopHeaderView.AlbumHolder> {
    private final BaseActivity activity;
    private final RecyclerView view;
    private final List<MediaSet> albums = new ArrayList<>();

    public TopHeaderView(BaseActivity activity) {
        this.activity = activity;
        // The view lives as long as this adapter, and callers add getView's result to their layout
        // instead of inflating one.
        view = new RecyclerView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        view.addItemDecoration(new SpaceItemDecoration(dp(12)));
        // Padding with clipToPadding off lets rows scroll into the side padding instead of being
        // cut off at its edge.
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        view.setClipToPadding(false);
        view.setAdapter(this);
    }

    public View getView() {
        return view;
    }

    public void setItems(List<MediaSet> items) {
        // Copies the list, so later changes to the caller's list are not seen until setItems is
        // called again. Null empties the row.
        albums.clear();
        if (items != null) {
            albums.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        layout.addView(image, new LinearLayout.LayoutParams(dp(96), dp(96)));
        TextView name = new TextView(activity);
        name.setSingleLine(true);
        layout.addView(name, new LinearLayout.LayoutParams(dp(96), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AlbumHolder(layout, image, name);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        MediaSet album = albums.get(position);
        // Stored on the holder because the click handler needs the album bound last, which changes
        // as rows are recycled.
        holder.album = album;
        ImageLoader.load(holder.imageView, album, MediaSetUtil.getSetIcon(-5));
        holder.nameView.setText(album.getName());
        // Read from the current theme at each bind, so a theme change shows once rows are bound
        // again.
        holder.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    private int dp(int value) {
        // Truncates toward zero: at density 2.75, dp(12) is 33 px and dp(96) is 264 px.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView nameView;
        MediaSet album;

        AlbumHolder(View itemView, ImageView imageView, TextView nameView) {
            super(itemView);
            this.imageView = imageView;
            this.nameView = nameView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ActivityAlbumMusic.open(activity, album);
        }
    }
}
