/*
 * An overlay row of three texts (remaining time, clock and battery) whose layout follows
 * VideoPreferences. Every MusicProgressEvent from the EventBus reads the preferences again, so a
 * changed setting shows on the next progress tick. The battery text is set separately by
 * setBatteryInfo.
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.media.TimeFormatter;
import app.media.VideoPreferences;
import bus.EventBus;
import bus.Subscribe;
import playback.MusicProgressEvent;
import player.PlayerManager;

/**
 * What the player shows while its controls are hidden, as chosen in the playback display
 * settings: remaining time, the clock and the battery level, at the top or the bottom.
 */
public class VideoDisplayView extends LinearLayout {
    private final TextView remainingText;
    private final TextView clockText;
    private final TextView batteryText;

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        remainingText = addText(context);
        clockText = addText(context);
        batteryText = addText(context);
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xffffffff);
        view.setPadding(12, 4, 12, 4);
        addView(view);
        return view;
    }

    public void setBatteryInfo(int level, boolean charging) {
        // For example, level 80 while charging reads 80%+.
        batteryText.setText(level + "%" + (charging ? "+" : ""));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Runs the handler once on attach with the current position, so the texts are filled
        // before the first event arrives.
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        VideoPreferences preferences = VideoPreferences.getInstance();
        // END combined with TOP or BOTTOM puts the texts in a right-hand corner in left-to-right
        // layouts.
        setGravity((preferences.isShowTop() ? Gravity.TOP : Gravity.BOTTOM) | Gravity.END);
        remainingText.setVisibility(preferences.isShowRemaining() ? VISIBLE : GONE);
        clockText.setVisibility(preferences.isShowCurrentTime() ? VISIBLE : GONE);
        batteryText.setVisibility(preferences.isShowBattery() ? VISIBLE : GONE);
        // The remaining time is left as it was while there is no current item.
        if (PlayerManager.getInstance().getCurrentItem() != null) {
            // Duration minus progress: a duration of 60000 and a progress of 15000 give "-" plus
            // TimeFormatter.format(45000).
            remainingText.setText("-" + TimeFormatter.format(PlayerManager.getInstance().getCurrentItem().getDuration() - event.getProgress()));
        }
        // The clock changes only with progress events, shown in 24-hour HH:mm.
        clockText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }
}
