/*
 * Hosts SearchFragment together with MainControlFragment and shows the control container only
 * while the player's display mode is 3, checking once when the content view is ready and again on
 * each MediaDisplayEvent. The fragments are added only on a fresh start.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import display.MediaDisplayEvent;

import bus.Subscribe;

import app.localmusic.MainControlFragment;
import app.localmusic.SearchFragment;

import media.video.hdplayer.videoplayer.R;

import player.PlayerManager;

public class ActivitySearch extends BaseActivity {

	public static void open(Context context) {
		AndroidUtil.start(context, ActivitySearch.class);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_control_container,
					new MainControlFragment(),
					MainControlFragment.class.getName())
				.replace(R.id.main_fragment_container,
					SearchFragment.newInstance(),
					SearchFragment.class.getSimpleName())
				.commit();
		}
	}

	@Override
	public boolean isImmersiveNavigationBar() {
		return true;
	}

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // Applies the player's current mode once so the control container is right before any
        // event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        switch (event.getState().getMode()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
        }
    }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}
}
