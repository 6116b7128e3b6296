/*
 * Hosts either the folder list or one folder's video selection in a single container, swapping
 * child fragments through switchFragment and forwarding search keywords to whichever child is
 * current. Type 0 shows VideoFolderFragment and any other type shows SelectMediaToPrivacyFragment
 * for the chosen folder. The first switch is posted 500 ms after initViews, and every new child
 * gets the host's mediaSet and the last keyword.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseFragment;

import media.video.hdplayer.videoplayer.R;

import util.MainThreadExecutor;

public class VideoTabFragment
        extends BaseFragment {

    /**
     * 0 for the folder list; isVideoMode treats only 1 as video mode.
     */
    private int type = 0;
    private MediaSet mediaSet;
    /**
     * Last keyword, null until filterByKeyword runs; it is passed to each new child so that the
     * child starts filtered.
     */
    private String keyword;
    private BaseFragment currentFragment;

    public static VideoTabFragment newInstance(MediaSet set) {
        VideoTabFragment fragment = new VideoTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_video_or_folder;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedState) {
        if (this.getArguments() != null) {
            this.mediaSet = this.getArguments().getParcelable("set");
        }
        // The type is read when the runnable runs, so a switch made during the 500 ms delay
        // decides the first screen.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoTabFragment.this.switchFragment(VideoTabFragment.this.type, null);
            }
        }, 500L);
    }

    public int getType() {
        return this.type;
    }

    public boolean isVideoMode() {
        return this.type == 1;
    }

    /**
     * Always builds a fresh child; when the host is not added, currentFragment changes but no
     * transaction is committed.
     */
    public void switchFragment(int type, MediaSet folder) {
        this.type = type;
        if (type == 0) {
            this.currentFragment = VideoFolderFragment.newInstance(this.mediaSet, this.keyword);
        } else {
            this.currentFragment = SelectMediaToPrivacyFragment.newInstance(folder, this.mediaSet, this.keyword);
        }
        if (this.isAdded()) {
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, this.currentFragment, VideoFolderFragment.class.getSimpleName())
                    .addToBackStack(this.currentFragment.getTag())
                    .commit();
        }
    }

    public void filterByKeyword(String keyword) {
        this.keyword = keyword;
        // Before the first switch, the keyword is only stored, and it reaches the child on
        // creation.
        if (this.currentFragment == null) {
            return;
        }
        // The cast follows the type, so currentFragment must match the last switchFragment call.
        if (this.type == 0) {
            ((VideoFolderFragment) this.currentFragment).filterFolders(keyword);
        } else {
            ((SelectMediaToPrivacyFragment) this.currentFragment).filterByKeyword(keyword);
        }
    }

    public void showFolders() {
        // Returns to the folder list only from video mode; in folder mode nothing happens.
        if (this.isVideoMode()) {
            this.switchFragment(0, null);
        }
    }
}
