/*
 * Tells the user a download task already exists and offers a single button that opens the download
 * screen. It takes no arguments; all its text comes from fixed string resources.
 */
package video.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.video.activity.ActivityDownload;

import media.video.hdplayer.videoplayer.R;

public class DownloadExistsDialog extends BaseDialog {

    public static DownloadExistsDialog newInstance() {
        return new DownloadExistsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        final TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
        // The cast requires the hosting activity to be a BaseActivity.
        dialog_title.setText(((BaseActivity)activity).getString(R.string.download));
        dialog_message.setText(R.string.video_download_task_exist);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.video_download_task_see_all);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download activity with two true flags, then closes the dialog, so the
                // start request is issued while the dialog is still showing.
                ActivityDownload.start((BaseActivity)activity, true, true);
                dismiss();
            }
        });
        // Only the "see all" action is offered.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
    }

}
