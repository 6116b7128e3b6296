/*
 * Shows a title and a name field with OK and Cancel buttons. OK passes a non-empty trimmed name to
 * onNameEntered; by default that saves the user bands as a new effect. getTitle and onNameEntered
 * are the two hooks a subclass overrides; EffectEditDialog uses them to rename instead. The field
 * is filled from the "name" argument, fully selected and focused with the keyboard open, so typing
 * replaces the old name at once.
 */
package app.equalizer.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import app.sound.AudioEffectManager;
import app.util.EditTextStyler;
import media.video.hdplayer.videoplayer.R;
import style.DialogStyles;
import theme.ThemeManager;
import util.KeyboardUtil;
import util.ToastUtil;

/**
 * Saves the user-defined bands as a new named effect; the name field starts with the given name.
 * Subclasses give another title and use of the entered name.
 */
public class EffectInfoDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameInput;

    public static EffectInfoDialog newInstance(String name) {
        EffectInfoDialog dialog = new EffectInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        return 37;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_name_input_dailog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getTitle());
        nameInput = view.findViewById(R.id.dialog_edittext);
        ThemeManager.getInstance().applyTheme(nameInput, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        // Names longer than 50 characters cannot be typed or pasted.
        EditTextStyler.setMaxLength(nameInput, 50);
        nameInput.setText(getArguments().getString("name"));
        // Selecting everything lets the first keystroke replace the suggested name.
        nameInput.selectAll();
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        KeyboardUtil.showKeyboard(nameInput, activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            String name = EditTextStyler.getText(nameInput, true);
            // An empty entry shows a toast and returns before dismiss, so the dialog stays open
            // for another try.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            // The hook runs before dismiss, so getArguments is still available to it.
            onNameEntered(name);
        }
        // Reached by Cancel and by a valid OK; both close the dialog.
        dismiss();
    }

    /**
     * Hook for subclasses; EffectEditDialog returns the rename title instead.
     */
    protected int getTitle() {
        return R.string.save;
    }

    /**
     * Hook for subclasses; EffectEditDialog renames an existing effect rather than saving a new
     * one.
     */
    protected void onNameEntered(String name) {
        AudioEffectManager.getInstance().getEqualizerState().saveAs(name);
    }
}
