package app.equalizer.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseDialog;

import app.sound.AudioEffectManager;
import app.sound.EqualizerState;
import app.util.EditTextStyler;
import media.video.hdplayer.videoplayer.R;
import style.DialogStyles;
import theme.ThemeManager;
import util.KeyboardUtil;
import util.ToastUtil;

/**
 * Renames an effect of the equalizer's list.
 */
public class EffectEditDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameInput;
    private Effect effect;

    public static EffectEditDialog newInstance(Effect effect) {
        EffectEditDialog dialog = new EffectEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("effect", effect);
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
        effect = getArguments().getParcelable("effect");
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.rename);
        nameInput = view.findViewById(R.id.dialog_edittext);
        ThemeManager.getInstance().applyTheme(nameInput, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        EditTextStyler.setMaxLength(nameInput, 50);
        nameInput.setText(effect.getName());
        nameInput.selectAll();
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        KeyboardUtil.showKeyboard(nameInput, activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            String name = EditTextStyler.getText(nameInput, true);
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            EqualizerState state = AudioEffectManager.getInstance().getEqualizerState();
            // The argument is a copy; the state's own effect is the equal one in its list.
            int index = state.getEffects().indexOf(effect);
            if (index >= 0) {
                state.rename(state.getEffects().get(index), name);
            }
        }
        dismiss();
    }
}
