/*
 * Opens a file list for one UsbFile handed over in the intent, and keeps two control-bar
 * containers in step with playback events. startUsbDevice packs the file under "file". bindView
 * unpacks it, titles the toolbar from the path, and on first creation fills three containers in
 * one transaction. Back from the toolbar arrow or the system key goes first to the list fragment,
 * and the screen finishes or pops only when that fragment declines it.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.localmusic.MainControlFragment;

import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.AndroidUtil;

import app.search.VideoToAudioControlFragment;
import app.fileinfo.FileListFragment;

import java.io.File;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import display.MediaDisplayEvent;

import util.AppConfig;

/**
 * Shows the contents of one USB path in a FileListFragment, with the shared playback control bars
 * under it.
 */
public class ActivityUsbDevice extends BaseActivity {
    /**
     * Set from the launch intent in bindView; its path gives both the toolbar title and the
     * location the list fragment opens.
     */
    private UsbFile usbFile;

    /**
     * 启动usb设备
     */
    public static void startUsbDevice(Activity activity, UsbFile usbFile) {
        // Passes the UsbFile as a parcelable extra under "file", the key bindView reads back.
        Intent intent = new Intent(activity, ActivityUsbDevice.class);
        intent.putExtra("file", usbFile);
        activity.startActivity(intent);
    }

    // 获取当前显示的页面
    public BaseFragment getCurrentFragment() {
        // Returns whatever occupies fl_container, or null when the container is empty or the cast
        // fails; onBackPressed treats null as not handled.
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        } catch (Exception e) {
            AppConfig.log("MainActivity", e);
        }
        return null;
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 3: 显示主控制栏, 4: 显示视频控制栏
        switch (event.getState().getMode()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            // Returns early so the last line, which hides the video bar for every other mode, does
            // not undo the show.
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.usbFile = getIntent().getParcelableExtra("file");
        }
        // Only the last path segment is used, as the toolbar title: for "/mnt/usb/Movies" the
        // title is "Movies".
        File file = new File(this.usbFile.getPath());

        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) view.findViewById(R.id.custom_toolbar_layout);
        FileListFragment fragment = FileListFragment.newUsbFragment(2, this.usbFile.getPath(), this.usbFile.getName());

        customToolbarLayout.setup(this, file.getName(),R.drawable.vector_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After recreation the transaction below is skipped, so the restored fragment is
                // found by its class-name tag; the freshly built instance is only a fallback.
                FileListFragment target = (FileListFragment) getSupportFragmentManager()
                        .findFragmentByTag(fragment.getClass().getName());
                if (target == null) {
                    target = fragment;
                }
                // Finishes directly once the list declines back, without the back-stack check that
                // onBackPressed makes.
                if (!target.onBackPressed()) {
                    finish();
                }
            }
        });

        // On recreation the fragment manager restores all three containers itself, and replacing
        // them again would discard the restored fragments and their state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, fragment, fragment.getClass().getName())
                    .replace(R.id.main_control_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usb_device_layout;
    }

    @Override
    public void onBackPressed() {
        BaseFragment current = getCurrentFragment();
        // 当前页面已处理返回键
        if (current != null && current.onBackPressed()) {
            return;
        }
        // With no back-stack entries the screen is ended through AndroidUtil.end instead of the
        // default back handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            AndroidUtil.end(this);
        }
    }
}
