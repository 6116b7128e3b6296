/*
 * Shows a one-button notice that hiding the video list succeeded, reusing the media-lock dialog
 * layout with its cancel button removed.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

public class HideResultDialog extends BaseDialog {

    public static HideResultDialog newInstance() {
        HideResultDialog dialog = new HideResultDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_media_lock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        // Title and message are fixed strings, and nothing is passed in, so the text is the same
        // on every showing.
        title.setText(((BaseActivity) activity).getString(R.string.hide_video_list_success));
        message.setText(((BaseActivity) activity).getString(R.string.hide_video_list_success_msg));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // GONE rather than INVISIBLE, so the removed cancel button takes no space and OK is the
        // only button left.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);


    }
}
