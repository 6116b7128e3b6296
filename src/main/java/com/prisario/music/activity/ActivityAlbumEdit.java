/*
 * Lets the user multi-select the media sets loaded for the setId passed by start, then apply one
 * action to all of their items: add to a playlist, delete, enqueue, play or share. Loaded sets go
 * to AlbumListAdapter. Each AlbumItemHolder toggles its set in the shared selectedItems list, the
 * toolbar select-all control fills or clears that list, and updateTitle reflects the count after
 * each change. Every bottom-bar action first expands the selected sets into media items through
 * MediaLibrary.queryMediaItems. Event-bus callbacks reload the list and switch between the music
 * and video controller panels.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DebugFlags;
import app.dialog.CommonDialog;
import app.event.PlaybackFilter;
import app.localmusic.MainControlFragment;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.search.VideoToAudioControlFragment;

import image.ImageLoader;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import app.media.DialogBuilder;

import player.PlayerManager;

import widget.EmptyViewHelper;

import app.request.DeleteRequestBuilder;

import display.MediaDisplayEvent;


import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import app.library.MediaLibrary;

import app.util.ListUtils;
import util.ToastUtil;
import util.DrawableUtil;
import app.media.util.ColorUtil;
import util.ViewUtil;

public class ActivityAlbumEdit extends BaseActivity implements View.OnClickListener {
    /**
     * The most recently loaded sets; select-all copies from this list.
     */
    private List albums;
    private CustomToolbarLayout toolbarLayout;
    private ImageView selectAllView;
    /**
     * Shared by the adapter, the holders and the actions. After each reload it holds only sets
     * still present, because onDataLoaded trims it.
     */
    private List selectedItems = new ArrayList<>();
    private AlbumListAdapter albumAdapter;
    private EmptyViewHelper listHelper;
    private MusicRecyclerView recyclerView;
    private int setId;

    public static void start(Context context, int i) {
        Intent intent = new Intent(context, ActivityAlbumEdit.class);
        // Read back in bindView, where a missing extra yields -1.
        intent.putExtra("setId", i);
        context.startActivity(intent);
    }

    public void updateTitle() {
        int count = ListUtils.size(this.selectedItems);
        // For example, 3 of 3 rows selected marks select-all, but 0 of 0 does not, because the
        // count must be positive.
        selectAllView.setSelected(count > 0 && count == albumAdapter.getItemCount());
        toolbarLayout.setTitle(getString(R.string.video_select, count));
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        ColorStateList colorStateList;
        // Each matched tag is themed here and returns true; unrecognised tags fall through to the
        // base class.
        if ("selectAll".equals(obj)) {
            ImageView imageView = (ImageView) view;
            // When the background colour equals the accent colour, the tint uses the secondary and
            // text colours instead of the text and accent pair.
            if (theme.getBackgroundColor() == theme.getAccentColor()) {
                colorStateList = ColorUtil.createColorStateList(theme.getSecondaryColor(), theme.getTextColor());
            } else {
                colorStateList = ColorUtil.createColorStateList(theme.getTextColor(), theme.getAccentColor());
            }
            ImageViewCompat.setImageTintList(imageView, colorStateList);
            return true;
        } else if ("bottomDivider".equals(obj)) {
            // The dark divider colour is set only for plain light themes; otherwise the view keeps
            // its existing background.
            if (theme.isLightTheme() && theme.isPlainBackground()) {
                view.setBackgroundColor(0x1a000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getHighlightColor()));
            return true;
        } else if ("bottomMenuText".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getTextColor(), theme.getTextColor(), theme.getSecondaryColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.getTextColor(), theme.getTextColor(), theme.getSecondaryColor()));
            }
            return true;
        } else if (!"bottomBackgroundColor".equals(obj)) {
            return super.interpretTag(theme, obj, view);
        } else {
            // Light themes use their own background colour; other themes get a faint translucent
            // white.
            view.setBackgroundColor(theme.isLightTheme() ? theme.getBackgroundColor() : 0x1affffff);
            return true;
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent mediaDisplayEvent) {
        // Mode 3 shows only the music controller, mode 4 shows only the video controller, and any
        // other mode hides both. The mode 4 branch returns early because it has already set both
        // containers.
        switch (mediaDisplayEvent.getState().getMode()) {
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter playbackFilter) {
        // Any playback filter event reloads the sets, which also re-trims the selection.
        loadData();
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        // The select-all view below is added to the toolbar wrapping its content, at full height,
        // and pinned to the end.
        setId = getIntent().getIntExtra("setId", -1);
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.video_select, 0));
        View childAt = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(-2, -1);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(childAt, layoutParams);
        selectAllView = (ImageView) childAt.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Selecting replaces the selection with every loaded set and deselecting empties
                // it; then all rows rebind to show the new state.
                view.setSelected(!view.isSelected());
                selectedItems.clear();
                if (view.isSelected()) {
                    selectedItems.addAll(albums);
                }
                albumAdapter.notifyDataSetChanged();
                ActivityAlbumEdit.this.updateTitle();
            }
        });
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        albumAdapter = new AlbumListAdapter();
        recyclerView.setAdapter(albumAdapter);
        listHelper = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        listHelper.setEmptyText(getString(R.string.no_media_file_tips));
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_share).setOnClickListener(this);
        // Fragments are added only on a fresh start, because after recreation the fragment manager
        // restores them and adding them again would duplicate them.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.music_controller_container, new MainControlFragment(), MainControlFragment.class.getName()).replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commit();
        }
        loadData();
        // Syncs the controller panels with the player's current state before any display event
        // arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    protected int getLayoutId() {
        return R.layout.activity_music_album_edit;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    /**
     * Fetches the sets for this screen's setId; onDataLoaded reads the list from its second
     * argument.
     */
    protected Object loadDataInBackgroundThread(Object obj) {
        return MediaLibrary.getMediaSets(0, this.setId, true);
    }

    public void onClick(View view) {
        List arrayList = new ArrayList();
        // An empty selection stops every action here with a toast.
        if (this.selectedItems.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        switch (view.getId()) {
            case R.id.main_info_add:
                // Each selected set is expanded into its media items; the last argument tells the
                // query whether the set id is negative.
                for (int i = 0; i < this.selectedItems.size(); i++) {
                    MediaSet mediaSet = (MediaSet) this.selectedItems.get(i);
                    arrayList.addAll(MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() < 0));
                }
                ActivityPlaylistSelect.startWithItems(this, arrayList, 1);
                return;
            case R.id.main_info_delete:
                for (int i2 = 0; i2 < this.selectedItems.size(); i2++) {
                    MediaSet mediaSet2 = (MediaSet) this.selectedItems.get(i2);
                    arrayList.addAll(MediaLibrary.queryMediaItems(0, mediaSet2, mediaSet2.getId() < 0));
                }
                // Deletion is handed to a CommonDialog carrying a DeleteRequestBuilder with the
                // collected items; nothing is deleted directly here.
                CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().setItems(arrayList)).show(getSupportFragmentManager(), null);
                return;
            case R.id.main_info_enqueue:
                for (int i3 = 0; i3 < this.selectedItems.size(); i3++) {
                    MediaSet mediaSet3 = (MediaSet) this.selectedItems.get(i3);
                    arrayList.addAll(MediaLibrary.queryMediaItems(0, mediaSet3, mediaSet3.getId() < 0));
                }
                // Enqueue, play and share each stop with a toast when the selected sets hold no
                // items.
                if (ListUtils.isEmpty(arrayList)) {
                    ToastUtil.show(this, R.string.list_is_empty);
                    return;
                } else {
                    PlayerManager.getInstance().addToQueue(this, arrayList, 0);
                    return;
                }
            case R.id.main_info_play:
                for (int i4 = 0; i4 < this.selectedItems.size(); i4++) {
                    MediaSet mediaSet4 = (MediaSet) this.selectedItems.get(i4);
                    arrayList.addAll(MediaLibrary.queryMediaItems(0, mediaSet4, mediaSet4.getId() < 0));
                }
                if (ListUtils.isEmpty(arrayList)) {
                    ToastUtil.show(this, R.string.list_is_empty);
                    return;
                } else {
                    PlayerManager.getInstance().play(arrayList, 0, 1);
                    return;
                }
            case R.id.main_info_share:
                for (int i5 = 0; i5 < this.selectedItems.size(); i5++) {
                    MediaSet mediaSet5 = (MediaSet) this.selectedItems.get(i5);
                    arrayList.addAll(MediaLibrary.queryMediaItems(0, mediaSet5, mediaSet5.getId() < 0));
                }
                if (ListUtils.isEmpty(arrayList)) {
                    ToastUtil.show(this, R.string.list_is_empty);
                    return;
                } else if ((arrayList.size() > 1) != false) {
                    AppUtils.shareMediaItemsLimited(this, arrayList);
                    return;
                } else {

                    AppUtils.shareMediaItem(this, (MediaItem) arrayList.get(0));
                    return;
                }
            default:
                return;
        }
    }

    protected void onDataLoaded(Object obj, Object obj2) {
        albums = (List) obj2;
        // Drops selections whose sets are gone from the new list, so the count and the actions
        // match what is shown.
        selectedItems.retainAll(albums);
        albumAdapter.setData(albums);
        updateTitle();
        // An empty result shows the empty view and then closes the screen; updateTitle has already
        // run with a count of 0.
        if (ListUtils.isEmpty(albums)) {
            listHelper.show();
            finish();
            return;
        }
        listHelper.hide();
    }

    protected void onDestroy() {
        // Closes any progress dialog from DialogBuilder before the activity goes away.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Binds the loaded sets; setData swaps the list and redraws every row.
     */
    class AlbumListAdapter extends RecyclerView.Adapter {
        private List items;

        public void bindItem(AlbumItemHolder albumItemHolder, int i) {
            // The theme is reapplied on every bind because holders are recycled across rows.
            ThemeManager.getInstance().applyTheme(albumItemHolder.itemView);
            albumItemHolder.bind((MediaSet) items.get(i));
        }

        public AlbumItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AlbumItemHolder(getLayoutInflater().inflate(R.layout.activity_music_album_edit_list_item, viewGroup, false));
        }

        public void setData(List list) {
            items = list;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AlbumItemHolder) holder, position);
        }
    }

    class AlbumItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaSet mediaSet;
        ImageView coverView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(coverView, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
            // Sets with id -6 take their title from MediaSetUtil; all others use their own name.
            if (this.mediaSet.getId() == -6) {
                titleView.setText(MediaSetUtil.getSetDisplayName(this.mediaSet));
            } else {
                titleView.setText(this.mediaSet.getName());
            }
            artistView.setText(MediaSetUtil.getSetSubtitle(this.mediaSet));
            // Selection is restored from selectedItems on every bind, so a recycled row never
            // shows another set's state.
            menuView.setSelected(selectedItems.contains(mediaSet));
        }

        public AlbumItemHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.music_item_album);
            menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            // Tapping anywhere on the row toggles the menu icon's selected state, which serves as
            // the row's checkbox, and mirrors that state into selectedItems.
            this.menuView.setSelected(!this.menuView.isSelected());
            if (this.menuView.isSelected()) {
                selectedItems.add(this.mediaSet);
            } else {
                selectedItems.remove(this.mediaSet);
            }
            updateTitle();
        }
    }
}
