/*
 * Shows one bottom-tab entry as an icon over a title, and colours both from the current
 * ThemeManager theme according to the selected state. initLayout inflates the child views and must
 * run before bind or setSelected, because both use those views.
 */
package com.prisario.mediaplayer.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.video.hdplayer.videoplayer.R;

import theme.ThemeManager;

import tab.TabItem;

public class TabItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        // A selected tab uses the theme's accent colour for the icon and its selected-text colour
        // for the title. An unselected tab uses a fixed translucent constant on light themes and
        // the white_60 resource otherwise.
        iconView.setColorFilter(selected ? ThemeManager.getInstance().getCurrentTheme().getAccentColor() : (ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0x80272636 : getResources().getColor(R.color.white_60)));
        titleView.setTextColor(selected ? ThemeManager.getInstance().getCurrentTheme().getSelectedTextColor() : (ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0x80272636 : getResources().getColor(R.color.white_60)));
    }

    public void bind(TabItem tabItem) {
        iconView.setImageResource(tabItem.getIconRes());
        titleView.setText(tabItem.getTitle());
    }

    public void initLayout(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The inflated layout is attached directly to this view, which is why the lookups below
        // search this view.
        LayoutInflater.from(context).inflate(R.layout.layout_tabview_item, this, true);
        iconView = (ImageView) findViewById(R.id.tab_view_image);
        titleView = (TextView) findViewById(R.id.tab_view_text);
    }
}
