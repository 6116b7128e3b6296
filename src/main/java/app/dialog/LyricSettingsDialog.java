/*
 * Lets the user set the lyric offset and color and switch the desktop lyric on or off. Offset and
 * color are written straight into AppSettings, and each change dispatches a LyricChangedEvent
 * through AudioController. The desktop toggle goes through RennoVioManager. The dialog registers
 * as its listener in onCreateView, removes itself in onDestroy, and updates the toggle's select
 * state from onDeskSelectStateChanged rather than from the click. Turning it on needs the overlay
 * permission, requested with code 15 and rechecked in onResume.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.data.LyricChangedEvent;
import desklyric.RennoVioManager;
import app.media.AppSettings;
import app.media.OverlayPermissionHelper;
import app.permission.OverlayPermission;
import app.permission.OverlayPermissionCallback;
import theme.Theme;
import app.media.util.ColorUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class LyricSettingsDialog extends BaseDialog implements ScrollColorSelectView.OnColorChangedListener, SeekBar2.OnSeekBarChangeListener, View.OnClickListener, RennoVioManager.DeskListener {
    private View deskSelectView;

    public static LyricSettingsDialog newInstance() {
        return new LyricSettingsDialog();
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        // The bar maps progress 0 to 8 onto offsets 14 to 22, e.g. progress 3 stores 17. Changes
        // not made by the user, and values equal to the stored one, are not saved or dispatched.
        if (fromUser && progress + 14 != AppSettings.getInstance().getLyricOffset()) {
            AppSettings.getInstance().setLyricOffset(progress + 14);
            AudioController.getInstance().dispatchCustomEvent(new LyricChangedEvent());
        }
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        return super.getDialogWidth(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_lyric_setting, null);
        SeekBar2 seekBar = view.findViewById(R.id.lyric_seek_bar);
        int lyricOffset = AppSettings.getInstance().getLyricOffset();
        // Max 8 with the 14 shift mirrors onProgressChanged; a stored offset outside 14 to 22
        // would fall outside the bar's range.
        seekBar.setMax(8);
        seekBar.setProgress(lyricOffset - 14);
        seekBar.setOnSeekBarChangeListener(this);
        ScrollColorSelectView colorSelectView = view.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(AppSettings.getInstance().getLyricColor());
        colorSelectView.setOnColorChangedListener(this);
        this.deskSelectView = view.findViewById(R.id.lyric_desk_select);
        this.deskSelectView.setOnClickListener(this);
        // Starting state comes from AppSettings; later changes arrive through
        // onDeskSelectStateChanged.
        ViewUtil.setSelected(this.deskSelectView, AppSettings.getInstance().isDeskLyric());
        // Paired with removeListener in onDestroy, so the manager does not keep calling this
        // dialog after it is gone.
        RennoVioManager.getInstance().addListener(this);
        return view;
    }
    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
        // Tells the base dialog a drag is under way; onStopTrackingTouch clears it.
        setTrackingTouch(true);
    }

    @Override
    public void onColorChanged(int i) {
        AppSettings.getInstance().setLyricColor(i);
        AudioController.getInstance().dispatchCustomEvent(new LyricChangedEvent());
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        if ("lyricSettingsSeek".equals(obj)) {
            SeekBar2 seekBar = (SeekBar2) view;
            Drawable progressDrawable = DrawableUtil.createProgressDrawable(theme.getSecondaryColor(), theme.getPrimaryColor(), 8);
            seekBar.setProgressDrawable(progressDrawable);
            seekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getPrimaryColor()));
            return true;
        } else if (!"lyricToggleBackground".equals(obj)) {
            return super.interpretTag(theme, obj, view);
        } else {
            ImageView imageThumb = (ImageView) view;
            // A fixed color chosen by whether the theme is dark, paired with the primary color,
            // tints the toggle image.
            androidx.core.widget.ImageViewCompat.setImageTintList(imageThumb, ColorUtil.createColorStateList(theme.isDarkTheme() ? 1711276032 : -2130706433, theme.getPrimaryColor()));
            return true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
        setTrackingTouch(false);
    }

    @Override
    public void onClick(View view) {
        // The view's current select state decides the direction: selected turns the desktop lyric
        // off. Turning it on without overlay permission only asks for the permission; the enabling
        // then happens in the onResume callback.
        if (!view.isSelected()) {
            if (!OverlayPermissionHelper.checkOverlayPermission(getContext())) {
                OverlayPermission.requestPermission(this.activity, ((BaseActivity) this.activity).getString(R.string.float_window_permission_tip), 15);
            } else {
                RennoVioManager.getInstance().setRennoVioEnabled(true);
            }
        } else {
            RennoVioManager.getInstance().setRennoVioEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        RennoVioManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDeskLyricChanged(boolean enabled) {
    }

    @Override
    public void onDeskSelectStateChanged(boolean selected) {
        // Null until onCreateView has run.
        if (deskSelectView != null) {
            ViewUtil.setSelected(deskSelectView, selected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission screen; a grant turns the
        // desktop lyric on, and a denial changes nothing.
        OverlayPermission.checkPermission(activity, 15, new OverlayPermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    RennoVioManager.getInstance().setRennoVioEnabled(true);
                }
            }
        });
    }
}
