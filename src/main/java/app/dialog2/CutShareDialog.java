/*
 * Shows the path of a freshly saved cut and offers two actions: share the file or play it.
 * newInstance stores the path in the arguments, onCreateView reads it back, shows it as the
 * message, wires both buttons to onClick and applies the theme. Each click dismisses first; OK
 * then shares a MediaItem built from the path and calls onConfirm, while the other button hands
 * the path to onCancel. Sharing happens whether or not a listener was set.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import app.media.util.AppUtils;
import media.video.hdplayer.videoplayer.R;
import theme.ThemeManager;

/**
 * Shown when a cut is saved: share the new file, or play it.
 */
public class CutShareDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Optional and set through setListener; every call on it is null-checked, so without one,
     * cancel only dismisses.
     */
    private CutShareListener listener;
    private String path;

    public interface CutShareListener {
        /** The user chose to play the new file instead of sharing it. */
        void onCancel(String path);

        void onConfirm();
    }

    public static CutShareDialog newInstance(String path) {
        CutShareDialog dialog = new CutShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(CutShareListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments rather than kept from newInstance, so the path is still there
        // when the fragment is recreated from its arguments.
        path = getArguments().getString("path");
        View view = inflater.inflate(R.layout.dialog_cut_share, container, false);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(path);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before dispatch, so whatever the listener starts happens with this dialog
        // already gone.
        dismiss();
        if (view.getId() == R.id.dialog_button_ok) {
            // A bare item carrying only mode 1 and the path, built for the share call rather than
            // looked up in the library.
            MediaItem item = new MediaItem();
            item.setMediaMode(1);
            item.setPath(path);
            AppUtils.shareMediaItem(activity, item);
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (listener != null) {
            listener.onCancel(path);
        }
    }
}
