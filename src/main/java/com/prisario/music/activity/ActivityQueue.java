/*
 * Hosts QueueFragment in the main fragment container; open() starts it, the fragment is added only
 * on a fresh start because the fragment manager restores it after recreation, and the immersive
 * navigation bar follows DebugFlags.enabled.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.config.DebugFlags;

import app.localmusic.QueueFragment;

import media.video.hdplayer.videoplayer.R;

public class ActivityQueue extends BaseActivity {

	public static void open(Context context) {
		context.startActivity(new Intent(context, ActivityQueue.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_play_queue;
	}

	@Override
	public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fragment_container,
					new QueueFragment(),
					QueueFragment.class.getSimpleName())

				.commit();
		}
	}
}
