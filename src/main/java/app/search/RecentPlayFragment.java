/*
 * Hosts a RecentVideoFragment as its only content, placed in fragment_container by initViews and
 * tagged with that class's name.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import media.video.hdplayer.videoplayer.R;

import com.prisario.music.activity.base.BaseFragment;

public class RecentPlayFragment extends BaseFragment {

    public static RecentPlayFragment newInstance() {
        return new RecentPlayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_play_layout;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Unlike SearchFragment, this replace is not guarded by savedInstanceState, so every
        // initViews call commits a fresh child.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, RecentVideoFragment.newInstance(), RecentVideoFragment.class.getName())
                .commit();
    }
}
