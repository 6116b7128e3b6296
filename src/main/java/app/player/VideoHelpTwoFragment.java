/*
 * Second and last page of the video player help overlay. Tapping the finish button or the page
 * root asks the hosting VideoPlayActivity to remove its controller fragment, which closes the
 * help.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.video.hdplayer.videoplayer.R;

public class VideoHelpTwoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Creates the page with no arguments.
     */
    public static VideoHelpTwoFragment newInstance() {
        VideoHelpTwoFragment fragment = new VideoHelpTwoFragment();
        return fragment;
    }

    private void initViews(View parent) {
        parent.findViewById(R.id.finish).setOnClickListener(this);
        parent.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_video_player_help2;
    }

    @Override
    protected void initViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        initViews(parent);
    }

    @Override
    public void onClick(View v) {
        // Both ids close the help; the cast requires the host to be a VideoPlayActivity.
        switch (v.getId()) {
            case R.id.finish:
            case R.id.fragment_video_player_guide2:
                ((VideoPlayActivity) activity).removeControllerFragment();
                break;
        }

    }
}
