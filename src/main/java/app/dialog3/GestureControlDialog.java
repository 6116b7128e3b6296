/*
 * Lets the user choose the video decoder priority with two mutually exclusive image toggles.
 * onViewCreated sets the title and option texts and preselects volumeImage when the stored
 * priority is 1 and brightnessImage when it is 0. It wires the toggles so that selecting one
 * clears the other. OK writes 1 if volumeImage is selected and 0 otherwise, then asks
 * VideoSettingsActivity to refresh its decoder text; cancel discards the choice.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoSettingsActivity;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import app.media.util.AppUtils;

import theme.Theme;

/**
 * 视频解码方式选择对话框
 */
public class GestureControlDialog extends BaseDialog
{

    public static GestureControlDialog newInstance()
    {
        return new GestureControlDialog();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view)
    {
        // Views tagged dialogCheckBox get the themed check-box drawable and the tag is reported as
        // handled; all other tags go to BaseDialog.
        if ("dialogCheckBox".equals(tag)) {
            AppUtils.applyDialogCheckBoxDrawable(theme, "dialogCheckBox", view);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_gesture_control_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.text_dialog_title)).setText(R.string.video_decoder_title);

        TextView text1 = view.findViewById(R.id.content1);
        TextView text2 = view.findViewById(R.id.content2);
        text1.setText(R.string.video_decoder_hw);
        text2.setText(R.string.video_decoder_sw);

        ImageView volumeImage = view.findViewById(R.id.image_volume);
        ImageView brightnessImage = view.findViewById(R.id.image_brightness);
        long decoderPriority = VideoPreferences.getInstance().getDecoderPriority();
        // A stored value other than 0 or 1 leaves both images unselected.
        volumeImage.setSelected(decoderPriority == 1);
        brightnessImage.setSelected(VideoPreferences.getInstance().getDecoderPriority() == 0);

        volumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping toggles this image, and only a selection (not a deselection) clears the
                // other one, so both can end up unselected.
                boolean selected = !volumeImage.isSelected();
                volumeImage.setSelected(selected);
                if (brightnessImage.isSelected() && selected) {
                    brightnessImage.setSelected(false);
                }
            }
        });

        brightnessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !brightnessImage.isSelected();
                brightnessImage.setSelected(selected);
                if (volumeImage.isSelected() && selected) {
                    volumeImage.setSelected(false);
                }
            }
        });

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only volumeImage decides the value: with both images unselected the flag is
                // false and priority 0 is saved, the same as choosing brightnessImage.
                boolean flag = volumeImage.isSelected();
                VideoPreferences.getInstance().setDecoderPriority(flag ? 1L : 0L);
                // The refresh is skipped when the dialog is shown from any other activity.
                if (activity instanceof VideoSettingsActivity) ((VideoSettingsActivity) activity).updateDecoderText();
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

    }
}
