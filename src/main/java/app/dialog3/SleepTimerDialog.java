/*
 * Picks a sleep timer length with a seek bar and starts the timer on OK. The bar opens at the
 * SleepTimer's current minutes. OK cancels any running timer, starts a new one with the bar's
 * value and broadcasts the finish-last-song setting through AudioController.
 */
package app.dialog3;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.audio.AudioController;
import app.audio.SleepTimer;
import app.data.FlagWrapper;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.view.SleepSeekBar;
import com.prisario.mediaplayer.view.commen.SeekBar2;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;

import util.DrawableUtil;

public class SleepTimerDialog extends BaseDialog implements View.OnClickListener {
    private SleepSeekBar seekBar;

    public static SleepTimerDialog newInstance() {
        SleepTimerDialog dialog = new SleepTimerDialog();
        return dialog;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Seek bars tagged "dialogSeekBar" get the theme color on the thumb and progress; the tag
        // is treated as handled even for other view types.
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                SeekBar2 seekBar = (SeekBar2) view;
                seekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getColor()));
                seekBar.setProgressDrawable(DrawableUtil.createSelector(0x1affffff, theme.getColor(), 4));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // Cancels the current timer before starting a new one with the bar's value.
                SleepTimer.getInstance().cancelTimer();
                SleepTimer.getInstance().start(activity, seekBar.getProgress());
                // Tells listeners whether the timer waits for the last song, using the value read
                // back from SleepTimer after the start.
                AudioController.getInstance().dispatchCustomEvent(FlagWrapper.create(SleepTimer.getInstance().isFinishLastSong()));
            // The OK case has no break and falls through, so both buttons end in dismiss.
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_custom_sleep_select, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setShowProgressText(true);
        // Shows the current setting, so pressing OK without moving the bar restarts the timer with
        // the same length.
        seekBar.setProgress(SleepTimer.getInstance().getMinutes());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
