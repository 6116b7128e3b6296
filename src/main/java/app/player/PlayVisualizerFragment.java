/*
 * Inflates the visualizer page layout and does no view setup of its own.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;

import media.video.hdplayer.videoplayer.R;

/**
 频谱视图
 */
public class PlayVisualizerFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_visualizer;
    }

    @Override
    protected void initViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {

    }
}
