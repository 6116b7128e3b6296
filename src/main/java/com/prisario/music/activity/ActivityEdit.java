/*
 * Batch-edit screen that lists the media items of one set, lets the user tick items, and applies
 * an action to the ticked ones. It plays, enqueues, adds to a playlist, removes, deletes, unlocks
 * or shares them, depending on the set id. The set and an optional preselected item arrive as
 * intent extras written by start and read in bindView. Items load through the base class:
 * loadDataInBackgroundThread produces the list and onDataLoaded hands it to the adapter. Bus
 * events reload the list and switch which playback controller panel is visible. The adapter
 * reports selection changes back through onSelectionCountChanged.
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

import adapter.MusicEditAdapter;
import adapter.SelectionListener;


import app.audio.AudioController;
import app.audio.PlaylistUpdater;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import app.config.DebugFlags;

import app.dialog.CommonDialog;

import display.MediaDisplayEvent;

import app.localmusic.MainControlFragment;

import widget.EmptyViewHelper;

import hidden.HiddenMediaManager;

import java.util.ArrayList;
import java.util.List;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;

import media.video.hdplayer.videoplayer.R;

import app.menu.VideoMoreMenu;

import app.event.PlaybackFilter;

import player.PlayerManager;

import app.media.DialogBuilder;

import report.EventReporter;

import app.request.DeleteRequestBuilder;

import app.media.util.AppUtils;

import theme.Theme;
import theme.ThemeHelper;

import app.media.util.ColorUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import app.search.VideoToAudioControlFragment;

import app.dialog2.VideoDialogs;

/**
 * Set id 1 is handled as a playlist and id -14 as the hidden-media set, and both change the bottom
 * bar labels and actions. Any other id, including the -1 used when no set is passed, takes the
 * default branches.
 */
public class ActivityEdit extends BaseActivity implements View.OnClickListener, SelectionListener {
    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    private MediaSet mediaSet;
    private boolean isPlaylist;
    private MusicEditAdapter adapter;
    private MediaItem mediaItem;
    private EmptyViewHelper emptyViewController;
    /**
     * Cleared on the first onDataLoaded so the scroll to the preselected item happens once, not on
     * every reload.
     */
    private boolean firstLoad = true;

