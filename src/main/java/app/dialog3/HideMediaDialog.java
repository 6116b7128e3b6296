/*
 * Asks the user to confirm hiding a list of media items and, on OK, hands them to
 * HiddenMediaManager. newInstance passes the list through BundleHelper under "data" and stores
 * type and isSet in the arguments. onViewCreated reads all three back and picks the title and
 * message from them. After hiding, the host activity is either finished or has its selection
 * cleared, depending on its class.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hidden.HiddenMediaManager;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.ActivityAddMediaToPrivacy;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.util.BundleHelper;
import app.util.ListUtils;

public class HideMediaDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Media items to hide, taken from BundleHelper in onViewCreated; onClick relies on it having
     * been set there first.
     */
    private List mediaList;
    /**
     * When isSet is false, chooses the wording: 0 gives the song strings and any other value the
     * video strings. It is also passed on to the hide call.
     */
    private int type;
    /**
     * When true, the fixed hide-media title and the video message are used regardless of type.
     */
    private boolean isSet;

    public static HideMediaDialog newInstance(List list, int type, boolean isSet) {
        Bundle bundle = new Bundle();
        HideMediaDialog dialog = new HideMediaDialog();
        BundleHelper.put("data", list);
        bundle.putInt("type", type);
        bundle.putBoolean("isSet", isSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok: {
                // Hides the items, then finishes ActivityAddMediaToPrivacy or clears the selection
                // in VideoFolderEditActivity; any other host gets neither.
                HiddenMediaManager.hideMediaWithLock(activity, mediaList, type, false);
                if (activity instanceof ActivityAddMediaToPrivacy) {
                    AndroidUtil.end(activity);
                } else if (activity instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) activity).clearSelection();
                }

            }
            // The OK case has no break, so it falls into this case and the dialog is dismissed
            // after hiding.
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
        mediaList = (List) BundleHelper.get("data", true);
        type = getArguments().getInt("type");
        isSet = getArguments().getBoolean("isSet");
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        String titleText;
        String messageText;
        // ListUtils.size gives the count that chooses singular or plural. A list of one picks
        // lock_song or lock_video; any other count, zero included, picks the plural string with
        // the count filled in.
        int size = ListUtils.size(mediaList);
        if (isSet) {
            titleText = ((BaseActivity) activity).getString(R.string.hide_media_dialog_title);
            title.setText(titleText);
            messageText = ((BaseActivity) activity).getString(R.string.hide_video_dialog_msg);

        } else {
            if (type == 0) {
                titleText = ((BaseActivity) activity).getString(size == 1 ? R.string.lock_song : R.string.lock_songs, size);

                title.setText(titleText);
                messageText = ((BaseActivity) activity).getString(R.string.hide_music_dialog_msg);
            } else {
                titleText = ((BaseActivity) activity).getString(size == 1 ? R.string.lock_video : R.string.lock_videos, size);
                title.setText(titleText);
                messageText = ((BaseActivity) activity).getString(R.string.hide_video_dialog_msg);
            }
        }
        message.setText(messageText);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }


}
