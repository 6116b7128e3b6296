/*
 * Shows a detected video link and lets the user either download it or play it directly. The link
 * arrives through BundleHelper under "link" and is displayed as-is in tv_link. Both actions pass
 * it through VideoDialogs.formatLink first. The dialog is its own click listener for both buttons,
 * and a theme hook paints views tagged "editBackground".
 */
package video.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoDialogs;

import theme.Theme;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;
import app.util.BundleHelper;

import app.download.DownloadUtils;

public class LinkDetectedDialog extends BaseDialog implements View.OnClickListener {

    private String link;

    public static LinkDetectedDialog newInstance(String url) {
        // The key "link" has to match the one onViewCreated reads back.
        BundleHelper.put("link", url);
        return new LinkDetectedDialog();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // A view tagged "editBackground" gets a rounded rectangle built from 8dp converted to
        // pixels, with one of two fixed colors chosen by whether the theme is light. Any other tag
        // goes to the base class.
        if ("editBackground".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 8.0F), theme.isLight() ? 218103808 : 234881023));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, whichever of the two buttons was tapped.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                DownloadUtils.startDownload((BaseActivity) activity, VideoDialogs.formatLink(link));
                break;
            case R.id.dialog_button_cancel:
                // The cancel button is relabelled Play, so here it plays the link instead of just
                // closing the dialog.
                DownloadUtils.playUrl(activity, VideoDialogs.formatLink(link), true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_link_detected, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        link = (String) BundleHelper.get("link", true);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.video_link_detected);
        ((TextView) view.findViewById(R.id.tv_link)).setText(link);
        TextView tvOk = view.findViewById(R.id.dialog_button_ok);
        tvOk.setText(R.string.download);
        tvOk.setOnClickListener(this);
        TextView tvCancel = view.findViewById(R.id.dialog_button_cancel);
        tvCancel.setText(R.string.play);
        tvCancel.setOnClickListener(this);
    }
}
