/*
 * Picks the child shown in fl_container from the audio permission: the tab host LocalAudioFragment
 * when it is granted, otherwise the main variant of the permission prompt. hasPermission records
 * which child is shown, and permission events swap the child only when that state flips.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import media.video.hdplayer.videoplayer.R;

import app.data.ToggleState;

import app.media.util.PermissionHelper;

import bus.Subscribe;

public class LocalMusicFragment extends BaseFragment {

    private boolean hasPermission;

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main_local_music;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // On first creation the permission is checked and a child is added. After re-creation the
        // child fragment manager restores the old child, so hasPermission is inferred from that
        // child's type and no second child is added.
        if (savedInstanceState == null) {
            hasPermission = PermissionHelper.hasAudioPermission((BaseActivity) activity);
            switchContent(hasPermission);
        } else {
            hasPermission = getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof LocalAudioFragment;
        }
    }

    private void switchContent(boolean hasPermission) {
        BaseFragment fragment = hasPermission ? LocalAudioFragment.newInstance() : AudioPermissionTipFragment.newInstance(true);
        getChildFragmentManager().beginTransaction()
            .replace(R.id.fl_container, fragment, fragment.getClass().getName())
            .commit();
    }

    @Subscribe
    public void onAudioPermissionChanged(ToggleState state) {
        // Comparing with the stored flag means repeated events carrying the same state do not
        // replace the child again.
        if (hasPermission != state.isEnabled()) {
            hasPermission = state.isEnabled();
            switchContent(hasPermission);
        }
    }
}
