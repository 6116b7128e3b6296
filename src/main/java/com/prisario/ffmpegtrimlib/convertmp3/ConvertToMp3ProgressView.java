/*
 * Shows a conversion's percentage in a bar and a text label, and reports cancellation to a single
 * listener. The cancel button cancels at once, while showBackDialog asks first; both paths end in
 * cancel, which does nothing until a listener is set.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import media.video.hdplayer.videoplayer.R;

/**
 * The conversion's progress, with a cancel button; back asks before cancelling.
 */
public class ConvertToMp3ProgressView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView percentView;
    private OnCancelMergeListener listener;

    public interface OnCancelMergeListener {
        void onCancelMerge();
    }

    public ConvertToMp3ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_convert_progress, this, true);
        progressBar = findViewById(R.id.progressBar);
        percentView = findViewById(R.id.tv_state);
        findViewById(R.id.cancel).setOnClickListener(v -> cancel());
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnCancelMergeListener(OnCancelMergeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The bar and the label get the same number, so 42 shows as 42%; values are not clamped
        // here.
        percentView.setText(progress + "%");
    }

    public void showBackDialog() {
        // The button labelled cancel cancels the conversion; the one labelled ok only closes the
        // dialog, and the conversion goes on.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.video_to_mp3)
                .setPositiveButton(R.string.cancel, (dialog, which) -> cancel())
                .setNegativeButton(R.string.ok, null)
                .show();
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancelMerge();
        }
    }
}
