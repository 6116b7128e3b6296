/*
 * Renames a folder from a dialog. The folder's MediaSet travels in the arguments bundle under
 * "data" and is read back in onViewCreated. The edit field is themed, prefilled with the set's
 * description, selected in full and given the keyboard. On OK, the typed name becomes a sibling
 * path of mediaSet.getName(). If that path is free, the set's media items are queried and handed
 * to HiddenMediaManager.moveMediaToFolder with the old and new paths. Failed checks show a toast
 * and keep the dialog open.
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
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import hidden.HiddenMediaManager;

import java.io.File;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;

import app.library.MediaLibrary;
import style.DialogStyles;
import theme.ThemeManager;

import util.KeyboardUtil;
import util.ToastUtil;

public class RenameFolderDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEdit;
    private MediaSet mediaSet;

    /**
     * The dialog must be built here: onViewCreated reads "data" from getArguments(), which would
     * be null for an instance created without arguments.
     */
    public static RenameFolderDialog newInstance(MediaSet data) {
        RenameFolderDialog renameDialog = new RenameFolderDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        renameDialog.setArguments(bundle);
        return renameDialog;
    }

    @Override
    protected int getSoftInputMode() {
        // Returns the same value as RenameMediaDialog's 0x25, so both rename dialogs open the soft
        // keyboard the same way.
        return 37;
    }

    @Override
    public void onClick(View view) {
        // Cancel breaks out to the shared dismiss(). OK dismisses only after its checks pass. Any
        // other id returns without closing.
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                String input = nameEdit.getText().toString();
                // Only an empty string is rejected. The text is used as typed, with no trimming.
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show(activity, R.string.video_folder_name_null);
                    return;
                }
                String srcPath = mediaSet.getName();
                File file = new File(srcPath);
                // mediaSet.getName() is treated as a full path. For example, "/sdcard/Movies/Old"
                // with input "New" gives "/sdcard/Movies/New".
                String desPath = file.getParent() + File.separator + input;
                // An existing file or folder at the target stops the move and leaves the dialog
                // open for another name.
                if (new File(desPath).exists()) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                // The items are collected before the move so HiddenMediaManager gets the full list
                // along with both paths.
                List<MediaItem> list = MediaLibrary.queryMediaItems(1, mediaSet, false);
                HiddenMediaManager.moveMediaToFolder(activity, list, srcPath, desPath);
                break;
            default:
                return;
        }
        // Reached only by cancel or by an OK that passed both checks.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_layout_rename_folder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The argument is read before super.onViewCreated and before any field setup below uses
        // mediaSet.
        mediaSet = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTheme(nameEdit, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        MediaItemUtil.limitInputLength(nameEdit, activity);
        Drawable dialogEditTextDrawable = ((BaseActivity) activity).getResources().
                getDrawable(R.drawable.dialog_edit_selector);
        // The LightingColorFilter multiplies the selector's colors by the theme color and adds 1,
        // tinting the field's background to match the theme.
        dialogEditTextDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        nameEdit.setBackgroundDrawable(dialogEditTextDrawable);
        // The prefill comes from getDescription(), while the source path for the move comes from
        // getName().
        nameEdit.setText(mediaSet.getDescription());
        MediaItemUtil.limitInputLength(nameEdit, activity);
        // Select-all on focus lets the first keystroke replace the whole prefilled name.
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showKeyboard(nameEdit, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