    /**
     * Runs off the main thread between a progress dialog and a UI-thread callback that closes it.
     * The toast reports success only when addToSet reported at least one item added; a result of 0
     * shows the "already contains" message instead.
     */
    private void applyToMusics(final List<MediaItem> items) {
        showProgressDialog();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean added = MediaLibrary.addToSet(1, items) > 0;
                // Each passed item's state is set locally before the player is told, so the copies
                // pushed into its lists carry the new state.
                for (MediaItem music : items) {
                    music.setState(1);
                }
                // The updater copies the changed item's fields into the matching item the player
                // already holds, so the player keeps its own objects but sees the new state.
                PlayerManager.getInstance().updateItems(0, items, new PlaylistUpdater.MediaItemUpdater() {

                    @Override
                    public void update(Object now, Object updated) {
                        ((MediaItem) now).copyFrom((MediaItem) updated);
                    }
                });
                AudioController.getInstance().notifyMusicListChanged();
                // Toast, dialog and selection are view work, so they are posted back to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(ActivityEdit.this, added ? R.string.succeed : R.string.list_contains_music);
                        dismissProgressDialog();
                        resetSelection();
                    }
                });
            }
        });
    }

    /**
     * The keys "set" and "music" must match the ones bindView reads. A null music opens the screen
     * with nothing preselected.
     */
    public static void start(Context context, MediaSet set, MediaItem music) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra("set", set);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    public void resetSelection() {
        selectAllView.setSelected(false);
        adapter.clearSelection();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // Select-all shows as checked only when every row is selected. For 5 rows, a count of 5
        // checks it and 4 unchecks it, and an empty list never checks it.
        selectAllView.setSelected(count > 0 && count == adapter.getItemCount());
        toolbar.setTitle(count == 1 ? getString(R.string.select_music, count) : getString(R.string.select_musics, count));
    }

    @Override
    public boolean interpretTag(Theme theme, Object o, View view) {
        if ("selectAll".equals(o)) {
            int first;
            int second;
            // When primary and accent are the same color, the tint uses the first/second pair
            // instead of second/accent.
            if (theme.getPrimaryColor() == theme.getAccentColor()) {
                first = theme.getFirstColor();
                second = theme.getSecondColor();
            } else {
                first = theme.getSecondColor();
                second = theme.getAccentColor();
            }
            ColorStateList imageList = ColorUtil.createColorStateList(first, second);
            ImageViewCompat.setImageTintList((ImageView) view, imageList);
            return true;
        } else if ("bottomDivider".equals(o)) {
            // A 10% alpha white or black line, depending on dark mode.
            view.setBackgroundColor(theme.isDarkMode() ? 0x1AFFFFFF : 0x1A000000);
            return true;
        } else if ("bottomMenuItem".equals(o)) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(0, theme.getBottomColor()));
            return true;
        } else if ("bottomMenuText".equals(o)) {
            int light = ThemeHelper.getColorLight(theme.getStyle());
            int dark = ThemeHelper.getColorDark(theme.getStyle());
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(light, light, dark));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(light, light, dark));
            }
            return true;
        } else if ("bottomEditBackgroundColor".equals(o)) {
            view.setBackgroundColor(0);
            return true;
        }
        return super.interpretTag(theme, o, view);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Mode 3 shows only the music panel and mode 4 only the video panel. Any other mode hides
        // both. Mode 4 returns early so the final line does not hide the video panel again.
        switch (event.getState().getMode()) {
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
    public void onMusicListChanged(PlaybackFilter event) {
        // Reloads only when the filter is not in single mode.
        if (event.isNotSingleMode()) {
            loadData();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, getString(R.string.common_waiting));
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Without a "set" extra a MediaSet with id -1 is used, which is neither playlist nor
        // hidden set and so takes the default bar layout.
        mediaSet = getIntent().getParcelableExtra("set");
        if (mediaSet == null) {
            mediaSet = new MediaSet(-1);
        }
        isPlaylist = mediaSet.getId() == 1;
        mediaItem = getIntent().getParcelableExtra("music");
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The select-all header is added to the right end of the toolbar, vertically centred.
        View headView = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        toolbar.addView(headView, params);

        selectAllView = headView.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The last flag is true only for positive set ids, such as the playlist id 1, and false
        // for -1 and -14.
        adapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), mediaSet, mediaSet.getId() > 0);
        adapter.setSelectionListener(this);

        // The preselection is applied before any data loads; onDataLoaded later scrolls to it once
        // the list is known.
        if (null != mediaItem) {
            adapter.selectItem(mediaItem);
        }

        recyclerView.setAdapter(adapter);
        emptyViewController = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyViewController.setEmptyText(getString(R.string.no_music_enqueue));
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_favourite).setOnClickListener(this);

        // The hidden set reuses the add, favourite and more buttons as unlock, delete and share. A
        // playlist reuses favourite and more as remove and share.
        if (mediaSet.getId() == -14) {
            ((ImageView) findViewById(R.id.main_info_add_image)).setImageResource(R.drawable.vector_menu_safe2);
            ((TextView) findViewById(R.id.main_info_add_text)).setText(R.string.video_unlock);
            ((ImageView) findViewById(R.id.main_info_favourite_image)).setImageResource(R.drawable.vector_title_delete);
            ((TextView) findViewById(R.id.main_info_favourite_text)).setText(R.string.video_delete);
            ((ImageView) findViewById(R.id.main_info_more_image)).setImageResource(R.drawable.vector_editor_share);
            ((TextView) findViewById(R.id.main_info_more_text)).setText(R.string.share);

        } else if (isPlaylist) {
            ((ImageView) findViewById(R.id.main_info_favourite_image)).setImageResource(R.drawable.vector_editor_remove);
            ((TextView) findViewById(R.id.main_info_favourite_text)).setText(R.string.remove);
            ((ImageView) findViewById(R.id.main_info_more_image)).setImageResource(R.drawable.vector_editor_share);
            ((TextView) findViewById(R.id.main_info_more_text)).setText(R.string.share);
        }
        // After a restore the fragment manager re-creates both controller fragments itself, so
        // they are only added on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_controller_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }

        loadData();
        // Syncs panel visibility with the player's current state instead of waiting for the first
        // bus event.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        // The hidden set reads from the hidden-media store and hands the list to a reporter when
        // one is created. Every other set is queried from the media library.
        if (mediaSet.getId() == -14) {
            List<MediaItem> items = HiddenMediaManager.loadHiddenMusic(true);
            EventReporter r = EventReporter.create(0, -14);
            if (r != null) {
                r.report(items);
            }
            return items;
        }
        return MediaLibrary.queryMediaItems(0, mediaSet, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches ActivityPlaylistSelect.startWithItems in onClick. The selection is
        // kept until that screen returns OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            resetSelection();
        }
    }

    @Override
    public void onClick(View v) {
        // The selection is copied before any action runs, so resetting the selection afterwards
        // does not change the list passed along.
        ArrayList<MediaItem> items = new ArrayList<>(adapter.getSelectedItems());
        // Enqueue and play break out of the switch and fall through to resetSelection. Every other
        // branch returns and keeps the selection. For add, the selection is kept until
        // onActivityResult sees an OK result.
        switch (v.getId()) {
            case R.id.main_info_add: {
                // Every action button shows a toast and does nothing when no item is selected.
                if (items.isEmpty()) {
                    ToastUtil.show(ActivityEdit.this, R.string.select_musics_empty);
                    return;
                }
                if (mediaSet.getId() == -14) {
                    VideoDialogs.showMediaUnlockForList(ActivityEdit.this, items, 0);
                } else {
                    ActivityPlaylistSelect.startWithItems(this, items, 1);
                }
                return;
            }
            case R.id.main_info_enqueue: {
                if (items.isEmpty()) {
                    ToastUtil.show(ActivityEdit.this, R.string.select_musics_empty);
                    return;
                }
                ToastUtil.show(this, getString(R.string.enqueue_msg_count, items.size()));
                PlayerManager.getInstance().addToQueue(this, items, 0);
                break;
            }
            case R.id.main_info_favourite: {
                if (items.isEmpty()) {
                    ToastUtil.show(ActivityEdit.this, R.string.select_musics_empty);
                    return;
                }
                BaseDialog dialog = null;
                // Hidden items open a delete dialog and playlist items open a remove-from-set
                // dialog. Items of any other set go straight to applyToMusics with no dialog,
                // leaving dialog null.
                if (mediaSet.getId() == -14) {
                    dialog = CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().setItems(items));
                } else {
                    if (isPlaylist) {
                        dialog = CommonDialog.newInstanceWithData(2, new DeleteRequestBuilder().withSet(mediaSet).setItems(items));
                    } else {
                        applyToMusics(items);
                    }
                }
                if (dialog != null) {
                    dialog.show(getSupportFragmentManager(), null);
                }
                return;
            }
            case R.id.main_info_more: {
                if (items.isEmpty()) {
                    ToastUtil.show(ActivityEdit.this, R.string.select_musics_empty);
                    return;
                }
                // Playlist and hidden-set items are shared directly, and other sets open the more
                // menu anchored to the button.
                if (isPlaylist || mediaSet.getId() == -14) {
                    AppUtils.shareMediaItemsLimited(this, items);
                } else {
                    new VideoMoreMenu(this, mediaSet, items).show(v);
                }
                return;
            }
            case R.id.main_info_play:
                if (items.isEmpty()) {
                    ToastUtil.show(ActivityEdit.this, R.string.select_musics_empty);
                    return;
                }
                ToastUtil.show(this, getString(R.string.edit_play_tips, items.size()));
                PlayerManager.getInstance().play(items, 0, 5);
                break;
            case R.id.main_info_selectall: {
                // With no rows the toggle is ignored, so select-all cannot be checked over an
                // empty list.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                // The view's new checked state decides whether the adapter selects or clears every
                // row.
                v.setSelected(!v.isSelected());
                adapter.selectAll(v.isSelected());
                return;
            }
            default:
                return;
        }
        resetSelection();
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        List<MediaItem> items = (List<MediaItem>) result;
        adapter.setItems(items);
        if (firstLoad) {
            firstLoad = false;
            if (mediaItem != null) {
                // No scroll is needed at index 0, and -1 means the item is no longer in the list.
                int index = items.indexOf(mediaItem);
                if (index > 0) {
                    recyclerView.scrollToPosition(index);
                }
            }
        }

        // An empty result shows the empty view and then closes the screen, for example after the
        // last item is removed.
        if (adapter.getItemCount() == 0) {
            emptyViewController.show();
            finish();
        } else {
            emptyViewController.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog left open by applyToMusics if the screen goes away before its
        // callback runs.
        dismissProgressDialog();
        super.onDestroy();
    }

}
