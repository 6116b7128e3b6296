/*
 * Shows a dialog offering background playback. Tapping OK stores 1 through
 * VideoPreferences.setBackgroundPlay and closes the dialog. Tapping cancel only closes it.
 */
package app.dialog3;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import util.AppHolder;
import util.DensityUtil;

public class AutoPlayDialog extends BaseDialog {
    public static AutoPlayDialog newInstance() {
        AutoPlayDialog autoPlayDialog = new AutoPlayDialog();
        return autoPlayDialog;
    }

    @Override
    protected Drawable getDialogBackground() {
        // The background is a solid dark fill with 12dp corners. The dp value is converted to
        // pixels with the application context from AppHolder, not the dialog's own context.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFF262626);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(AppHolder.getInstance().getApplication(), 12f));
        return gradientDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes from the XML are not
        // resolved against a container.
        return inflater.inflate(R.layout.dialog_auto_play_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView viewById = view.findViewById(R.id.dialog_button_ok);
        view.findViewById(R.id.dialog_button_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preference is written before dismiss(), so it is stored even though
                        // the dialog closes at once.
                        VideoPreferences.getInstance().setBackgroundPlay(1);
                        dismiss();
                    }
                });
        ((TextView) (view.findViewById(R.id.dialog_button_cancel))).
                setText(R.string.dialog_auto_play_cancel);
        // Cancel shares the onCancelClick field, which only dismisses and leaves preferences
        // untouched.
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(onCancelClick);
    }

    /**
     * This listener is created when the dialog object is constructed, so it exists before
     * onViewCreated attaches it.
     */
    View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
}
