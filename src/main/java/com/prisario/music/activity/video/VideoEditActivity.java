/*
 * Hosts a video list fragment in selection mode for one MediaSet and runs actions on the selected
 * items from the toolbar menu: delete, a more popup and lock or unlock. The set is read from the
 * intent before the layout and picks both the menu and the lock direction, with id -14 getting the
 * private-set menu and the unlock dialog. Each action first sets SelectionManager's keep-selected
 * flag, then stops with a toast when nothing is selected. updateTitle sets the toolbar title to
 * the selected count, and the SelectionManager is cleared when the activity is destroyed.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import video.overlay.SelectionManager;

import app.search.VideoFragment;

import java.util.ArrayList;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoItemMenu;
import app.dialog2.VideoDialogs;

import app.dialog.CommonDialog;

import app.request.DeleteRequestBuilder;

import app.media.util.MediaSetUtil;

import theme.ThemeManager;

import app.util.ClickGuard;
import util.ToastUtil;

public class VideoEditActivity extends BaseActivity implements View.OnClickListener {

    private VideoFragment listFragment;
    private MediaSet mediaSet;
    /**
     * Static, so it outlives activity recreation within the process but is false again in a new
     * process. bindView uses it to choose between reusing a restored fragment and adding a new
     * one.
     */
    private static boolean launchedFromEdit;
    private CustomToolbarLayout toolbar;

    public static void start(Context context, MediaSet mediaSet) {
        launchedFromEdit = true;
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", mediaSet);
        context.startActivity(intent);
    }

    public void updateTitle(int count) {
        String title;
        // Counts 0 and 1 use the singular string and any other count uses the plural, so 3 gives
        // select_medias.
        if (count != 1 && count != 0) {
            title = getString(R.string.select_medias, count);
        } else {
            title = getString(R.string.select_media, count);
        }
        toolbar.setTitle(title);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbar = findViewById(R.id.custom_toolbar_layout);
        toolbar.setup(this, getString(R.string.select_media, 0), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(VideoEditActivity.this);
            }
        });
        // On recreation after start(), the fragment is looked up by its tag. Otherwise, or when
        // the lookup finds nothing, a new one is built for the set.
        listFragment = savedInstanceState != null && launchedFromEdit
                ? (VideoFragment) getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName()) : null;
        if (listFragment == null) {
            listFragment = VideoFragment.newInstance(mediaSet, true);
        }
        // A reused fragment is already attached, so the transaction runs only on first creation or
        // when the flag is false. In that case any restored fragment is replaced.
        if (savedInstanceState == null || !launchedFromEdit) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, listFragment, VideoFragment.class.getName()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Read before the content view so bindView and onCreateOptionsMenu have a set. A missing
        // extra falls back to the set built by createAllMusicSet with 1.
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
        }
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.createAllMusicSet(this, 1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Delete and lock turn keep-selected off, while the more popup turns it on.
                SelectionManager.getInstance().setKeepSelected(false);
                if (listFragment.adapter == null || listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // ClickGuard gates the delete dialog, and the empty check above runs before it.
                if (ClickGuard.isAllowed()) {
                    // The delete dialog is created with 1 and a request built from the current
                    // selection.
                    CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().setItems(listFragment.adapter.getSelectedItems())).show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.main_title_image_more:
                SelectionManager.getInstance().setKeepSelected(true);
                if (listFragment.adapter == null || listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                VideoItemMenu videoItemMenu = new VideoItemMenu(this, mediaSet, listFragment.adapter.getSelectedItems());
                videoItemMenu.show(v);
                break;
            case R.id.menu_safe:
                SelectionManager.getInstance().setKeepSelected(false);
                if (listFragment.adapter == null || listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                if (ClickGuard.isAllowed()) {
                    // Id -14 also picks the private menu, and there the selection is unlocked
                    // instead of locked. Both dialogs get a copy of the selection.
                    if (mediaSet.getId() == -14) {
                        VideoDialogs.showMediaUnlockForList(this, new ArrayList<>(listFragment.adapter.getSelectedItems()), 1);
                    } else {
                        VideoDialogs.showMediaLockForItems(this, new ArrayList<>(listFragment.adapter.getSelectedItems()), 1);
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Both menus must contain menu_safe, menu_delete and menu_more, since their action views
        // are read without null checks.
        getMenuInflater().inflate(mediaSet.getId() == -14 ? R.menu.menu_private_video_editor : R.menu.menu_activity_video_editor, menu);
        // This action view gets the click listener only when it is an ImageView. Its own id must
        // match a case in onClick for the tap to do anything.
        View moreView = menu.findItem(R.id.menu_safe).getActionView();
        ThemeManager.getInstance().applyTheme(moreView);
        if (moreView instanceof ImageView) {
            moreView.setOnClickListener(this);
        }

        View deleteView = menu.findItem(R.id.menu_delete).getActionView();
        // The click goes on the inner iv_delete view, so v.getId() in onClick matches that case.
        // The more view below works the same way.
        deleteView = deleteView.findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(deleteView);

        moreView = menu.findItem(R.id.menu_more).getActionView();
        moreView = moreView.findViewById(R.id.main_title_image_more);
        moreView.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(moreView);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the selection state when the screen goes away, so it does not carry over to the
        // next selection screen.
        SelectionManager.getInstance().clear();
    }
}
