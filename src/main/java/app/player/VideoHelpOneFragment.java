/*
 * First page of the video player help overlay. initViews finds the overlay views and lays them out
 * for the current orientation. onConfigurationChanged repeats that layout step. Tapping the next
 * button or the page root asks the hosting VideoPlayActivity to add the second help page.
 */
package app.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.video.hdplayer.videoplayer.R;

import util.DensityUtil;

public class VideoHelpOneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Creates the page with no arguments.
     */
    public static VideoHelpOneFragment newInstance() {
        VideoHelpOneFragment fragment = new VideoHelpOneFragment();
        return fragment;
    }

    /**
     * Assigned in initViews(View); updateLayoutForOrientation needs all of them set first.
     */
    private LinearLayout progressLayout, topLayout;
    private FrameLayout volumeLayoutParent;
    private ImageView rewindView, fastForwardView;
    private TextView speedView;

    /**
     * Called from the base class's initViews hook. It ends by laying out the views for the
     * configuration in effect now.
     */
    private void initViews(View parent) {
        parent.findViewById(R.id.next).setOnClickListener(this);
        parent.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(this);
        progressLayout = parent.findViewById(R.id.help_progress_layout);
        volumeLayoutParent = parent.findViewById(R.id.help_volume_layout_parent);
        rewindView = parent.findViewById(R.id.video_overlay_rewind);
        fastForwardView = parent.findViewById(R.id.video_overlay_fast_forward);
        speedView = parent.findViewById(R.id.video_overlay_speed);
        topLayout = parent.findViewById(R.id.ll_top);
        updateLayoutForOrientation(getResources().getConfiguration());
    }

    /**
     * The rewind, speed and fast-forward views show only in landscape outside multi-window mode.
     * Margins depend on orientation alone: in portrait the progress row gets 100dp on top, the
     * volume block gets 20dp at each side and 40dp at the bottom, and the top bar gets 24dp on
     * top. In landscape these become 20dp on top, 100dp at each side, and no margins.
     */
    private void updateLayoutForOrientation(Configuration configuration) {

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT || ((BaseActivity) activity).isMultiWindowMode()) {
            rewindView.setVisibility(View.GONE);
            speedView.setVisibility(View.GONE);
            fastForwardView.setVisibility(View.GONE);
        } else {
            rewindView.setVisibility(View.VISIBLE);
            fastForwardView.setVisibility(View.VISIBLE);
            speedView.setVisibility(View.VISIBLE);
        }

        // The casts require each view's parent to be a FrameLayout; any other parent type throws
        // ClassCastException.
        FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        FrameLayout.LayoutParams volumeLayoutLayoutParams = (FrameLayout.LayoutParams) volumeLayoutParent.getLayoutParams();
        FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            progressLayoutParams.setMargins(0, DensityUtil.dp2px(activity, 100), 0, 0);
            volumeLayoutLayoutParams.setMargins(DensityUtil.dp2px(activity, 20), 0, DensityUtil.dp2px(activity, 20), DensityUtil.dp2px(activity, 40));
            topLayoutParams.setMargins(0, DensityUtil.dp2px(activity, 24), 0, 0);
        } else {
            progressLayoutParams.setMargins(0, DensityUtil.dp2px(activity, 20), 0, 0);
            volumeLayoutLayoutParams.setMargins(DensityUtil.dp2px(activity, 100), 0, DensityUtil.dp2px(activity, 100), 0);
            topLayoutParams.setMargins(0, 0, 0, 0);

        }
        // Setting the params again makes the views lay out with the new margins.
        progressLayout.setLayoutParams(progressLayoutParams);
        volumeLayoutParent.setLayoutParams(volumeLayoutLayoutParams);
        topLayout.setLayoutParams(topLayoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_video_player_help1;
    }

    @Override
    protected void initViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        initViews(parent);
    }

    @Override
    public void onClick(View v) {
        // Both the button and the page root lead to page two; the cast requires the host to be a
        // VideoPlayActivity.
        switch (v.getId()) {
            case R.id.fragment_video_player_guide1:
            case R.id.next:
                ((VideoPlayActivity) activity).addControllerFragment(VideoHelpTwoFragment.newInstance());
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lays the overlay out again after rotation or a multi-window change.
        updateLayoutForOrientation(newConfig);
    }
}
