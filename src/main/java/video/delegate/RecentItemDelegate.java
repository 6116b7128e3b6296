/*
 * Shows one home-list section for a MediaGroup of any type but 3: a header whose title and icon
 * depend on the group type, and under it either a placeholder image (empty group) or a horizontal
 * strip of up to 20 videos. bindViewHolder wires the header click, fills the header and builds a
 * fresh MediaItemAdapter for the group. Each video holder in that adapter either opens a menu
 * dialog or starts playback. Navigation, inflation and strings all go through the activity given
 * by setActivity, so it has to be set before rows are bound or clicked.
 */
package video.delegate;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ActivityAddMediaToPrivacy;
import com.prisario.music.activity.video.ActivityVideoHistory;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.prisario.music.view.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import adapter.DelegateViewHolder;
import adapter.ItemDelegate;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoMenuDialog;

import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;

import util.AppConfig;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.util.ClickGuard;
import util.DateUtil;
import util.DensityUtil;
import util.ViewUtil;
import app.util.ListUtils;

import image.ImageLoader;
import app.image.ImageRequest;
import model.MediaGroup;
import player.PlayerManager;

/**
 * The view fields and item hold only the row bound most recently, because every bindViewHolder
 * call overwrites them.
 */
public class RecentItemDelegate implements ItemDelegate, ThemeListener {

    private BaseActivity activity;

    private TextView titleView;
    private AppCompatImageView iconView;
    private AppCompatImageView defaultImageView;
    private RecyclerView recyclerView;
    private MediaItemAdapter adapter;

