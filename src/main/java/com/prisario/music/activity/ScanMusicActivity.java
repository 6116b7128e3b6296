/*
 * Lets the user start a forced library rescan and then shows the song count. A click sets the
 * scanning flag, disables the button and asks RefreshManager for a forced scan. While scanning, a
 * PlaybackFilter event not in single mode triggers loadData; the count is taken in the background
 * and onDataLoaded shows it, clears the flag and re-enables the button. The scanning flag is the
 * only state these steps share, and it keeps repeat clicks and unrelated events from doing
 * anything.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import app.event.PlaybackFilter;
import app.library.MediaLibrary;
import app.media.util.MediaSetUtil;
import bus.Subscribe;
import media.video.hdplayer.videoplayer.R;
import refresh.RefreshManager;
import util.StatusBarUtil;

/**
 * Rescans the music library and tells how many songs it holds afterwards.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    private TextView stateView;
    private TextView scanButton;
    private boolean scanning;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rescan_library);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stateView = view.findViewById(R.id.scan_state);
        scanButton = view.findViewById(R.id.scan_start);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A guard on top of the disabled button, so a click that slips through cannot start a
        // second scan.
        if (!scanning) {
            scanning = true;
            scanButton.setEnabled(false);
            stateView.setText(R.string.scanning);
            // The force flag is set before startScan, so the scan it starts sees it.
            RefreshManager.getInstance().setForceScan(true);
            RefreshManager.getInstance().startScan();
        }
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        // Counts the songs in a newly built all-music set, so the count reflects the rescanned
        // library.
        return MediaLibrary.getMusicCount(MediaSetUtil.createAllMusicSet(this, 0));
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        // Results arriving outside a scan are dropped, so the state text keeps whatever it last
        // showed.
        if (scanning) {
            scanning = false;
            scanButton.setEnabled(true);
            // result is the boxed Integer returned by loadDataInBackgroundThread.
            stateView.setText(MediaSetUtil.formatSongCount((Integer) result));
        }
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter filter) {
        if (scanning && filter.isNotSingleMode()) {
            loadData();
        }
    }
}
