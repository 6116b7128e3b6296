/*
 * Builds a row of equal-width TabItemView children from a list of TabItem objects and keeps one of
 * them highlighted. setTabs creates the children and tags each with its index. A click reads that
 * tag back, tells the TabSelectListener, and moves the highlight only if the listener's
 * canSelectTab allows it. selectedIndex is the shared state: setTab records it without restyling,
 * while setTabs and refreshTabs apply it.
 */
package com.prisario.mediaplayer.view.tabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tab.TabItem;
import tab.TabSelectListener;

public class BottomTabLayout extends LinearLayout implements View.OnClickListener {
    private int selectedIndex = 0;
    private TabSelectListener listener;
    private List tabs;

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTabs(ArrayList list, TabSelectListener selectListener) {
        tabs = list;
        listener = selectListener;
        // A width of 0 with weight 1 splits the row evenly among the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TabItemView tabItemView = new TabItemView(getContext());
                tabItemView.setTag(i);
                tabItemView.initLayout(getContext());
                tabItemView.bind((TabItem) list.get(i));
                addView(tabItemView, params);
                tabItemView.setOnClickListener(this);
            }
        } else {
            // A null or empty list is rejected after the list and listener are stored but before
            // any child is added.
            throw new IllegalArgumentException("tabs can not be empty");
        }
        setTabByState(selectedIndex);
    }

    public void refreshTabs() {
        setTabByState(selectedIndex);
    }

    /**
     * Restyles the children without changing selectedIndex, so a later refreshTabs returns the
     * highlight to the stored index.
     */
    public void selectTab(int index) {
        final int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TabItemView itemView = (TabItemView) getChildAt(i);
                itemView.setSelected(index == i);
            }
        }
    }

    private void setTabByState(int state) {
        final int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TabItemView itemView = (TabItemView) getChildAt(i);
                itemView.setSelected(state == i);
            }
        }
        selectedIndex = state;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // The listener is told about every click, including one it then refuses through
        // canSelectTab.
        listener.onTabChanged(tabs, index);
        if (listener.canSelectTab(index)) {
            setTabByState(index);
        }
    }

    /**
     * Only stores the index; it is shown on the next setTabs or refreshTabs call.
     */
    public void setTab(int index) {
        selectedIndex = index;
    }
}
