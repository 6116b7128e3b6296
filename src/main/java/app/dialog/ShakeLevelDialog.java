/*
 * Lets the user pick a shake sensitivity on a seek bar and shows the chosen step as a 1-based
 * number. onCreateView turns the stored level, a fraction, into bar progress by multiplying by the
 * bar's max. The minus and plus buttons move the bar one step within 0..max, and the reset button
 * moves it to the middle. Nothing is saved until OK, which divides progress by max, applies the
 * fraction and dismisses the dialog.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.audio.ShakeDetector;
import app.media.AppSettings;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;
import util.DrawableUtil;
import util.ViewUtil;

public class ShakeLevelDialog extends BaseDialog implements View.OnClickListener, SeekBar2.OnSeekBarChangeListener {
    private SeekBar2 seekBar;
    private TextView numberText;

    /**
     * Gets a 0..1 fraction from the OK button. It first saves the level, then hands it to the live
     * ShakeDetector, then tells the host activity through an empty ShakeLevelEvent. The cast
     * throws ClassCastException if the host activity is not a BaseActivity.
     */
    private void applyShakeLevel(float level) {
        AppSettings.getInstance().setShakeLevel(level);
        ShakeDetector.getInstance().setLevel(level);
        BaseActivity activity = (BaseActivity) this.activity;
        activity.onCustomEvent(new ShakeLevelEvent());
    }

    public static ShakeLevelDialog newInstance() {
        ShakeLevelDialog dialog = new ShakeLevelDialog();
        return dialog;
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // The label is one higher than the progress, so progress 0 shows "1".
        numberText.setText("" + (progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Handled tags return true even when the view is not the expected type, so super never
        // restyles them; every other tag goes to super.
        if ("dialogImageThemeButton".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getAccentColor()));
                ViewUtil.setBackground(view, DrawableUtil.createRoundRect(0, theme.getBackgroundColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                SeekBar2 bar2 = (SeekBar2) view;
                bar2.setThumbOverlayColor(ColorStateList.valueOf(theme.getAccentColor()));
                bar2.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getBackgroundColor(), theme.getAccentColor(), 4));
            }
            return true;
        } else {
            return super.interpretTag(theme, tag, view);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shake_level_minus:
                seekBar.setProgress(Math.max(0, seekBar.getProgress() - 1));
                break;
            case R.id.shake_level_plus:
                seekBar.setProgress(Math.min(seekBar.getMax(), seekBar.getProgress() + 1));
                break;
            case R.id.dialog_button_ok:
                // For example, progress 3 on a bar with max 10 stores 0.3.
                applyShakeLevel((float) seekBar.getProgress() / (float)seekBar.getMax());
                dismiss();
                break;
            case R.id.dialog_button_cancel:
                // This is the button relabeled "reset" in onCreateView. For max 10 it sets 5; for
                // max 9, 4.5 truncates to 4. Like the other buttons, it only moves the bar.
                seekBar.setProgress((int) (0.5f * (float)seekBar.getMax()));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        numberText = (TextView)view.findViewById(R.id.shake_level_number);
        seekBar = (SeekBar2)view.findViewById(R.id.shake_level_seek);
        // The listener is set before the first setProgress, so if the bar reports that change, the
        // number label shows the stored level.
        seekBar.setOnSeekBarChangeListener(this);
        float level = AppSettings.getInstance().getShakeLevel();
        // Truncates toward zero: a stored 0.5 with max 10 gives progress 5.
        seekBar.setProgress((int)(level * (float)seekBar.getMax()));
        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        TextView cancelText = ((TextView) view.findViewById(R.id.dialog_button_cancel));
        cancelText.setText(R.string.reset);
        cancelText.setOnClickListener(this);
        return view;
    }

    /**
     * Empty marker object sent to the activity's onCustomEvent after a new level has been applied.
     */
    public static class ShakeLevelEvent {

    }

}
