/*
 * Renames a lyric file that arrives as a Parcelable argument; its name without extension is shown
 * selected for editing. OK builds the target file in the same folder. If no file with that name
 * exists, MediaTasks runs the operation with a RenameCallback that carries this dialog, the old
 * name and the new file, and RenameRunnable later updates lyricFile. Empty input shows an error
 * toast and keeps the dialog open.
 */
package app.dialog3;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.lyric.MediaTasks;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.entity.LyricFile;

import java.io.File;

import media.video.hdplayer.videoplayer.R;

import style.DialogStyles;

import theme.ThemeManager;

import app.util.EditTextStyler;
import app.util.FileUtil;
import util.KeyboardUtil;
import util.ToastUtil;

public class RenameLyricDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Package-private so that RenameCallback and RenameRunnable can read it and write the new name
     * and path.
     */
    LyricFile lyricFile;
    private EditText nameInput;

    public static RenameLyricDialog newInstance(LyricFile lyricFile) {
        RenameLyricDialog dialog = new RenameLyricDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", lyricFile);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        return 37;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                String newLyricName = EditTextStyler.getText(nameInput, false);
                // Returns before dismiss, so the dialog stays up for another try.
                if (TextUtils.isEmpty(newLyricName)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                }
                // Dismissed before the existence check, so a name clash shows its toast with the
                // dialog already closed.
                dismiss();
                File dstFile;
                // type 1 keeps the suffix of the current file name
                if (lyricFile.getType() == 1) {
                    String suffix = FileUtil.getExtension(lyricFile.getName(), true);
                    dstFile = new File(lyricFile.getParentPath(), newLyricName + suffix);
                } else {
                    // Types other than 1 always get the .lrc suffix; for example, input "song"
                    // with type 0 gives song.lrc in the parent folder.
                    dstFile = new File(lyricFile.getParentPath(), newLyricName + ".lrc");
                }
                if (!dstFile.exists()) {
                    // The old name is captured now, before RenameRunnable overwrites lyricFile's
                    // name.
                    String oldFileName = lyricFile.getName();
                    MediaTasks.runLyricSearchWithName(lyricFile, dstFile.getAbsolutePath(), new RenameCallback(this, oldFileName, dstFile));
                    return;
                } else {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            // Clicks from any other view are ignored.
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_name_input_dailog, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lyricFile = getArguments().getParcelable("data");
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.rename);
        nameInput = (EditText) view.findViewById(R.id.dialog_edittext);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(nameInput, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        // Caps the typed name at 120 characters; the suffix added on OK does not count toward
        // this.
        EditTextStyler.setMaxLength(nameInput, 120);
        // Shows the name without its extension, so only the base name is edited and the suffix is
        // added back on OK.
        String name = FileUtil.getName(lyricFile.getName(), false);
        nameInput.setText(name);
        Editable editAbleText = nameInput.getText();
        android.text.Selection.selectAll(editAbleText);
        KeyboardUtil.showKeyboard(nameInput, activity);
    }
}
