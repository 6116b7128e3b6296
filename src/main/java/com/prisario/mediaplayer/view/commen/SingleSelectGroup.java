/*
 * A LinearLayout that wires each child as it is added. A click goes through onClick, where the
 * listener's interceptSelect can veto it, and otherwise moves the selection and reports it. A long
 * press goes straight to the listener. The selection is an index, kept in selectIndex and mirrored
 * into each child's selected state.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A row of option views of which one is selected; tapping an option selects it. */
public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {

    public interface OnSingleSelectListener {
        void onSingleSelect(ViewGroup parent, View view, int position);

        /** True keeps the tapped option from being selected. */
        default boolean interceptSelect(ViewGroup parent, View view, int position) {
            return false;
        }

        /** A long press on an option; true consumes it. */
        default boolean onItemLongClick(ViewGroup parent, View view, int position) {
            return false;
        }
    }

    private OnSingleSelectListener listener;
    /**
     * -1 means no option is selected, which is the starting state.
     */
    private int selectIndex = -1;
    private boolean canClickRepeat;

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Replaces any click listener the child already had, so options cannot handle their own
        // clicks.
        child.setOnClickListener(this);
        child.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onItemLongClick(SingleSelectGroup.this, v, indexOfChild(v));
            }
        });
        // A child added after setSelectIndex still picks up the selected state for its position.
        child.setSelected(indexOfChild(child) == selectIndex);
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    /** With repeat clicks on, tapping the selected option reports it again. */
    public void setCanClickRepeat(boolean canClickRepeat) {
        this.canClickRepeat = canClickRepeat;
    }

    /** Selects the option at index without telling the listener. */
    public void setSelectIndex(int index) {
        // An index outside the children, such as -1, clears every option and is stored as given.
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        // indexOfChild gives -1 for a view that is no longer a child, so a late click does
        // nothing.
        if (index < 0 || (index == selectIndex && !canClickRepeat)) {
            return;
        }
        if (listener != null && listener.interceptSelect(this, v, index)) {
            return;
        }
        // The selection changes before the listener hears of it, so the listener sees the new
        // state.
        setSelectIndex(index);
        if (listener != null) {
            listener.onSingleSelect(this, v, index);
        }
    }
}
