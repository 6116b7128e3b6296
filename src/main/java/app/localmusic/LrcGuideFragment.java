/*
 * Shows a one-time lyrics guide: a looping two-frame animation laid over the screen and aligned
 * with the player's view. Tapping anywhere clears the guide flag in AppSettings and leaves through
 * onBack. The animation starts in onResume and stops in onPause, so it runs only while the
 * fragment is resumed.
 */
package app.localmusic;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;

import util.ScreenUtils;
import util.AppConfig;
import util.DensityUtil;

public class LrcGuideFragment extends BaseFragment {

	private AnimationDrawable frameAnimation;



    /**
     * Sizes the content wrapper to the width and height of music_play_flipper and sets its top
     * margin to the screen height, plus 64dp when not fullscreen. With a 1920px screen height at
     * density 3, fullscreen gives 1920 and otherwise 1920 + 192 = 2112. Any failure, such as that
     * view not being found in the activity, is logged and the layout is left as it was.
     */
    private void updateTopMargin(boolean fullscreen) {
		try {
			View playScreen = ((BaseActivity) activity).findViewById(R.id.music_play_flipper);
			int screenHeight = ScreenUtils.getScreenHeight(activity);
			int top = fullscreen ? screenHeight : screenHeight + DensityUtil.dp2px(activity, 64);
			FrameLayout playWrapper = (FrameLayout) rootView.findViewById(R.id.fragment_lrc_gide_content);
			FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(playScreen
					.getWidth(), playScreen.getHeight());
			wrapParams.topMargin = top;
			playWrapper.setLayoutParams(wrapParams);
		} catch (Exception e) {
			AppConfig.log(getClass().getSimpleName(), e);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_lrc_guide;
	}

	@Override
	protected void initViews(View rootView, LayoutInflater inflater,
			Bundle savedInstanceState) {
        ImageView image = (ImageView) rootView.findViewById(R.id.lrc_gide_image);
		// Posted so the player view has been laid out and reports its real width and height.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				updateTopMargin(ScreenUtils.isFullScreen(activity));
			}
		});
		Drawable drawable1 = ((BaseActivity) activity).getResources().getDrawable(R.drawable.lrc_gide_1);
		Drawable drawable2 = ((BaseActivity) activity).getResources().getDrawable(R.drawable.lrc_gide_2);
		frameAnimation = new AnimationDrawable();
		// Frame 2 shows for 800 ms, then frame 1 for 400 ms, repeating because oneShot is false.
		frameAnimation.addFrame(drawable2, 800);
		frameAnimation.addFrame(drawable1, 400);
		frameAnimation.setOneShot(false);
		image.setImageDrawable(frameAnimation);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings.getInstance().setShowLrcGuide(false);
				onBack();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (rootView != null) {
			rootView.post(new Runnable() {
				@Override
				public void run() {


				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (frameAnimation != null)
			frameAnimation.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (frameAnimation != null)
			frameAnimation.start();
	}

}
