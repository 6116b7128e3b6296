/*
 * Confirms hiding a set of video folders and, on OK, marks each one unselectable in MediaLibrary
 * by name. The list travels through BundleHelper under "data" and is read back in onViewCreated,
 * which must run before any click. After the update, music list listeners are notified and the
 * folder edit selection is cleared if that activity is the host. A follow-up dialog is then shown
 * through VideoDialogs.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.AudioController;
import app.dialog2.VideoDialogs;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoFolderEditActivity;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.library.MediaLibrary;

import app.util.BundleHelper;

public class HideVideoFolderDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Entries are cast to MediaSet when OK is pressed, so the list must hold only MediaSet items.
     */
    private List mediaSets;

    public static HideVideoFolderDialog newInstance(List list) {
        HideVideoFolderDialog dialog = new HideVideoFolderDialog();
        BundleHelper.put("data", list);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok: {
                // Updates one folder at a time by its name; with an empty list nothing is updated,
                // but the notify, dismiss and follow-up still run.
                for (int i = 0; i < mediaSets.size(); i++) {
                    MediaLibrary.updateSelectable(false, ((MediaSet) mediaSets.get(i)).getName());
                }
                AudioController.getInstance().notifyMusicListChanged();
                if (activity instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) activity).clearSelection();

                }
                // Dismisses before showing the follow-up, so this dialog is already closed when
                // VideoDialogs.showFolderHideCallback opens the next one.
                dismiss();
                VideoDialogs.showFolderHideCallback(activity);
                break;
            }
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_media_lock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaSets = (List) BundleHelper.get("data", true);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        title.setText(((BaseActivity) activity).getString(R.string.hide_video_list_title));
        message.setText(((BaseActivity) activity).getString(R.string.hide_video_list_msg));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

    }
}
