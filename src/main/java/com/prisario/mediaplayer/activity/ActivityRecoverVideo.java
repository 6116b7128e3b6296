/*
 * Lists the items loaded from MediaLibrary as checkable names and acts on the checked ones.
 * Loading runs through the base class: loadData leads to loadDataInBackgroundThread and then to
 * onDataLoaded, which replaces the list and the adapter. Restore sets the scope of the checked
 * items to 1, stores it on a background thread and reloads. Delete hands the items to
 * HiddenMediaManager, and the list reloads when a PlaybackFilter event arrives.
 */
package com.prisario.mediaplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.event.PlaybackFilter;
import app.library.BackgroundExecutor;
import app.library.MediaLibrary;
import app.media.MediaItemUtil;
import hidden.HiddenMediaManager;
import media.video.hdplayer.videoplayer.R;
import util.ToastUtil;

/**
 * Videos deleted from the lists (their files are kept): the checked ones are put back in the
 * lists, or their files deleted.
 */
public class ActivityRecoverVideo extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * Parallel to the list rows: row i shows videos.get(i), and getCheckedItems relies on that.
     */
    private List<MediaItem> videos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recover_video;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.recover_video_title));
        listView = findViewById(R.id.recover_video_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.restore_deleted_video).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object identify) {
        return MediaLibrary.loadAll();
    }

    @Override
    protected void onDataLoaded(Object identify, Object data) {
        videos = (List<MediaItem>) data;
        List<String> names = new ArrayList<>();
        for (MediaItem item : videos) {
            names.add(MediaItemUtil.getDisplayName(item));
        }
        // Checks are cleared before the new adapter is set, so row positions checked in the old
        // list do not carry over to different items.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /**
     * A delete made here reports back with a PlaybackFilter: the list is read again.
     */
    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof PlaybackFilter) {
            loadData();
        }
    }

    private List<MediaItem> getCheckedItems() {
        List<MediaItem> checked = new ArrayList<>();
        // Walks by index because checked state is kept per row position, not per item.
        for (int i = 0; i < videos.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(videos.get(i));
            }
        }
        return checked;
    }

    @Override
    public void onClick(View v) {
        final List<MediaItem> checked = getCheckedItems();
        // With nothing checked, a toast is shown and neither action runs.
        if (checked.isEmpty()) {
            ToastUtil.show(this, R.string.select_videos_empty);
            return;
        }
        if (v.getId() == R.id.restore_deleted_video) {
            for (MediaItem item : checked) {
                // Scope is changed on the objects first, then written by MediaLibrary.updateScope
                // off the UI thread.
                item.setScope(1);
            }
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MediaLibrary.updateScope(checked);
                    // The list notification and the reload go back to the UI thread, since they
                    // touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AudioController.getInstance().notifyMusicListChanged();
                            loadData();
                        }
                    });
                }
            });
        } else if (v.getId() == R.id.delete_source_file) {
            // No reload here; the list is read again when the PlaybackFilter event comes in.
            HiddenMediaManager.removeMedia(this, checked, 1, false, true);
        }
    }
}
