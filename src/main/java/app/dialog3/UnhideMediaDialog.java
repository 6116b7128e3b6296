/*
 * Confirms restoring hidden media and, on OK, passes the list and type to
 * HiddenMediaManager.unhideMedia. The list goes through BundleHelper under "data" and the type
 * through the arguments; both are read back in onViewCreated before any click.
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

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.util.BundleHelper;

public class UnhideMediaDialog extends BaseDialog implements View.OnClickListener {
    private List mediaList;
    /**
     * Passed unchanged to the unhide call; the dialog text does not depend on it.
     */
    private int type;

    public static UnhideMediaDialog newInstance(List mediaList, int type) {
        UnhideMediaDialog dialog = new UnhideMediaDialog();
        Bundle bundle = new Bundle();
        BundleHelper.put("data", mediaList);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only breaks, which leads to the shared dismiss below.
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                HiddenMediaManager.unhideMedia(activity, mediaList, type);
                break;
            // Any other view returns without dismissing.
            default:
                return;
        }
        // Reached by both buttons: after unhiding for OK, and directly for cancel.
        dismiss();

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
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        // The title and message are fixed, whatever the list size or type.
        String titleText = ((BaseActivity) activity).getString(R.string.unhide_media_dialog_title);
        title.setText(titleText);
        String messageText = ((BaseActivity) activity).getString(R.string.unhide_media_dialog_msg);
        message.setText(messageText);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
