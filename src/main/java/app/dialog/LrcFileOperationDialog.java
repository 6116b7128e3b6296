/*
 * Small menu for a lyric or subtitle file that offers rename and delete. Choosing an action closes
 * this menu and opens RenameLyricDialog or DeleteLyricDialog for the same LyricFile. The file
 * arrives as a Parcelable argument, and its type picks the title: type 0 shows the lyric title,
 * and any other type shows the subtitle title.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.entity.LyricFile;

import media.video.hdplayer.videoplayer.R;

import util.DrawableUtil;
import util.ViewUtil;

import app.dialog3.DeleteLyricDialog;
import app.dialog3.RenameLyricDialog;

import theme.Theme;

public class LrcFileOperationDialog extends BaseMenuDialog implements View.OnClickListener {
    private LyricFile lyricFile;

    public static LrcFileOperationDialog newInstance(LyricFile lyricFile) {
        LrcFileOperationDialog dialog = new LrcFileOperationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Both follow-up dialogs are shown on the host activity's fragment manager without a tag,
     * rather than on this dialog's own fragment manager.
     */
    private void showDeleteConfirm(LyricFile lyricFile) {
        DeleteLyricDialog.newInstance(lyricFile).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
    }

    private void showRenameDialog(LyricFile lyricFile) {
        RenameLyricDialog.newInstance(lyricFile).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.lyricFile = (LyricFile) getArguments().getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(this.lyricFile.getType() == 0 ? R.string.edit_lyric : R.string.edit_subtitle);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        // Only dialogTextButton is styled here, with the dialog item text color and a
        // pressed-state selector; every other tag goes to the base class.
        if (!"dialogTextButton".equals(obj)) {
            return super.interpretTag(theme, obj, view);
        }
        ((TextView) view).setTextColor(theme.getDialogItemTextColor());
        ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getDialogItemPressedColor()));
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dismisses on every click before branching, and the follow-up dialog is shown afterwards.
        dismiss();
        if (view.getId() == R.id.lyric_rename) {
            showRenameDialog(this.lyricFile);
        } else if (view.getId() == R.id.lyric_delete) {
            showDeleteConfirm(this.lyricFile);
        }
    }
}
