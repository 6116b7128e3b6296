/*
 * Confirmation dialog for removing a list of duplicate files: newInstance packs the list into the
 * argument bundle under "data", onViewCreated reads it back and fills the shared media-lock layout
 * with the duplicate-file title and message, and onClick passes the list to
 * HiddenMediaManager.removeMedia when OK is pressed.
 */
package app.dialog3;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import hidden.HiddenMediaManager;

import media.video.hdplayer.videoplayer.R;

/**
 * 删除重复文件确认对话框
 */
public class DeleteDuplicateDialog extends BaseDialog implements View.OnClickListener
{

    /**
     * Filled from the arguments in onViewCreated and null until then, so onClick relies on the
     * view having been created first.
     */
    private List duplicateFiles;

    public static DeleteDuplicateDialog newInstance(List duplicateFiles)
    {
        DeleteDuplicateDialog dialog = new DeleteDuplicateDialog();
        Bundle bundle = new Bundle();
        // The list passed in must actually be an ArrayList, or this cast throws
        // ClassCastException; its elements are stored as Parcelables.
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) duplicateFiles);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_dialog_media_lock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.duplicateFiles = getArguments().getParcelableArrayList("data");

        TextView title = view.findViewById(R.id.dialog_title);
        TextView text = view.findViewById(R.id.dialog_message);

        title.setText(((BaseActivity) activity).getString(R.string.delete_duplicate_files_dialog_title));
        text.setText(((BaseActivity) activity).getString(R.string.delete_video));

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // delete the duplicate files, then dismiss
                HiddenMediaManager.removeMedia(activity, duplicateFiles, 1, false, true);
            // The OK case has no break, so after the removal call it falls through to here and
            // both buttons end in dismiss().
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }
}
