/*
 * Builds a bottom menu dialog from hooks that subclasses fill in. readArguments sees the fragment
 * arguments in onCreate; then onCreateView asks for the title and the entries, themes them with
 * the current theme and shows them in a list. The entry list is read once into items and shared by
 * the adapter and the click listener, so list positions map straight to entries. A tap casts the
 * entry to BottomMenu.Item and passes it to onMenuItemClick.
 */
package com.prisario.music.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;
import theme.Theme;
import theme.ThemeManager;

/**
 * A bottom dialog listing a title and the entries of {@link #getMenuItems()}; a tap on an entry
 * goes to {@link #onMenuItemClick}. The fragment arguments are handed to {@link #readArguments}
 * first.
 */
public abstract class BaseMenuDialog extends BaseBottomDialog {
    /**
     * Raw list of BottomMenu.Item entries, filled in onCreateView and read by both MenuAdapter and
     * the click listener; every element must be an Item or the casts there fail.
     */
    private List items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them readArguments is not called at all.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_menu, container, false);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        TextView titleView = view.findViewById(R.id.bottom_menu_title);
        String title = getMenuTitle();
        titleView.setText(title);
        titleView.setTextColor(theme.getDialogTextColor());
        // A null or empty title hides the title row, so a menu that keeps the default getMenuTitle
        // shows only its entries.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Fetched once per view; entries that getMenuItems would return differently later do not
        // appear until the view is made again.
        items = getMenuItems();
        ListView listView = view.findViewById(R.id.bottom_menu_list);
        listView.setAdapter(new MenuAdapter(inflater, theme));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position indexes the same items list the adapter draws from, so the tapped row
                // and the item passed on always match.
                onMenuItemClick((BottomMenu.Item) items.get(position));
            }
        });
        return view;
    }

    /**
     * Runs from onCreate, before the view exists, so subclasses can store values that getMenuTitle
     * and getMenuItems then use.
     */
    public void readArguments(Bundle bundle) {
    }

    protected String getMenuTitle() {
        return null;
    }

    /**
     * The default is an empty list, giving a dialog with no entries.
     */
    protected List getMenuItems() {
        return new ArrayList();
    }

    protected void onMenuItemClick(BottomMenu.Item item) {
    }

    /**
     * Draws each entry from items with the theme captured when the view was made.
     */
    private class MenuAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final Theme theme;

        MenuAdapter(LayoutInflater inflater, Theme theme) {
            this.inflater = inflater;
            this.theme = theme;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Entries carry no ids of their own, so the position serves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list offers one; icon, tint and text are set again
            // every time, so no old values stay.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.item_bottom_menu, parent, false);
            BottomMenu.Item item = (BottomMenu.Item) items.get(position);
            ImageView iconView = view.findViewById(R.id.bottom_menu_icon);
            iconView.setImageResource(item.getIconRes());
            // The icon is tinted with the item text colour so both follow the dialog theme.
            iconView.setColorFilter(theme.getDialogItemTextColor());
            TextView textView = view.findViewById(R.id.bottom_menu_text);
            textView.setText(item.getTitleRes());
            textView.setTextColor(theme.getDialogItemTextColor());
            return view;
        }
    }
}
