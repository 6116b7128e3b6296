/*
 * Shows two seek bars that control playback pitch and speed through AudioController. When the user
 * drags a bar, its progress becomes a 0..1 fraction, which updates the label and the audio; pitch
 * is also saved to AppSettings. When the bars are set by code, the labels are rebuilt from
 * TempoUtils.createEvent() instead. onCreateView syncs both bars from a fresh event and registers
 * the dialog with AudioController, and onDestroyView unregisters it. onCustomEvent moves a bar to
 * an incoming value unless the user is pressing it.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.AudioController;
import app.audio.TempoUtils;
import app.media.AppSettings;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;

public class TempoDialog extends BaseDialog implements SeekBar2.OnSeekBarChangeListener, View.OnClickListener {
    private SeekBar2 pitchSeek, speedSeek;
    private TextView pitchText, speedText;

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int i, boolean b) {
        // For example, progress 18 on the 24-step pitch bar gives proc 0.75.
        float proc = i / (float) seekBar.getMax();
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            // b is the fromUser flag. Only user drags push values to the audio. Changes set by
            // code, such as those from onCustomEvent, only relabel from the current event, so they
            // do not send the value back to the controller.
            if (b) {
                pitchText.setText(((BaseActivity) activity).getString(R.string.equalizer_pitch) + ": " + TempoUtils.formatPitch(proc));
                AudioController.getInstance().setPlaybackPitch(TempoUtils.pitchRatio(proc));
                AppSettings.getInstance().setPitch(TempoUtils.pitchValue(proc));
            } else {
                pitchText.setText(((BaseActivity) activity).getString(R.string.equalizer_pitch) + ": " + TempoUtils.formatPitch(TempoUtils.createEvent().pitchProgress()));
            }
        } else {
            if (b) {
                speedText.setText(((BaseActivity) activity).getString(R.string.equalizer_speed) + ": " + TempoUtils.formatSpeed(proc) + " x");
                AudioController.getInstance().setPlaybackSpeed(TempoUtils.speedRatio(proc), true);
            } else {
                speedText.setText(((BaseActivity) activity).getString(R.string.equalizer_speed) + ": " + TempoUtils.formatSpeed(TempoUtils.createEvent().speedProgress()) + " x");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, null);
        pitchText = view.findViewById(R.id.popup_text_pitch);
        speedText = view.findViewById(R.id.popup_text_speed);

        pitchSeek = view.findViewById(R.id.popup_seek_pitch);
        // The pitch bar is given 24 steps here; the speed bar keeps the max from its layout.
        pitchSeek.setMax(24);
        pitchSeek.setOnSeekBarChangeListener(this);


        speedSeek = view.findViewById(R.id.popup_seek_speed);
        speedSeek.setOnSeekBarChangeListener(this);

        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_speed).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);

        // Runs after both seek bars are assigned, because onCustomEvent reads them, and before
        // registering so the bars start at the current values.
        onCustomEvent(TempoUtils.createEvent());
        // Paired with removeListener in onDestroyView.
        AudioController.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        setTrackingTouch(true);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if (tag.equals("seekbar")) {
            ((SeekBar2) view).setThumbOverlayColor(ColorStateList.valueOf(theme.getAccentColor()));
        } else if (tag.equals("linear")) {
            // Tints the panel with a low-alpha black on dark themes and a low-alpha white on light
            // ones.
            view.setBackgroundColor(theme.isDark() ? 0x1A000000 : 0x1AFFFFFF);
        } else {
            return super.interpretTag(theme, tag, view);
        }
        return true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        setTrackingTouch(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.popup_refresh_pitch:
                // Resets pitch to 0 and the pitch ratio to 1.
                AppSettings.getInstance().setPitch(0);
                AudioController.getInstance().setPlaybackPitch(1);
                break;
            case R.id.popup_refresh_speed:
                // Unlike the pitch reset, this does not write to AppSettings.
                AudioController.getInstance().setPlaybackSpeed(1, true);
                break;
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof TempoUtils.TempoEvent) {
            TempoUtils.TempoEvent tempoEvent = (TempoUtils.TempoEvent) event;
            // An event may carry only one of the two values. Skipping a pressed bar keeps the
            // thumb from jumping under the user's finger.
            if (tempoEvent.hasSpeed() && !speedSeek.isPressed()) {
                // The fraction is scaled to the bar and truncated, e.g. 0.5 on a max of 24 gives
                // 12.
                speedSeek.setProgress((int) (tempoEvent.speedProgress() * speedSeek.getMax()));
            }
            if (tempoEvent.hasPitch() && !pitchSeek.isPressed()) {
                pitchSeek.setProgress((int) (tempoEvent.pitchProgress() * pitchSeek.getMax()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops AudioController from notifying this dialog after its views are gone.
        AudioController.getInstance().removeListener(this);
    }
}
