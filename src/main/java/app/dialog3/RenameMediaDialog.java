/*
 * Renames a single media file from a dialog. The MediaItem arrives in the arguments bundle under
 * "data" and is read in onViewCreated. That method themes the edit field, fills it with the file's
 * name from FileUtil.getName, and shows the keyboard. On OK, the trimmed input and the old
 * extension are joined onto the file's parent folder to form the new path. The rename runs through
 * HiddenMediaManager.renameMedia once the input is non-empty and the new path is free. Cancel and
 * a finished rename both end in dismiss(). Failed checks show a toast and leave the dialog open.
 */
package app.dialog3;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import hidden.HiddenMediaManager;

import java.io.File;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;

import style.DialogStyles;
import theme.ThemeManager;

import app.util.FileUtil;
import util.KeyboardUtil;
import util.ToastUtil;

public class RenameMediaDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEdit;
    private MediaItem mediaItem;

    /**
     * The dialog must be built here: onViewCreated reads the item from getArguments() under
     * "data".
     */
    public static RenameMediaDialog newInstance(MediaItem mediaItem) {
        RenameMediaDialog renameDialog = new RenameMediaDialog();
        Bundle args = new Bundle();
        args.putParcelable("data", mediaItem);
        renameDialog.setArguments(args);
        return renameDialog;
    }

    @Override
    protected int getSoftInputMode() {
        // Same value as the folder dialog's 37, so both rename dialogs configure the soft keyboard
        // alike.
        return 0x25;
    }

    @Override
    public void onClick(View v) {
        // Cancel falls through to dismiss(). Unknown ids return and keep the dialog open.
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                String oldPath = mediaItem.getPath();
                File file = new File(oldPath);
                String path = file.getParent();
                String oldName = FileUtil.getName(oldPath, false);
                String oldType = FileUtil.getExtension(oldPath, true);
                // Trimming rejects input made only of spaces and drops stray edge whitespace from
                // the new name.
                String newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show(activity, R.string.input_error);
                    return;
                }
                // The extension is taken from the old path and appended, so the user edits only
                // the name. For example, if getExtension returns ".mp4" for "/a/clip.mp4", the
                // input "x" gives "/a/x.mp4".
                String newPath = path + File.separator + newName + oldType;
                // An existing file at the computed path shows name_exist and keeps the dialog
                // open.
                if (new File(newPath).exists()) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                if (oldName.equals(newName)) {
                    KeyboardUtil.hideKeyboard(nameEdit, activity);
                    ToastUtil.show(activity, R.string.rename_success);
                    dismiss();
                    return;
                }
                // The keyboard is hidden before renameMedia is called, while nameEdit is still
                // attached.
                KeyboardUtil.hideKeyboard(nameEdit, activity);
                HiddenMediaManager.renameMedia(activity, mediaItem, newPath, false);
                break;
            default:
                return;
        }
        // Shared exit for cancel and for OK after renameMedia.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_video_rename, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated, so mediaItem is set before the field setup that
        // follows.
        mediaItem = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTheme(nameEdit, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        MediaItemUtil.limitInputLength(nameEdit, activity);
        Drawable dialogEditTextDrawable = ((BaseActivity) activity).getResources().getDrawable(R.drawable.dialog_edit_selector);
        // Tints the edit selector with the theme color: the filter multiplies by the theme color
        // and adds 1.
        dialogEditTextDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        nameEdit.setBackgroundDrawable(dialogEditTextDrawable);

        // Prefilled with the same FileUtil.getName(path, false) value that onClick later compares
        // against as oldName.
        nameEdit.setText(FileUtil.getName(mediaItem.getPath(), false));
        MediaItemUtil.limitInputLength(nameEdit, activity);
        // Select-all on focus lets typing replace the whole prefilled name at once.
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showKeyboard(nameEdit, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

}
