/*
 * Checks for storage access or the required permissions and requests them under code 12306 when
 * they are missing. Once access is held, it passes the launching intent to IntentHandler. The
 * answer comes back as an IndexedMediaItem bus event that decides where to go next and when to
 * close. The same code 12306 links the first request, the settings dialog shown after a denial,
 * and onActivityResult.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionDialog;

import db.AlertDialogBuilder;

import java.util.List;

import permission.PermissionChecker;
import permissions.PermissionManager;
import permissions.PermissionRequest;

import media.video.hdplayer.videoplayer.R;

import app.media.DialogBuilder;

import bus.Subscribe;

import intent.IntentHandler;

import app.event.IndexedMediaItem;

import app.media.util.PermissionHelper;

import util.VersionUtils;
import util.ToastUtil;

/**
 * Entry point for external play intents. The intent is only handed to IntentHandler once
 * storage access or the required permissions are held.
 */
public class VideoPlayIntentActivity extends BaseActivity {

    private void checkPermissionAndStart() {
        if (PermissionHelper.hasStoragePermission(this)
                || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            launchIntent();
        } else {
            AlertDialogBuilder.AlertDialogParams params = DialogBuilder.createParams(this);
            // On Android T and later, the request dialog uses a video-specific message.
            if (VersionUtils.isAtLeastT()) {
                params.message = getResources().getString(R.string.permission_video_ask_after_T);
            }
            PermissionManager
                    .request(new PermissionRequest.Builder(this, 12306, PermissionHelper.getRequiredPermissions())
                            .setParams(params).build());
        }
    }

    public void launchIntent() {
        IntentHandler.handle(this, getIntent());
    }

    @Subscribe
    public void onIntentResult(IndexedMediaItem indexedMediaItem) {
        switch (indexedMediaItem.getIndex()) {
            // Index 0 opens nothing and only closes this screen. Indexes above 2 return early and
            // leave it open.
            case 0:
                break;
            case 1: {
                // A video item opens the player; any other item opens the main screen.
                if (indexedMediaItem.getItem().isVideo()) {
                    VideoPlayActivity.launch(this, true, false);
                } else {
                    AndroidUtil.start(this, MainActivity.class);
                }
                break;
            }
            case 2: {
                ToastUtil.show(getApplicationContext(), R.string.music_not_scanned);
                AndroidUtil.start(this, MainActivity.class);
                break;
            }
            default:
                return;
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        checkPermissionAndStart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_play_splash_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the settings screen opened by the denial dialog. Access is
        // checked again, and the screen finishes if it is still missing.
        if (requestCode == 12306) {
            if (PermissionHelper.hasStoragePermission(this) || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
                launchIntent();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is ignored when storage permission is already held by other means.
        if (PermissionHelper.hasStoragePermission(this)) {
            return;
        }
        PermissionDialog.Builder builder = new PermissionDialog.Builder(this);
        AlertDialogBuilder.AlertDialogParams params = DialogBuilder.createParams(this);
        if (VersionUtils.isAtLeastT()) {
            // On Android T and later, the dialog shows the video message and the permission tip on
            // separate lines.
            params.message = getResources().getString(R.string.permission_video_ask_after_T) +
                    "\n" + getResources().getString(R.string.welcome_permission_tip);
        }
        builder.setParams(params);
        builder.setRequestCode(12306);
        builder.build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant may cover only part of the request. The full check is run again, and the denial
        // path is used if it still fails.
        if (PermissionHelper.hasStoragePermission(this) ||
                PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            launchIntent();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }
}
