/*
 * Hosts the file screens in one activity. The first launch puts the storage overview in the main
 * container, with the two playback control bars in their own containers, and later screens replace
 * it through openFragment. The back key goes first to the fragment in the main container, then
 * pops the back stack, and ends the activity only when the stack is empty. The toolbar's back
 * button takes the same path.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.base.activity.CoreFragment;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.AndroidUtil;

import app.fileinfo.FileInfoFragment;
import app.localmusic.MainControlFragment;
import app.search.VideoToAudioControlFragment;
import media.video.hdplayer.videoplayer.R;

/**
 * The file manager: the storage overview, from which each volume's folders open on top.
 */
public class ActivityFile extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usb_device_layout;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.video_left_menu_directory), R.drawable.vector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only on a fresh start; after recreation the fragment manager restores the three
        // fragments itself, and adding them again would put duplicates in place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, FileInfoFragment.newInstance(), FileInfoFragment.class.getName())
                    .replace(R.id.main_control_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public void openFragment(CoreFragment fragment, boolean addToBackStack) {
        // Tagged by class name, as the fragments added in bindView are.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            // Entries are popped one at a time by onBackPressed, so no name is needed.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The cast requires every fragment placed in fl_container to be a BaseFragment.
        BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (current != null && current.onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // No fragment handled the key and nothing is stacked, so the activity ends.
            AndroidUtil.end(this);
        }
    }
}
