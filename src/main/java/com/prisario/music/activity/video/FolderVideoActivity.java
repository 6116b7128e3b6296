/*
 * Lists the videos of one MediaSet handed over under "key_video_set", with the main and video
 * control bars swapped by MediaDisplayEvent. bindView builds the toolbar and, on first creation,
 * fills the two bar containers and a VideoFragment for the set. It then syncs the bars with the
 * player's current list state. The toolbar arrow and system back both finish through
 * onBackPressed, which for the set with id -1 first records the current time and posts a
 * PlaybackFilter event.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.search.VideoFragment;
import app.search.VideoToAudioControlFragment;

import app.localmusic.MainControlFragment;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoRecentMenu;

import app.media.VideoPreferences;

import player.PlayerManager;

import app.event.PlaybackFilter;

import app.config.DebugFlags;

import bus.EventBus;

import bus.Subscribe;

import display.MediaDisplayEvent;

import theme.ThemeManager;

public class FolderVideoActivity extends BaseActivity {

    /**
     * Read once in bindView and used afterwards by the title, the back handling and the more menu.
     */
    private MediaSet mediaSet;

    /**
     * 启动视频文件夹界面
     */
    public static void startFolderVideo(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, FolderVideoActivity.class);
        intent.putExtra("key_video_set", mediaSet);
        context.startActivity(intent);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 3: 显示主控制栏, 4: 显示视频控制栏
        switch (event.getState().getMode()) {
            case 3:
                findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                // The early return keeps the final line from hiding the video bar that was just
                // shown.
                return;
            default:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mediaSet = getIntent().getParcelableExtra("key_video_set");
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        // The arrow goes through onBackPressed, so the id -1 bookkeeping there runs for both the
        // arrow and the system back key.
        toolbarLayout.setup(this, getString(R.string.tab_video_title), R.drawable.vector_menu_back, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Positive ids show the set's name and other ids its description: a set with id 7 is
        // titled by name, one with id -1 by description.
        toolbarLayout.setTitle(mediaSet.getId() > 0 ? mediaSet.getName() : mediaSet.getDescription());

        // Skipped on recreation because the fragment manager restores the three tagged fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.play_controller_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .replace(R.id.main_fragment_container, VideoFragment.newInstance(mediaSet, false), VideoFragment.class.getName())
                    .commit();
        }

        // Applies the current mode right away; later changes arrive through the @Subscribe
        // handler.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.folder_list_video;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    public void onBackPressed() {
        // Only the set with id -1 stores the moment of leaving as the recent-added time, then
        // posts PlaybackFilter.create(1, -1) on the default EventBus.
        if (mediaSet.getId() == -1) {
            VideoPreferences.getInstance().setRecentAddedTime(System.currentTimeMillis());
            EventBus.getDefault().post(PlaybackFilter.create(1, -1));
        }
        // The screen always ends here; no fragment back stack is consulted.
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; nothing is rebuilt on a configuration change here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_secondary_media, menu);
        // The shared secondary-media menu is reused with its question item hidden.
        menu.findItem(R.id.menu_question).setVisible(false);

        View moreView = menu.findItem(R.id.menu_more).getActionView().findViewById(
                R.id.main_title_image_more);
        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more menu receives the same MediaSet this screen lists.
                new VideoRecentMenu(FolderVideoActivity.this, mediaSet).show(v);
            }
        });
        ThemeManager.getInstance().applyTheme(moreView);

        // Returning true lets the menu be displayed.
        return true;
    }
}
