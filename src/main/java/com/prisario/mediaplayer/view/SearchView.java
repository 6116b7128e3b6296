/*
 * Builds a text field and a clear icon in a row and forwards typing and the keyboard's search
 * action to one QueryTextListener. The clear icon shows only while the field holds text; tapping
 * it empties the field, which by way of afterTextChanged also hides the icon and reports an empty
 * query. With no listener set, edits still toggle the icon but nothing is reported.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.video.hdplayer.videoplayer.R;
import theme.Theme;

/**
 * A one-line search box with a clear button. Each edit is reported as a query change, the
 * keyboard's search key as a submit.
 */
public class SearchView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * The boolean results are ignored by this view.
     */
    public interface QueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText editText;
    private final ImageView clearView;
    private QueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Removes the EditText's default background so only the text shows.
        editText.setBackground(null);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // Zero width with weight 1 lets the field take all space the clear icon leaves, keeping
        // the icon at the right end.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new ImageView(context);
        clearView.setImageResource(R.drawable.vector_video_dialog_close);
        clearView.setOnClickListener(this);
        // Hidden at first because the field starts empty.
        clearView.setVisibility(GONE);
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        this.listener = listener;
    }

    public void applyTheme(Theme theme) {
        editText.setTextColor(theme.getTextColor());
        editText.setHintTextColor(theme.getSecondaryTextColor());
        clearView.setColorFilter(theme.getTextColor());
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled, and only with a listener; returning true marks it
        // consumed, while false leaves other actions to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
            listener.onQueryTextSubmit(editText.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including the setText from the clear icon, so the icon's
        // visibility always follows the text.
        clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
        if (listener != null) {
            listener.onQueryTextChange(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
