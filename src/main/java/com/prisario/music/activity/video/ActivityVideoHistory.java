/*
 * Hosts the recent-play list, the two playback control bars that MediaDisplayEvent toggles, and an
 * optional tip banner. The banner's visibility comes from VideoPreferences at creation, and
 * closing it writes false back so it stays hidden on later visits. The toolbar menu is re-inflated
 * on every prepare. Its search and more action views send clicks to the same onClick as the
 * banner's close button, which dispatches by view id.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import app.localmusic.MainControlFragment;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.search.RecentPlayFragment;
import app.search.VideoToAudioControlFragment;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoRecentMenu;

import app.media.VideoPreferences;

import app.media.util.MediaSetUtil;

import app.config.DebugFlags;

import bus.Subscribe;

import display.MediaDisplayEvent;

import player.PlayerManager;

import theme.ThemeManager;

public class ActivityVideoHistory extends BaseActivity implements View.OnClickListener {

    private CustomToolbarLayout toolbarLayout;
    /**
     * Kept so onClick can hide the tip banner without another lookup.
     */
    private RelativeLayout titleLayout;

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 3: 显示主控制栏, 4: 显示视频控制栏
        switch (event.getState().getMode()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                // The early return means the shared hide below runs only for mode 3 and unlisted
                // modes.
                return;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, R.string.recent_play);

        findViewById(R.id.title_close).setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
        titleLayout.setVisibility((VideoPreferences.getInstance().isHistoryTopTipShow() ? View.VISIBLE : View.GONE));

        // Skipped on recreation because the fragment manager restores the three tagged fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, RecentPlayFragment.newInstance(), RecentPlayFragment.class.getName())
                    .replace(R.id.main_control_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }

        // Applies the player's current list state once, so the bars are right from the start
        // instead of waiting for the next posted event.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_history_layout;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_search) {
            AndroidUtil.start(this, SearchVideoActivity.class);
        } else if (id == R.id.main_title_image_more) {
            // The recent-play set is built afresh on each click, so the menu acts on the list as
            // it is at that moment.
            new VideoRecentMenu(this, MediaSetUtil.createRecentPlaySet(this, 1)).show(view);
        } else if (id == R.id.title_close) {
            // Because false is stored, bindView also starts the banner hidden next time.
            VideoPreferences.getInstance().setHistoryTopTipShow(false);
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is about to show, so clearing first keeps repeated
        // inflations from stacking duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_history_play, menu);

        // Clicks on these action views reach onClick through listeners set on the views
        // themselves, not through onOptionsItemSelected, and each view is themed separately.
        View searchView = menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(searchView);

        View moreView = menu.findItem(R.id.menu_more).getActionView().findViewById(
                R.id.main_title_image_more);
        moreView.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(moreView);

        return super.onPrepareOptionsMenu(menu);
    }
}