    private MediaGroup item;

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_delegate_rencent_common;
    }

    @Override
    public void bindViewHolder(DelegateViewHolder holder, Object o, int pos) {
        // From here on, item refers to this row's group until the next bind replaces it.
        item = (MediaGroup) o;
        holder.itemView.findViewById(R.id.cl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener casts its captured argument again instead of reading the field
                // item, so a row bound earlier still opens its own group after later binds.
                MediaGroup momItem = (MediaGroup) o;
                // 0: recently played, 1: recently added, 2: favorites
                if (momItem.getType() == 2 && ListUtils.isEmpty(momItem.getList())) {
                    // An empty favorites group opens the add-media screen for its media set
                    // instead of an empty list.
                    ActivityAddMediaToPrivacy.start(activity, momItem.getMediaSet());
                    return;
                }
                if (momItem.getType() == 0) {
                    AndroidUtil.start(activity, ActivityVideoHistory.class);
                } else if (momItem.getType() == 1) {
                    FolderVideoActivity.startFolderVideo(activity, momItem.getMediaSet());
                } else {
                    VideoPlayListSeconderyActivity.start(activity, momItem.getMediaSet());
                }
            }
        });
        titleView = holder.itemView.findViewById(R.id.title);
        iconView = holder.itemView.findViewById(R.id.icon);
        defaultImageView = holder.itemView.findViewById(R.id.default_img);
        recyclerView = holder.itemView.findViewById(R.id.recyclerView);
        // This id comes from the Material library's R class, not the app's own R.
        ImageView addBtn = holder.itemView.findViewById(com.google.android.material.R.id.add);
        TextView arrowImgView = holder.itemView.findViewById(R.id.arrowImageView);

        if (item.getType() == 0) {
            titleView.setText(R.string.recent_play);
            iconView.setImageResource(R.drawable.vector_main_search_recent_play);
        } else if (item.getType() == 1) {
            titleView.setText(R.string.recent_add);
            iconView.setImageResource(R.drawable.vector_main_search_recent_add);
        } else {
            titleView.setText(R.string.my_favorite);
            iconView.setImageResource(R.drawable.vector_main_search_favorite);
        }
        List mediaList = item.getList();
        // Only favorites switch between the add button (empty group) and the arrow (non-empty
        // group); other types leave both views as they were.
        if (item.getType() == 2) {
            addBtn.setVisibility(ListUtils.isEmpty(mediaList) ? View.VISIBLE : View.GONE);
            arrowImgView.setVisibility(!ListUtils.isEmpty(mediaList) ? View.VISIBLE : View.GONE);
        }
        if (ListUtils.isEmpty(mediaList)) {
            defaultImageView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps each view's space in the layout, so both states
            // take the same room.
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            defaultImageView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, replacing whatever the recycled row's list
            // held.
            adapter = new MediaItemAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Recycled rows keep their decorations, so without this check every rebind would add
            // another 8dp spacing and the gaps would grow.
            if(recyclerView.getItemDecorationCount() == 0){
                recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(activity, 8.0F)));
            }
            recyclerView.setAdapter(adapter);
            // setItem calls notifyDataSetChanged, so the strip redraws with this group's videos.
            adapter.setItem(item);
        }
        // Passing this as listener routes the custom tags through interpretTag below.
        ThemeManager.getInstance().applyTheme(holder.itemView, this);
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupported(Object o, int pos) {
        MediaGroup momItem = (MediaGroup) o;
        // Type 3 groups are left to VideoPlaylistDelegate, which accepts only that type.
        return momItem.getType() != 3;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        // Dark themes paint the icon with color -1, which as an ARGB int is opaque white; light
        // themes remove the filter. The method returns true when it handled the tag and false for
        // any other tag.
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
                // Light themes tint with black_15 and dark themes with white_60.
                ViewUtil.setImageTint((ImageView) v, theme.isLightTheme() ? v.getContext().getResources().getColor(R.color.black_15) : v.getContext().getResources().getColor(R.color.white_60));
            }
            return true;
        }
        return false;
    }

    class MediaItemAdapter extends RecyclerView.Adapter {
        /**
         * This field hides the outer item; the holders read this one, fixed when the adapter is
         * built, so their clicks act on the adapter's own group.
         */
        private MediaGroup item;


        public void setItem(MediaGroup item) {
            this.item = item;
            notifyDataSetChanged();
        }

        public void bindItem(MediaItemHolder holder, int position) {
            // Position indexes the group's list directly, which stays in range because
            // getItemCount never exceeds the list size.
            MediaItem mediaItem = (MediaItem) item.getList().get(position);
            holder.bindMediaItem(mediaItem, position);
        }

        @Override
        public int getItemCount() {
            // The strip is capped at 20: a group of 35 videos shows 20, one of 7 shows all 7.
            return Math.min(20, ListUtils.size(item.getList()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MediaItemHolder) holder, position);
        }

        @Override
        public MediaItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single view type, so each row inflates the same layout.
            return new MediaItemHolder(activity.getLayoutInflater().inflate(R.layout.item_bottom_search_item_layout, parent, false));
        }

        class MediaItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private MediaItem mediaItem;
            private AppCompatImageView coverView;
            private TextView titleView;
            private TextView dateView;
            private TextView durationView;
            private AppCompatImageView moreButton;

            public MediaItemHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.image_video_frame);
                titleView = itemView.findViewById(R.id.tv_video_name);
                dateView = itemView.findViewById(R.id.tv_video_date);
                durationView = itemView.findViewById(R.id.tv_video_time);
                moreButton = itemView.findViewById(R.id.image_more);
                // The row and the more button share onClick, which tells them apart by view id.
                moreButton.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            public void bindMediaItem(MediaItem item, int i) {
                this.mediaItem = item;
                // Each text field falls back to the unknown string: the title when getTitle()
                // is empty, the duration when getDuration() is zero or less, the date when
                // getDateTaken() is zero or less.
                titleView.setText(TextUtils.isEmpty(item.getTitle()) ? activity.getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(item));
                durationView.setText(item.getDuration() <= 0 ? activity.getString(R.string.text_unknown) : TimeFormatter.format(item.getDuration()));
                dateView.setText(item.getDateTaken() <= 0L ? activity.getString(R.string.text_unknown) : DateUtil.format(item.getDateTaken(), "yyyy-MM-dd"));
                // The cover loads from the media item with the non-selected default image as
                // placeholder.
                ImageLoader.load(coverView, new ImageRequest(item).setPlaceholder(AppConfig.getDefaultImage(false, false)));
                ThemeManager.getInstance().applyTheme(itemView);
            }

            @Override
            public void onClick(View v) {
                // Clicks are ignored unless ClickGuard.isAllowed() permits them.
                if (ClickGuard.isAllowed()) {
                    if (v.getId() == R.id.image_more) {
                        // The dialog receives its own ArrayList copy of the group's list along
                        // with the group's media set and the clicked item.
                        ArrayList data = new ArrayList(item.getList());
                        VideoMenuDialog.newInstance(item.getMediaSet(), mediaItem, data).show(activity.getSupportFragmentManager(), null);
                    } else {
                        // A play list built from the group's media set and the clicked item goes
                        // to the player first; then ActivityNavigator.open receives the full list
                        // and the clicked item.
                        PlayerManager.getInstance().play(MediaItemUtil.getPlayList(item.getMediaSet(), mediaItem));
                        ActivityNavigator.open(activity, item.getList(), mediaItem);
                    }
                }
            }
        }
    }


}
