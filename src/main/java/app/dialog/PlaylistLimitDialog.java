/*
 * Lets the user pick a playlist limit from a column of rows, one of which takes a custom count
 * typed into an edit text, and saves the choice through QueryHelper. The selection lives only in
 * the views: each row's first child carries the selected flag. onCreateView sets it from
 * QueryHelper.getLimitIndex, row clicks move it, and OK reads it back by position.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import query.QueryHelper;
import theme.Theme;
import app.util.EditTextStyler;
import util.KeyboardUtil;
import util.StringUtils;
import util.ToastUtil;

public class PlaylistLimitDialog extends BaseDialog implements View.OnClickListener {
	private EditText limitEditText;
	private ViewGroup limitContainer;

	public static PlaylistLimitDialog newInstance() {
		PlaylistLimitDialog dialog = new PlaylistLimitDialog();
		return dialog;
	}

	/**
	 * Returns the position of the first row whose first child is selected, or 4 when none is.
	 */
	private int getSelectedLimitIndex() {
		for (int i = 0; i < limitContainer.getChildCount(); ++i) {
			ViewGroup parent = (ViewGroup) limitContainer.getChildAt(i);
			if (parent.getChildAt(0).isSelected()) {
				return i;
			}
		}
		return 4;
	}

	@Override
	public boolean interpretTag(Theme theme, Object tag, View view) {
		if ("dialogEditText".equals(tag)) {
			EditText et = (EditText) view;
			EditTextStyler.applyStyle(et, theme.getTextColor(), theme.getHintColor());
			et.setHintTextColor(theme.isDark() ? 0x4D000000 : 0x4DFFFFFF);
			return true;
		}
		return super.interpretTag(theme, tag, view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			int index = getSelectedLimitIndex();
			// Only position 7 uses the typed count. Every other row saves its index with -1 as the
			// count.
			if (index != 7) {
				QueryHelper.setLimit(index, -1);
			} else {
				// Text that does not parse becomes -1, so it fails the same check as 0 or a
				// negative number. The dialog then stays open with an error toast.
				int count = StringUtils.parseInt(EditTextStyler.getText(limitEditText, true), -1);
				if (count <= 0) {
					ToastUtil.show(activity, R.string.input_error);
					return;
				}
				QueryHelper.setLimit(index, count);
			}
		// OK falls through here after saving, so both buttons dismiss.
		case R.id.dialog_button_cancel:
			dismiss();
			break;
		default:
			// Any other click comes from a row, and only that row ends up selected.
			for (int i = 0; i < limitContainer.getChildCount(); ++i) {
				ViewGroup parent = (ViewGroup) limitContainer.getChildAt(i);
				parent.getChildAt(0).setSelected(v == parent);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.dialog_playlist_limit, null);
		contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		limitContainer = (ViewGroup) contentView.findViewById(R.id.playlist_limit_container);
		int index = QueryHelper.getLimitIndex();
		for (int i = 0; i < limitContainer.getChildCount(); ++i) {
			ViewGroup parent = (ViewGroup) limitContainer.getChildAt(i);
			parent.getChildAt(0).setSelected(i == index);
			parent.setOnClickListener(this);
		}
		limitEditText = (EditText) contentView.findViewById(R.id.playlist_limit_edittext);
		limitEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field runs the row-click path with its parent, which selects the
				// custom row only if the field sits directly in that row.
				if (hasFocus)
					onClick((View) limitEditText.getParent());
			}
		});
		int n = QueryHelper.getLimitCount();
		if (n > 0) {
			limitEditText.setText(String.valueOf(n));
		}
		return contentView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		KeyboardUtil.hideKeyboard(limitEditText, activity);
	}
}
