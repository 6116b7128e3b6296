/*
 * Lets the user turn volume, brightness and seek gestures on or off through three image toggles,
 * where a selected image means enabled. onViewCreated loads the current settings from
 * VideoPreferences into the toggles. Taps only flip the on-screen state, and nothing is saved
 * until OK writes all three values back and dismisses. Cancel dismisses without writing, so any
 * flips are dropped.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.media.VideoPreferences;
import app.media.util.AppUtils;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;

public class GestureControlDialog2 extends BaseDialog {

    /**
     * Takes no arguments, because all state is loaded from VideoPreferences when the view is
     * created.
     */
    public static GestureControlDialog2 newInstance() {
        GestureControlDialog2 dialog = new GestureControlDialog2();
        return dialog;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Views tagged "dialogCheckBox" get the themed check box drawable and are reported as
        // handled, so the base class does not style them again; other tags fall back to the base
        // handling.
        if ("dialogCheckBox".equals(tag)) {
            AppUtils.applyDialogCheckBoxDrawable(theme, "dialogCheckBox", view);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gesture_control_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView volumeImage = view.findViewById(R.id.image_volume);
        ImageView brightnessImage = view.findViewById(R.id.image_brightness);
        // The seek row is forced visible here, so this dialog always offers the seek toggle
        // alongside volume and brightness.
        view.findViewById(R.id.item_seek_position).setVisibility(View.VISIBLE);
        ImageView seekImage = view.findViewById(R.id.image_seek);
        // Preloads each toggle from the stored setting; for example, if seek gestures are stored
        // as off, image_seek starts unselected.
        volumeImage.setSelected(VideoPreferences.getInstance().isGestureControlVolume());
        brightnessImage.setSelected(VideoPreferences.getInstance().isGestureControlBrightness());
        seekImage.setSelected(VideoPreferences.getInstance().isGestureControlSeek());
        volumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the view state; the preference is written on OK.
                volumeImage.setSelected(!volumeImage.isSelected());
            }
        });
        brightnessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnessImage.setSelected(!brightnessImage.isSelected());
            }
        });
        seekImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekImage.setSelected(!seekImage.isSelected());
            }
        });
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves all three toggles together, including any the user left untouched, then
                // closes.
                VideoPreferences.getInstance().setGestureControlVolume(volumeImage.isSelected());
                VideoPreferences.getInstance().setGestureControlBrightness(brightnessImage.isSelected());
                VideoPreferences.getInstance().setGestureControlSeek(seekImage.isSelected());
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
