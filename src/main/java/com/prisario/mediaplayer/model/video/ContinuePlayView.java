/*
 * A horizontal bar with a message and a start-over button, built in code and hidden at first.
 * refresh shows it for the current PlayerManager item with a time taken from getFileType, and a
 * delayed task hides it again after 5 seconds. The button seeks to 0. setActivity must be called
 * before refresh, which reads its strings from that activity.
 */
package com.prisario.mediaplayer.model.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.TimeFormatter;
import app.media.VideoPreferences;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

/**
 * Tells that a video goes on from where it was left and offers to start it over; it hides by
 * itself after a few seconds.
 */
public class ContinuePlayView extends LinearLayout implements View.OnClickListener {
    private final TextView messageText;
    private Activity activity;
    /**
     * Posted by refresh and removed by hide, so at most one pending hide exists at a time.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ContinuePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        messageText = new TextView(context);
        messageText.setTextColor(0xffffffff);
        addView(messageText);
        TextView startOver = new TextView(context);
        startOver.setId(R.id.continue_play_start_over);
        startOver.setText(R.string.continue_play_start_over);
        startOver.setPadding(24, 0, 0, 0);
        startOver.setOnClickListener(this);
        addView(startOver);
        setVisibility(GONE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Shows the prompt when the current item resumes from a saved position. */
    public void refresh() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // The bar is hidden when there is no item, when getFileType() is 1000 or less, or when the
        // resume setting is 1.
        if (item == null || item.getFileType() <= 1000 || VideoPreferences.getInstance().getResumePlayVideo() == 1) {
            hide();
            return;
        }
        messageText.setText(activity.getString(R.string.continue_play_from, TimeFormatter.format(item.getFileType())));
        setVisibility(VISIBLE);
        // Removing the task before posting it restarts the 5 second timer on each refresh instead
        // of stacking hides.
        removeCallbacks(hideTask);
        postDelayed(hideTask, 5000);
    }

    public void hide() {
        removeCallbacks(hideTask);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        PlayerManager.getInstance().seekTo(0, false);
        hide();
    }
}
