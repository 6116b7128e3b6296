/*
 * Screen where the user enters a web address to download or play, with a preview fragment and the
 * shared music or video controller. The address field is filled from the clipboard 200 ms after
 * each resume and whenever ClipboardWatcher reports a change. VideoPreferences remembers the last
 * address used. The download button checks permissions first. The first time some are denied, a
 * one-off dialog appears, and choosing to grant sets pendingDownload so the next onResume starts
 * the download.
 */
package com.prisario.video.activity;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import app.localmusic.MainControlFragment;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import db.AlertDialogBuilder;

import app.search.VideoToAudioControlFragment;

import player.PlayerManager;

import permission.PermissionChecker;
import h9.PermissionResult;

import media.video.hdplayer.videoplayer.R;

import download.DownloadPreviewFragment;

import app.dialog2.VideoDialogs;

import app.media.ClipboardWatcher;
import app.media.DialogBuilder;
import app.media.VideoPreferences;

import app.download.DownloadUtils;

import bus.Subscribe;

import app.config.DebugFlags;

import app.media.util.ColorUtil;

import display.MediaDisplayEvent;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import app.util.EditTextStyler;
import util.MainThreadExecutor;
import util.ViewUtil;

public class ActivityNetWork extends BaseActivity implements View.OnClickListener, ClipboardWatcher.ClipboardListener {

    private CustomToolbarLayout toolbar;
    private EditText urlEdit;
    /**
     * Set when the user chooses to grant in the permission dialog. The next onResume consumes it
     * and downloads, without checking the outcome of the request.
     */
    private boolean pendingDownload;

    private void startDownload() {
        // Downloads the trimmed field text as typed, whereas the play button first runs the text
        // through extractUrl.
        DownloadUtils.startDownload(this, urlEdit.getText().toString().trim());
    }

    /**
     * A clipboard URL that differs from the saved one is saved and shown. Otherwise, with a saved
     * URL, the field is refilled only if it holds no extractable URL; if it does, that URL becomes
     * the saved one. Example: saved A, clipboard B (a URL) shows and saves B; saved A, clipboard
     * A, empty field shows A.
     */
    private void fillUrlFromClipboard() {
        String uri = VideoPreferences.getInstance().getLastUrl();
        String copy = ClipboardWatcher.getInstance().getClipText(this);
        if (!TextUtils.isEmpty(copy)
                && VideoDialogs.isUrl(copy)
                && !TextUtils.equals(copy, uri)) {
            VideoPreferences.getInstance().setLastUrl(copy);
            urlEdit.setText(copy);
        } else if (!TextUtils.isEmpty(uri)) {
            String _uri = VideoDialogs.extractUrl(urlEdit.getText().toString());
            if (TextUtils.isEmpty(_uri)) {
                urlEdit.setText(uri);
            } else {
                VideoPreferences.getInstance().setLastUrl(_uri);
            }
        }
    }

