/*
 * Lets the user select videos in one set and act on the selection. The set comes from the
 * "KEY_EDIT_SET" extra, or is replaced by a generated all-music set when absent. bindView builds
 * the toolbar with a select-all toggle, wires the action buttons and hosts a VideoFragment in
 * selection mode (second argument true). Every action reads the selection from that fragment's
 * adapter. Before each action, the shared SelectionManager's keep-selected flag is set and an
 * empty selection is rejected with a toast. The public updateSelection and updateTitle keep the
 * toggle and the count title in step with the selection, and the SelectionManager is released when
 * the activity is destroyed.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;

import app.audio.PlayerSettings;
import util.ToastUtil;
import concurrent.ThreadPool;
import app.dialog2.VideoDialogs;
import bus.EventBus;
import app.event.PlaybackFilter;
import app.library.MediaLibrary;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.search.VideoFragment;
import video.overlay.SelectionManager;
import theme.Theme;
import theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;

import media.video.hdplayer.videoplayer.R;

public class VideoPlayListSeconderyEditActivity extends BaseActivity implements View.OnClickListener {
    private MediaSet mediaSet;
    private VideoFragment listFragment;
    private CustomToolbarLayout toolbarLayout;
    private AppCompatImageView doneButton;

    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, VideoPlayListSeconderyEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", mediaSet);
        context.startActivity(intent);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // The set is resolved here so it is never null afterwards: bindView, onContentViewReady
        // and onClick all dereference mediaSet without a check.
        if (getIntent() != null)
            mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.createAllMusicSet(this, 1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_play_list_item_edit;
    }

    /**
     * The flag becomes the done button's selected state, which onClick later inverts to choose the
     * toggle direction. The title is refreshed only when the fragment, its adapter and the
     * selection list all exist.
     */
    public void updateSelection(boolean reset) {
        doneButton.setSelected(reset);
        if (listFragment != null && listFragment.adapter != null && listFragment.adapter.getSelectedItems() != null) {
            updateTitle(listFragment.adapter.getSelectedItems().size());
        }

    }

    /**
     * Counts 0 and 1 use the singular string, and every other count uses the plural. For example,
     * 0 gives select_media with 0, and 5 gives select_medias with 5.
     */
    public void updateTitle(int count) {
        if (count == 1 || count == 0)
            toolbarLayout.setTitle(getString(R.string.select_media, count));
        else
            toolbarLayout.setTitle(getString(R.string.select_medias, count));
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // In the favorites set (id 3) the favorite action is shown greyed out and gets no click listener
        if (mediaSet.getId() == 3) {
            // The favorite layout is expected to hold the icon as child 0 and the label as child
            // 1. The icon gets a semi-transparent black filter and the label the theme's disabled
            // colour.
            LinearLayout favoriteLayout = (LinearLayout) findViewById(R.id.favorite);
            ImageView image = (ImageView) favoriteLayout.getChildAt(0);
            image.setColorFilter(0x61000000);
            TextView textView = (TextView) favoriteLayout.getChildAt(1);
            textView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getDisabledColor());
        } else {
            findViewById(R.id.favorite).setOnClickListener(this);
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The title starts at a count of 0. The back icon ends the activity through
        // AndroidUtil.end rather than onBackPressed.
        toolbarLayout.setup(VideoPlayListSeconderyEditActivity.this, getString(R.string.select_media, 0), R.drawable.vector_menu_back, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(VideoPlayListSeconderyEditActivity.this);
            }

        });

        // The extra title view is inflated without a parent so it can be added to the toolbar
        // directly. Toolbar-specific layout params are used so it sits at the end, vertically
        // centred.
        View toolbarTitle = getLayoutInflater().inflate(R.layout.layout_video_play_list_edit_title, null);
        ThemeManager.getInstance().applyTheme(toolbarTitle, VideoPlayListSeconderyEditActivity.this);
        ActionBar.LayoutParams params = new androidx.appcompat.widget.Toolbar.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(toolbarTitle, params);

        doneButton = findViewById(R.id.select_media_done);
        doneButton.setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.hide).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        // A fragment restored under the same tag is reused. A new selection-mode fragment is
        // created only when none is found, and it is committed only on first creation.
        listFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName());
        if (listFragment == null)
            listFragment = VideoFragment.newInstance(mediaSet, true);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, listFragment, VideoFragment.class.getName())
                    .commit();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection manager is shared state, so it is released here when this screen is
        // destroyed.
        SelectionManager.getInstance().release();
    }

    @Override
    public boolean interpretTag(Theme theme, Object target, View view) {
        // The video checkbox styling is applied first, and the base class then still handles the
        // tag.
        AppUtils.applyVideoCheckBoxWithTitle(theme, target, view);
        return super.interpretTag(theme, target, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_media_done:
                // The done button's current state is inverted before being passed on. For example,
                // a selected button calls resetSelection(false).
                boolean isSelected = doneButton.isSelected();
                listFragment.resetSelection(!isSelected);
                break;
            case R.id.add:
                // Add, favorite and share set keep-selected to true, while delete and hide set it
                // to false. The flag is set before the empty check, so it changes even when the
                // action is then rejected.
                SelectionManager.getInstance().setKeepSelected(true);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                VideoPlayListActivity.startWithItems(this, listFragment.adapter.getSelectedItems());
                break;
            case R.id.favorite:
                SelectionManager.getInstance().setKeepSelected(true);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                int id = 3;
                // The selection is added to set 3, the same id that disables the favorite action
                // in onContentViewReady. A return of 0 shows list_contains_video. Anything above 0
                // shows set_fav_tips and notifies list listeners.
                int setValue = MediaLibrary.addToSet(id, listFragment.adapter.getSelectedItems());
                ToastUtil.show(this, setValue == 0 ? R.string.list_contains_video : R.string.set_fav_tips);
                if (setValue > 0)
                    PlayerSettings.getInstance().notifyListsChanged();
                break;
            case R.id.delete:
                SelectionManager.getInstance().setKeepSelected(false);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // Removal runs on the thread-pool executor. On success it posts a PlaybackFilter
                // event built from 1 and this set's id; on failure it shows remove_fail.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaLibrary.removeFromSet(mediaSet.getId(), listFragment.adapter.getSelectedItems())) {
                            ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.remove_success);
                            EventBus.getDefault().post(PlaybackFilter.create(1, mediaSet.getId()));
                        } else {
                            ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.remove_fail);
                        }
                    }
                });
                break;
            case R.id.hide:
                SelectionManager.getInstance().setKeepSelected(false);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // For set id -14 the unlock dialog is shown, and for every other set the lock
                // dialog. Both receive a new ArrayList copy of the selection rather than the
                // adapter's own list.
                if (mediaSet.getId() == -14) {
                    VideoDialogs.showMediaUnlockForList(this, new ArrayList<>(listFragment.adapter.getSelectedItems()), 1);
                } else {
                    VideoDialogs.showMediaLockForItems(this, new ArrayList<>(listFragment.adapter.getSelectedItems()), 1);
                }
                break;
            case R.id.share:
                SelectionManager.getInstance().setKeepSelected(true);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // The selected items go to the limited share helper.
                AppUtils.shareMediaItemsLimited(this, listFragment.adapter.getSelectedItems());
                break;
        }
    }
}
