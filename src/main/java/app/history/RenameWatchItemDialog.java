/*
 * Edits the display name of one WatchItem that arrives through the fragment arguments.
 * onViewCreated reads the item back, fills a themed text field with the current name, selects the
 * name and opens the keyboard. Both buttons are routed to onClick. OK saves a non-blank name
 * through WatchHistoryManager and sends a DataChangedEvent so that listeners can reload, while
 * cancel only closes.
 */
package app.history;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.video.entity.WatchItem;

import app.audio.AudioController;
import app.media.MediaItemUtil;
import event.DataChangedEvent;
import media.video.hdplayer.videoplayer.R;
import style.DialogStyles;
import theme.ThemeManager;
import util.KeyboardUtil;
import util.ToastUtil;

/**
 * Renames one watch-history entry; the url stays.
 */
public class RenameWatchItemDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEdit;
    private WatchItem watchItem;

    /**
     * Use this factory rather than the constructor, because onViewCreated reads the item from the
     * "data" argument and calls getName on it.
     */
    public static RenameWatchItemDialog newInstance(WatchItem watchItem) {
        RenameWatchItemDialog dialog = new RenameWatchItemDialog();
        Bundle args = new Bundle();
        args.putParcelable("data", watchItem);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        return 0x25;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // Surrounding spaces are dropped, so a name made only of spaces counts as empty. The
            // toast then leaves the dialog open for another try.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(activity, R.string.input_error);
                return;
            }
            // The rename is written before the event goes out, so anything that reloads on
            // DataChangedEvent reads the new name.
            WatchHistoryManager.rename(watchItem, name);
            AudioController.getInstance().dispatchCustomEvent(new DataChangedEvent());
        }
        // Both OK after a save and cancel reach this point, and the keyboard is hidden before the
        // dialog goes away.
        KeyboardUtil.hideKeyboard(nameEdit, activity);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        watchItem = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTheme(nameEdit, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        Drawable background = getResources().getDrawable(R.drawable.dialog_edit_selector);
        // Tints the field's background by multiplying its colors with the current theme color, so
        // the field follows the active theme.
        background.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        nameEdit.setBackgroundDrawable(background);
        nameEdit.setText(watchItem.getName());
        MediaItemUtil.limitInputLength(nameEdit, activity);
        // With the whole old name selected, the first key typed replaces it.
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showKeyboard(nameEdit, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
