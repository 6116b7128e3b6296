/*
 * Asks for the output file name of a video cut and hands it to a listener. newInstance stores the
 * MediaItem under "video". onCreateView splits its path into base name and extension and pre-fills
 * "Cut_<base>_<n>", using the first n with no matching file in the cut-video directory. OK checks
 * the trimmed name again and, if it passes, dismisses and reports name plus extension. The name
 * only reaches a caller if setListener was called before OK is pressed.
 */
package app.dialog2;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import java.io.File;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;
import app.media.RequestCodes;
import theme.Theme;
import theme.ThemeManager;
import app.util.FileUtil;
import util.KeyboardUtil;
import util.ToastUtil;

public class CutVideoDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {
    private OnNameConfirmListener listener;
    private MediaItem mediaItem;
    private String baseName;
    private String extension;
    private EditText nameInput;

    // Appends "_<i>" to the name, counting up until no file with that name exists
    private String uniqueName(String name, int i) {
        // For i above 1 the name already ends in the "_<i-1>" added by the previous call, so
        // cutting at the last "_" removes only that suffix. For example, "Cut_clip" gives
        // "Cut_clip_1", and if that file exists the next call turns "Cut_clip_1" into
        // "Cut_clip_2". Underscores inside the base name survive because only the last one is cut.
        name = (i != 1 ? name.substring(0, name.lastIndexOf("_")) : name) + "_" + i;
        return new File(RequestCodes.cutVideoDir + File.separator + name + this.extension).exists() ? uniqueName(name, i + 1) : name;
    }

    protected int getSoftInputMode() {
        return 37;
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        boolean equals = "dialogView".equals(obj);
        if (equals && (view instanceof TextView)) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getDialogTextColor());
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            // The name is trimmed, so a name made only of spaces counts as empty and shows the
            // input error toast.
            String trim = nameInput.getText().toString().trim();
            int messageId;
            if (TextUtils.isEmpty(trim)) {
                messageId = R.string.input_error;
            } else if (new File(RequestCodes.cutVideoDir + File.separator + trim + extension).exists()) {
                messageId = R.string.name_exist;
            } else {
                dismiss();
                if (listener != null) {
                    listener.onNameConfirmed(trim + extension);
                }
                // Returning here skips the toast, which only the two error branches reach.
                return;
            }
            ToastUtil.show(activity, messageId);
        }

    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Reads the key written by newInstance, so the dialog must be created through newInstance
        // or getArguments() has no such entry.
        this.mediaItem = getArguments().getParcelable("video");
        View inflate = layoutInflater.inflate(R.layout.dialog_cut_video, viewGroup, false);

        EditText nameinput = inflate.findViewById(R.id.edit);
        nameInput = nameinput;
        nameinput.setOnFocusChangeListener(this);
        MediaItemUtil.limitInputLength(nameInput, this.activity, 60);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        MediaItem mediaItem = this.mediaItem;
        // Without a media item, nothing is pre-filled and baseName and extension stay unset.
        if (mediaItem != null) {
            baseName = FileUtil.getName(mediaItem.getPath(), false);
            extension = FileUtil.getExtension(this.mediaItem.getPath(), true);
            String uniqueName = uniqueName("Cut_" + baseName, 1);
            nameInput.setText(String.valueOf(uniqueName));
            // Selecting the whole proposal on focus lets the first keystroke replace it.
            nameInput.setSelectAllOnFocus(true);
            KeyboardUtil.showKeyboard(nameInput, activity);
        }

        // Runs after the views are wired and passes this dialog, so its interpretTag override can
        // handle views tagged "dialogView".
        ThemeManager.getInstance().applyTheme(inflate, this);
        return inflate;
    }

    /**
     * Loads a new selector drawable on every focus change. When focused, it is tinted by
     * multiplying its colours with the current theme colour; when unfocused, the filter is
     * cleared.
     */
    public void onFocusChange(View view, boolean z) {
        Drawable drawable = ((BaseActivity) activity).getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(z ? new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1) : null);
        this.nameInput.setBackgroundDrawable(drawable);
    }

    public void setListener(OnNameConfirmListener onNameConfirmListener) {
        this.listener = onNameConfirmListener;
    }

    public static CutVideoDialog newInstance(MediaItem mediaItem) {
        CutVideoDialog cutVideoDialog = new CutVideoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        cutVideoDialog.setArguments(bundle);
        return cutVideoDialog;
    }

    public interface OnNameConfirmListener {
        void onNameConfirmed(String str);
    }
}
