/*
 * Shows the video-playlist section, which is groups of type 3: a header that opens the full
 * playlist screen, and a vertical list. The list's first row creates a new playlist, and the rows
 * after it show up to five playlists from the group. bindViewHolder themes the row, sets the fixed
 * header, and builds a new PlaylistAdapter on every bind. The adapter sends position 0 to
 * NewPlaylistHolder and each later position to PlaylistHolder, at list index position minus one.
 * Both holders pass clicks through ClickGuard and use the activity given by setActivity for
 * dialogs and screens.
 */
package video.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;

import adapter.DelegateViewHolder;
import adapter.ItemDelegate;

import app.dialog.NewPlaylistDialog;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoPlaylistItemMenu;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.util.ClickGuard;
import util.ViewUtil;
import app.util.ListUtils;

import app.media.util.MediaSetUtil;
import image.ImageLoader;
import model.MediaGroup;

/**
 * The view fields describe only the row bound most recently; each bind overwrites them.
 */
public class VideoPlaylistDelegate implements ItemDelegate, ThemeListener {

    private BaseActivity activity;

    private TextView titleView;
    private AppCompatImageView iconView;
    private AppCompatImageView defaultImageView;
    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_delegate_video_playlist;
    }

    @Override
    public void bindViewHolder(DelegateViewHolder holder, Object o, int pos) {
        // The theme is applied first with this as listener, so interpretTag handles the custom
        // tags in this row.
        ThemeManager.getInstance().applyTheme(holder.itemView, this);

        MediaGroup item = (MediaGroup) o;

        // The header always opens the playlist screen, whatever the group holds.
        holder.findView(R.id.cl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayListActivity.start(activity);
            }
        });

        titleView = holder.itemView.findViewById(R.id.title);
        iconView = holder.itemView.findViewById(R.id.icon);
        defaultImageView = holder.itemView.findViewById(R.id.default_img);
        recyclerView = holder.itemView.findViewById(R.id.recyclerView);

        // Title and icon are fixed, because this delegate accepts only type 3 groups.
        titleView.setText(R.string.video_play_list);
        iconView.setImageResource(R.drawable.vector_main_search_video_playlist);

        // A fresh adapter is set on each bind. Unlike the recent strip, no spacing decoration is
        // added, so rebinding adds nothing to the view.
        adapter = new PlaylistAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItem(item);
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupported(Object o, int pos) {
        MediaGroup item = (MediaGroup) o;
        // type 3 holds the video playlists
        return item.getType() == 3;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        // Same tag handling as RecentItemDelegate: white filter (-1) on dark themes, no filter on
        // light, and true returned for handled tags.
        if ("color_icon".equals(tag)) {
            if (v instanceof ImageView) {
                if (theme.isLightTheme()) {
                    ((ImageView) v).clearColorFilter();
                } else {
                    ((ImageView) v).setColorFilter(-1);
                }
            }
            return true;
        } else if ("default_icon".equals(tag)) {
            if (v instanceof ImageView) {
                ViewUtil.setImageTint((ImageView) v, theme.isLightTheme() ? v.getContext().getResources().getColor(R.color.black_15) : v.getContext().getResources().getColor(R.color.white_60));
            }
            return true;
        }
        return false;
    }

    class PlaylistAdapter extends RecyclerView.Adapter {

        private MediaGroup item;

        public void setItem(MediaGroup item) {
            this.item = item;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep the new-list row and the playlist rows from reusing each other's
            // holders.
            return position == 0 ? 0 : 1;
        }

        /**
         * For example, 8 playlists give min(5, 8) + 1 = 6 rows, and an empty group gives 1 row
         * holding only the new-list entry.
         */
        @Override
        public int getItemCount() {
            // first row is the "new list" entry
            return Math.min(5, ListUtils.size(item.getList())) + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ((NewPlaylistHolder) holder).bindNewPlaylist();
            } else {
                // Subtract one to skip the new-list row: position 1 binds list index 0.
                MediaSet mediaSet = (MediaSet) item.getList().get(position - 1);
                ((PlaylistHolder) holder).bindMediaSet(mediaSet, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types inflate the same layout; only the holder class and its binding
            // differ.
            View view = activity.getLayoutInflater().inflate(R.layout.item_video_playlist_layout, parent, false);
            if (viewType == 0) {
                return new NewPlaylistHolder(view);
            } else {
                return new PlaylistHolder(view);
            }
        }

        class NewPlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private AppCompatImageView coverView;
            private TextView titleView;
            private TextView extraView;
            private AppCompatImageView menuButton;

            public NewPlaylistHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.music_item_image);
                titleView = itemView.findViewById(R.id.media_item_title);
                extraView = itemView.findViewById(R.id.media_item_extra);
                menuButton = itemView.findViewById(R.id.media_item_menu);
                // Only the row gets a listener here, because bindNewPlaylist hides the menu
                // button.
                itemView.setOnClickListener(this);
            }

            public void bindNewPlaylist() {
                // CENTER_INSIDE with the current theme color as tint shows the add icon unscaled
                // in the cover slot.
                coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ViewUtil.setImageTint(coverView, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
                ImageLoader.load(coverView, R.drawable.vector_add_video_playlist);
                titleView.setText(activity.getString(R.string.new_list));
                extraView.setVisibility(View.GONE);
                menuButton.setVisibility(View.GONE);
                ThemeManager.getInstance().applyTheme(itemView);
            }

            @Override
            public void onClick(View v) {
                if (ClickGuard.isAllowed()) {
                    // Opens the new-playlist dialog through the activity's fragment manager.
                    NewPlaylistDialog.newInstance(0, 1).show(activity.getSupportFragmentManager(), null);
                }
            }
        }

        class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private MediaSet mediaSet;
            private AppCompatImageView coverView;
            private TextView titleView;
            private TextView extraView;
            private AppCompatImageView menuButton;

            public PlaylistHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.music_item_image);
                titleView = itemView.findViewById(R.id.media_item_title);
                extraView = itemView.findViewById(R.id.media_item_extra);
                menuButton = itemView.findViewById(R.id.media_item_menu);
                menuButton.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            public void bindMediaSet(MediaSet mediaSet, int pos) {
                this.mediaSet = mediaSet;
                // CENTER_CROP fills the cover slot. The icon chosen for the set's id is passed as
                // the image loader's fallback.
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(coverView, this.mediaSet, MediaSetUtil.getSetIcon(this.mediaSet.getId()));
                titleView.setText(mediaSet.getName());
                int musicCount = mediaSet.getMusicCount();
                String countString;
                // Counts of 1 or less take the singular resource: 0 and 1 use des_video_count,
                // while 3 gives "3 " followed by des_videos_count.
                countString = (musicCount <= 1 ? musicCount + " " + activity.getString(R.string.des_video_count)
                        : musicCount + " " + activity.getString(R.string.des_videos_count));
                extraView.setText(countString);
                ThemeManager.getInstance().applyTheme(itemView);
            }

            @Override
            public void onClick(View v) {
                if (ClickGuard.isAllowed()) {
                    // The menu button opens the playlist's item menu; a tap anywhere else on the
                    // row opens the playlist itself.
                    if (v.getId() == R.id.media_item_menu) {
                        VideoPlaylistItemMenu.newInstance(mediaSet).show(activity.getSupportFragmentManager(), null);
                    } else {
                        VideoPlayListSeconderyActivity.start(activity, mediaSet);
                    }
                }
            }
        }
    }


}
