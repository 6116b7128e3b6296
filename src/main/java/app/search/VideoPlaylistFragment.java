/*
 * Lists video playlists in a RecyclerView, headed by a new-list row, and works in one of two
 * modes. The mode depends on whether BundleHelper held items under "key_video_items". With no
 * items, tapping a playlist opens it and each row shows its menu button. With items, tapping a
 * playlist adds them to it, shows a toast and closes the screen. Playlists load through
 * loadInBackground and reach the adapter in onDataLoaded. A non-none PlaybackFilter event reloads
 * them.
 */
package app.search;

import bus.Subscribe;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.util.MediaSetUtil;
import app.audio.PlaylistUpdater;
import app.dialog.NewPlaylistDialog;
import app.dialog2.VideoFolderMenu2;
import app.event.PlaybackFilter;
import image.ImageLoader;
import app.library.MediaLibrary;
import player.PlayerManager;
import app.audio.AudioController;
import theme.ThemeManager;
import app.util.BundleHelper;
import app.util.ClickGuard;
import app.util.ListUtils;
import util.ToastUtil;
import util.ViewUtil;

public class VideoPlaylistFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    /**
     * Items handed over for adding; null or empty means browse mode. Both holder types read it to
     * choose what a click does.
     */
    private List mediaItems;

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlaylistAdapter();
        recyclerView.setAdapter(adapter);
    }

    public static VideoPlaylistFragment newInstance() {
        return new VideoPlaylistFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_video_playlist;
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // Runs off the main thread; its result is passed to onDataLoaded as the result argument.
        return MediaLibrary.queryPlaylists(1, true, true);

    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before loadData so the mode is known when the first rows are bound.
        mediaItems = (List) BundleHelper.get("key_video_items", true);
        recyclerView = root.findViewById(R.id.recyclerview);
        initRecyclerView();
        loadData();
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        List mediaSets = (List) result;
        // Replaces the whole list and redraws every row.
        adapter.setItems(mediaSets);
    }

    @Subscribe
    public void onMediaListChanged(PlaybackFilter filter) {
        if (filter.isNotNoneMode()) {
            loadData();
        }
    }

    class PlaylistAdapter extends RecyclerView.Adapter {
        private List items;

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The first row is the "new list" entry
            return ListUtils.isEmpty(items) ? 0 : ListUtils.size(items) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the new-list row at position 0, and type 1 is every playlist row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Playlist rows are shifted by one, so position 1 binds items.get(0).
            if (getItemViewType(position) == 0) {
                ((NewPlaylistHolder) holder).bindNew();
            } else {
                ((PlaylistHolder) holder).bind((MediaSet) items.get(position - 1), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both row types share one layout and differ only in the holder that binds it.
            View view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.item_video_playlist_layout, parent, false);
            if (viewType == 0) {
                return new NewPlaylistHolder(view);
            } else {
                return new PlaylistHolder(view);
            }
        }

        class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private MediaSet mediaSet;
            private AppCompatImageView imageView;
            private TextView titleView;
            private TextView extraView;
            private AppCompatImageView menuView;

            public PlaylistHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.music_item_image);
                titleView = itemView.findViewById(R.id.media_item_title);
                extraView = itemView.findViewById(R.id.media_item_extra);
                menuView = itemView.findViewById(R.id.media_item_menu);
                menuView.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            public void bind(MediaSet mediaSet, int position) {
                this.mediaSet = mediaSet;

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(imageView, this.mediaSet, MediaSetUtil.getSetIcon(this.mediaSet.getId()));
                titleView.setText(mediaSet.getName());
                int videoCount = mediaSet.getMusicCount();
                // A count of 0 or 1 uses the singular string, for example "1 " followed by
                // des_video_count; a count of 5 uses the plural string.
                String message = (videoCount <= 1 ? (videoCount + " " + ((BaseActivity) activity).getString(R.string.des_video_count)) : (videoCount + " " + ((BaseActivity) activity).getString(R.string.des_videos_count)));
                // The menu button appears only in browse mode.
                menuView.setVisibility(ListUtils.isEmpty(mediaItems) ? View.VISIBLE : View.GONE);
                extraView.setText(message);
                ThemeManager.getInstance().applyTheme(itemView);
            }

            @Override
            public void onClick(View v) {
                // ClickGuard.isAllowed decides whether the tap is handled; when it returns false
                // the click is ignored.
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                if (v.getId() == R.id.media_item_menu) {
                    VideoFolderMenu2.newInstance(mediaSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                    return;
                }
                if (ListUtils.isEmpty(mediaItems)) {
                    VideoPlayListSeconderyActivity.start(activity, mediaSet);
                } else {
                    // Add the handed-over items to this list, then close the screen
                    int oldSize = MediaLibrary.addToSet(mediaSet.getId(), mediaItems);
                    // For this set id, each item's state is set to the set id, and the player's
                    // matching items are updated through an updater that copies the state from the
                    // second item onto the first.
                    if (mediaSet.getId() == 3) {
                        for (Object obj : mediaItems) {
                            ((MediaItem) obj).setState(mediaSet.getId());
                        }
                        PlayerManager.getInstance().updateItems(1, mediaItems, new PlaylistUpdater.MediaItemUpdater() {
                            public void setItemState(MediaItem item0, MediaItem item1) {
                                item0.setState(item1.getState());
                            }

                            @Override
                            public void update(Object o, Object o1) {
                                setItemState((MediaItem) o, (MediaItem) o1);
                            }
                        });
                    }
                    // The list-change notice and the toast come before the activity is closed.
                    AudioController.getInstance().notifyMusicListChanged();
                    ToastUtil.show(activity, oldSize != 0 ? getResources().getString(oldSize > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, oldSize) : getResources().getString(R.string.list_contains_video));
                    AndroidUtil.end(activity);
                }
            }
        }

        class NewPlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private AppCompatImageView imageView;
            private TextView titleView;
            private TextView extraView;
            private AppCompatImageView menuView;

            public NewPlaylistHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.music_item_image);
                titleView = itemView.findViewById(R.id.media_item_title);
                extraView = itemView.findViewById(R.id.media_item_extra);
                menuView = itemView.findViewById(R.id.media_item_menu);
                itemView.setOnClickListener(this);
            }

            public void bindNew() {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ViewUtil.setImageTint(imageView, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
                ImageLoader.load(imageView, R.drawable.vector_add);
                titleView.setText(((BaseActivity) activity).getString(R.string.new_list));
                extraView.setVisibility(View.GONE);
                menuView.setVisibility(View.GONE);
                ThemeManager.getInstance().applyTheme(itemView);
            }

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                // The dialog gets a different first argument in browse mode than in add mode.
                if (ListUtils.isEmpty(mediaItems)) {
                    NewPlaylistDialog.newInstance(0, 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else {
                    NewPlaylistDialog.newInstance(3, 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
            }
        }
    }
}
