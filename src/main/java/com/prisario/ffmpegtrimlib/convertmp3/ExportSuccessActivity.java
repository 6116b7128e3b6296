/*
 * Fills the shared export-result layout from the file path passed in the intent, and routes its
 * three buttons to the subclass's play, goHome and shareMore. Subclasses supply the file's MIME
 * type and these actions. They may also fill mVideoPreview, which this class looks up but never
 * sets.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import app.util.FileUtil;
import media.video.hdplayer.videoplayer.R;

/**
 * Base of the screens shown after an export: the new file's name and preview, with play, home and
 * share. Extra: "FilePath", the exported file.
 */
public abstract class ExportSuccessActivity extends BaseActivity implements View.OnClickListener {
    protected String mFilePath;
    protected ImageView mVideoPreview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_success;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Read before the views so the name label can be filled; a missing extra leaves mFilePath
        // null, and that null is passed to FileUtil.getName as is.
        mFilePath = getIntent().getStringExtra("FilePath");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mVideoPreview = findViewById(R.id.video_preview);
        ((TextView) findViewById(R.id.video_name)).setText(FileUtil.getName(mFilePath, true));
        findViewById(R.id.export_play).setOnClickListener(this);
        findViewById(R.id.export_home).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; any other view registered with this listener is
        // ignored.
        if (v.getId() == R.id.export_play) {
            play();
        } else if (v.getId() == R.id.export_home) {
            goHome();
        } else if (v.getId() == R.id.share) {
            shareMore();
        }
    }

    /** The MIME type of the exported file. */
    protected abstract String getFileMimeType();

    public abstract void play();

    public abstract void goHome();

    protected abstract void shareMore();
}
