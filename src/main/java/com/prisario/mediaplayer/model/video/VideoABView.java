/*
 * Builds its buttons in code and stays hidden until its owner shows it. The range lives in
 * PlayerSettings: taps write its start, its end and its on flag, and every MusicProgressEvent
 * received while the view is attached reads them to decide on a seek. EventBus registration
 * follows window attachment, so looping stops when the view leaves the window.
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.PlayerSettings;
import app.media.TimeFormatter;
import bus.EventBus;
import bus.Subscribe;
import media.video.hdplayer.videoplayer.R;
import playback.MusicProgressEvent;
import player.PlayerManager;
import util.ToastUtil;

/**
 * The A-B repeat bar: A and B take the current position as the range's ends, and while the range
 * is on, playback past B goes back to A. Close switches the range off.
 */
public class VideoABView extends LinearLayout implements View.OnClickListener {
    private final TextView tipsText;
    private final TextView pointA;
    private final TextView pointB;

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        pointA = addButton(context, "A");
        pointB = addButton(context, "B");
        // The close button keeps no field; onClick tells it apart as neither A nor B.
        addButton(context, "×").setId(R.id.video_ab_close);
        tipsText = new TextView(context);
        tipsText.setTextColor(0xffffffff);
        tipsText.setText(R.string.video_ab_tips);
        addView(tipsText);
        setVisibility(GONE);
    }

    private TextView addButton(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xffffffff);
        view.setPadding(24, 8, 24, 8);
        view.setOnClickListener(this);
        addView(view);
        return view;
    }

    public void setTipsBarVisibility(boolean visible) {
        tipsText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Starts a new range: the whole item until A and B are set. */
    public void reset() {
        // Only the flag and the labels are reset; the start and end values stay in PlayerSettings
        // until the next taps overwrite them.
        PlayerSettings.getInstance().setRangeEnabled(false);
        pointA.setText("A");
        pointB.setText("B");
    }

    @Override
    public void onClick(View v) {
        int position = PlayerManager.getInstance().getPosition();
        if (v == pointA) {
            PlayerSettings.getInstance().setRangeStart(position);
            pointA.setText("A " + TimeFormatter.format(position));
        } else if (v == pointB) {
            // B must lie after A. With A at 10000, a B of 8000 or 10000 is refused with a toast,
            // and the range stays as it was.
            if (position <= PlayerSettings.getInstance().getRangeStart()) {
                ToastUtil.show(getContext(), R.string.video_ab_invalid);
                return;
            }
            PlayerSettings.getInstance().setRangeEnd(position);
            pointB.setText("B " + TimeFormatter.format(position));
            // The range turns on only after a valid B, so A alone never loops.
            PlayerSettings.getInstance().setRangeEnabled(true);
        } else {
            PlayerSettings.getInstance().setRangeEnabled(false);
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        PlayerSettings settings = PlayerSettings.getInstance();
        // With A at 10000 and B at 20000, a progress of 20001 seeks back to 10000, while a
        // progress equal to B does not.
        if (settings.isRangeEnabled() && event.getProgress() > settings.getRangeEnd()) {
            PlayerManager.getInstance().seekTo(settings.getRangeStart(), false);
        }
    }
}
