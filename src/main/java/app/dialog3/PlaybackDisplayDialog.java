/*
 * Edits which items the video playback screen shows and where. Three independent toggles
 * (remaining time, current clock, battery) and a top/bottom pair are loaded from VideoPreferences.
 * They change only in the views while the dialog is open and are written back together when OK is
 * pressed; cancel leaves the stored preferences untouched.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import app.media.util.AppUtils;

import theme.Theme;

/**
 * 播放界面显示设置对话框
 */
public class PlaybackDisplayDialog extends BaseDialog
{

    public static PlaybackDisplayDialog newInstance()
    {
        return new PlaybackDisplayDialog();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view)
    {
        // Check-box tags get the themed drawable; dialogView tags set the themed dialog text
        // colour on TextViews and are reported as handled even for other view types.
        if ("dialogCheckBox".equals(tag)) {
            AppUtils.applyDialogCheckBoxDrawable(theme, "dialogCheckBox", view);
            return true;
        }else if ("dialogView".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_playback_display_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView remainingImage = view.findViewById(R.id.image_remaining);
        ImageView clockImage = view.findViewById(R.id.image_clock);
        ImageView batteryImage = view.findViewById(R.id.image_battery);
        ImageView topImage = view.findViewById(R.id.image_top);
        ImageView bottomImage = view.findViewById(R.id.image_bottom);

        remainingImage.setSelected(VideoPreferences.getInstance().isShowRemaining());
        clockImage.setSelected(VideoPreferences.getInstance().isShowCurrentTime());
        batteryImage.setSelected(VideoPreferences.getInstance().isShowBattery());
        topImage.setSelected(VideoPreferences.getInstance().isShowTop());
        // Top and bottom are both derived from the single isShowTop flag, so exactly one of the
        // pair starts selected.
        bottomImage.setSelected(!VideoPreferences.getInstance().isShowTop());

        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts like a radio button: tapping top always selects it and clears bottom, even
                // if top was already selected.
                topImage.setSelected(true);
                bottomImage.setSelected(false);
            }
        });

        // Mirror of the top handler, which keeps exactly one of the pair selected.
        bottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topImage.setSelected(false);
                bottomImage.setSelected(true);
            }
        });

        remainingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain toggle with no effect on other views; the new state is saved only on OK.
                boolean selected = !remainingImage.isSelected();
                remainingImage.setSelected(selected);
            }
        });

        clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !clockImage.isSelected();
                clockImage.setSelected(selected);
            }
        });

        batteryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                boolean selected = !batteryImage.isSelected();
                batteryImage.setSelected(selected);
            }
        });

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Writes all four values from the current view states. bottomImage is not saved on
                // its own because the handlers keep it the opposite of topImage.
                VideoPreferences.getInstance().setShowBattery(batteryImage.isSelected());
                VideoPreferences.getInstance().setShowCurrentTime(clockImage.isSelected());
                VideoPreferences.getInstance().setShowRemaining(remainingImage.isSelected());
                VideoPreferences.getInstance().setShowTop(topImage.isSelected());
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