    private void showPermissionDialog(PermissionChecker checker, PermissionResult result) {
        AlertDialogBuilder.AlertDialogParams params = DialogBuilder.createParams(this);
        params.title = getString(R.string.float_window_permission_title);
        params.message = getString(R.string.video_permission_notification);
        params.positiveText = getString(R.string.grant_permission);
        params.negativeText = getString(R.string.cancel);
        // The dialog cannot be dismissed without a choice: granting defers the download until the
        // request returns, and cancelling downloads at once.
        params.cancelable = false;
        params.positiveListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingDownload = true;
                        checker.request(ActivityNetWork.this, result);
                        dialog.dismiss();
                    }
                };
        params.negativeListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingDownload = false;
                        startDownload();
                        dialog.dismiss();
                    }
                };
        AlertDialogBuilder.show(this, params);
    }

    @Override
    public void onClipboardChanged(CharSequence uri) {
        fillUrlFromClipboard();
    }

    @Override
    public boolean interpretTag(Theme jellyTheme, Object tag, View view) {
        if ("inputEdit".equals(tag)) {
            // The input box gets the theme text and accent colours over an 8dp rounded fill, light
            // grey or translucent white depending on the theme.
            EditTextStyler.applyColors((EditText) view, jellyTheme.getTextColor(), jellyTheme.getThemeColor());
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dp2px(this, 8));
            background.setColor(jellyTheme.isLightTheme() ? 0xfff1f2f4 : 0x1affffff);
            ViewUtil.setBackground(view, background);
            return true;
        } else if ("downloadBtn".equals(tag)) {
            ViewUtil.setBackground(
                    view,
                    DrawableUtil.createSelector(
                            ColorUtil.withAlpha(jellyTheme.getThemeColor(), 0.1f), 0x33ffffff, DensityUtil.dp2px(this, 8)));
            return true;
        } else if ("playBtn".equals(tag)) {
            ViewUtil.setBackground(
                    view,
                    DrawableUtil.createSelector(jellyTheme.getThemeColor(), 0x33ffffff, DensityUtil.dp2px(this, 8)));
            return true;
        } else {
            return super.interpretTag(jellyTheme, tag, view);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 4 shows the video controller, 3 the music controller
        switch (event.getState().getMode()) {
            case 4:
                {
                    findViewById(R.id.music_controller_container)
                            .setVisibility(View.GONE);
                    findViewById(R.id.video_controller_container)
                            .setVisibility(View.VISIBLE);
                    break;
                }
            case 3:
                {
                    findViewById(R.id.music_controller_container)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                    break;
                }
            default:
                {
                    findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                    findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                }
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.custom_toolbar_layout);
        // The toolbar is set up with an empty title.
        toolbar.setup(this, "");
        urlEdit = (EditText) view.findViewById(R.id.tv_download);
        findViewById(R.id.ll_download).setOnClickListener(this);
        findViewById(R.id.ll_play).setOnClickListener(this);
        // Adds the preview and controller fragments only on a fresh start. After recreation, the
        // fragment manager restores them.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.fl_download_pre,
                            new DownloadPreviewFragment(),
                            DownloadPreviewFragment.class.getName())
                    .replace(
                            R.id.music_controller_container,
                            new MainControlFragment(),
                            MainControlFragment.class.getName())
                    .replace(
                            R.id.video_controller_container,
                            new VideoToAudioControlFragment(),
                            VideoToAudioControlFragment.class.getName())
                    .commit();
        // Starts clipboard watching for this activity and subscribes to changes; onDestroy
        // detaches the watcher.
        ClipboardWatcher.getInstance().attach(this);
        ClipboardWatcher.getInstance().addListener(this);
        // Applies the player's current display mode at once instead of waiting for the next
        // MediaDisplayEvent.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_network;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_download) {
            PermissionChecker checker = PermissionChecker.getInstance();
            PermissionResult result = checker.check(this, 32);
            // Downloads straight away when nothing is denied, or once the dialog has already been
            // shown, even if permissions are still denied.
            if (result.getDeniedCount() == 0 || VideoPreferences.getInstance().isPermissionDialogShown()) {
                startDownload();
            } else {
                // Marks the dialog as shown before showing it, so it appears only once.
                VideoPreferences.getInstance().setPermissionDialogShown();
                showPermissionDialog(checker, result);
            }
        } else if (id == R.id.ll_play) {
            DownloadUtils.playUrl(
                    this,
                    VideoDialogs.extractUrl(urlEdit.getText().toString()),
                    true);
        } else if (id == R.id.ll_menu_history) {
            // This id belongs to the history action view wired up in onCreateOptionsMenu.
            AndroidUtil.start(this, ActivityWatchHistory.class);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_network, menu);
        View actionView = menu.findItem(R.id.menu_history).getActionView();
        View history = actionView.findViewById(R.id.ll_menu_history);
        history.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(history);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClipboardWatcher.getInstance().detach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the field 200 ms after each resume, so a URL copied elsewhere appears on
        // return.
        MainThreadExecutor.getInstance()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                fillUrlFromClipboard();
                            }
                        },
                        200);
        // Completes a download deferred by the grant button in the permission dialog, and clears
        // the flag so it runs only once.
        if (pendingDownload) {
            startDownload();
            pendingDownload = false;
        }
    }
}
