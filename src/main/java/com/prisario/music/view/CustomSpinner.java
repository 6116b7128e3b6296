/*
 * Shows the selected entry's text and, on a tap, opens a modal popup list anchored to it. Entries
 * come from a resource array. Picking one dismisses the popup, stores the index, updates the text
 * and forwards the click to the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * A drop-down choice shown as its current entry's text; a tap lists the entries under it and the
 * picked one becomes the selection.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CharSequence[] entries = new CharSequence[0];
    private int selection;
    private AdapterView.OnItemClickListener listener;
    private ListPopupWindow popup;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setEntriesResourceId(int arrayRes) {
        entries = getResources().getTextArray(arrayRes);
        selection = 0;
        // An empty array leaves no text, with the selection still 0.
        setText(entries.length > 0 ? entries[0] : null);
    }

    public int getSelection() {
        return selection;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A new popup is built on every tap; onItemClick dismisses the one most recently stored
        // here.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener(this);
        popup.setModal(true);
        popup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        // position indexes the same entries array the adapter was built from, so it doubles as the
        // selection index.
        selection = position;
        setText(entries[position]);
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }
}
