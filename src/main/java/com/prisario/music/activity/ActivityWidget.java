/*
 * Lists the app's home-screen widgets in a grid. A tap asks the launcher to pin the widget, or
 * shows a tips dialog when that is not possible. The adapter takes its items from WidgetCatalog,
 * and each holder sends the pin request for its widget's class. The request carries a broadcast
 * for action_widget_add_success; the receiver registered in bindView and unregistered in onDestroy
 * turns it into a success toast. The grid has two columns in portrait and three in landscape, and
 * is updated on configuration changes.
 */
package com.prisario.music.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import catalog.WidgetCatalog;

import com.prisario.music.activity.base.BaseActivity;

import app.media.ToolbarThemer;

import decoration.GridSpacingDecoration;

import app.dialog.WidgetTipsDialog;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import model.WidgetItem;

import theme.Theme;
import theme.ThemeManager;

import app.util.ClickGuard;
import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityWidget extends BaseActivity {
    private WidgetAddReceiver widgetReceiver;
    private RecyclerView recyclerView;
    // Manufacturers whose launchers do not handle pin requests; a tips dialog is shown instead.
    private final String[] manufacturers = {"xiaomi", "Meizu", "vivo"};

    /**
     * Returns false below API 26 or when the launcher does not support pinning, so the caller
     * falls back to the tips dialog. Otherwise it returns the manager's answer. The PendingIntent
     * is the callback that sends the success broadcast when the widget is pinned.
     */
    private boolean requestPinWidget(Context context, Class<?> widgetClass) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= 26 && widgetManager.isRequestPinAppWidgetSupported()) {
            return widgetManager.requestPinAppWidget(new ComponentName(context, widgetClass), null, PendingIntent.getBroadcast(context, 0, new Intent("action_widget_add_success"), 201326592));
        }
        return false;
    }

    /**
     * An empty manufacturer counts as restricted. Both sides are lowercased, so case does not
     * matter: "VIVO" matches "vivo".
     */
    private boolean isRestrictedDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return true;
        }
        for (String vendor : manufacturers) {
            if (vendor.toLowerCase().equals(manufacturer.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void setReceiverRegistered(boolean register) {
        if (register) {
            widgetReceiver = new WidgetAddReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_widget_add_success");
            // The overload of registerReceiver that takes flags exists only from API 26, so older
            // versions use the plain form.
            if (Build.VERSION.SDK_INT >= 26) {
                registerReceiver(widgetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(widgetReceiver, filter);
            }
        } else {
            WidgetAddReceiver widgetAddReceiver = widgetReceiver;
            // Unregisters only when a receiver was created, which happens in bindView.
            if (widgetAddReceiver != null) {
                unregisterReceiver(widgetAddReceiver);
            }
        }
    }

    private void setSpanCount(boolean landscape) {
        // Replaces the layout manager on each call: three columns in landscape, two in portrait.
        recyclerView.setLayoutManager(new GridLayoutManager(this, landscape ? 3 : 2));
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ToolbarThemer.apply(toolbar);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp2px(this, 8.0f)));
        // Sets the initial column count from the current orientation; onConfigurationChanged
        // handles later changes.
        setSpanCount(ScreenUtils.isLandscape(this));

        WidgetAdapter adapter = new WidgetAdapter(getLayoutInflater());
        // Item ids are positions (see getItemId). This holds because the list is set once.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setItems(WidgetCatalog.getWidgets());

        setReceiverRegistered(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setSpanCount(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setReceiverRegistered(false);
    }

    /**
     * Static, so it holds no reference to the activity; the toast uses the context it receives.
     */
    private static class WidgetAddReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("action_widget_add_success")) {
                    ToastUtil.show(context, R.string.dlg_add_widget_success, 0);
                }
            }
        }

    }

    private class WidgetAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private List items;

        /**
         * The theme is applied on each bind because holders are recycled across items.
         */
        public void bindItem(WidgetViewHolder holder, int item) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            holder.bind((WidgetItem) items.get(item));
        }

        @Override
        public WidgetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, viewGroup, false));
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        WidgetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // Needs setItems to have run; bindView calls it right after attaching the adapter.
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WidgetViewHolder) holder, position);
        }
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView titleView;
        WidgetItem widgetInfo;

        public void bind(WidgetItem info) {
            widgetInfo = info;
            imageView.setImageResource(info.getPreviewImage());
            titleView.setText(widgetInfo.getTitle());
        }

        /**
         * The item background is built once per holder, from the theme current at creation, with
         * 6dp corners.
         */
        WidgetViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.widget_image);
            titleView = itemView.findViewById(R.id.widget_title);
            itemView.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            int upColor = theme.isDarkTheme() ? 452984831 : 436207616;
            int themeColor = theme.getThemeColor();
            int r = DensityUtil.dp2px(ActivityWidget.this, 6.0f);
            ViewUtil.setBackground(itemView.findViewById(R.id.widget_item), DrawableUtil.createSelector(upColor, themeColor, r));
        }

        @Override
        public void onClick(View view) {
            // ClickGuard drops taps that come too quickly. On restricted devices the pin request
            // is skipped, and when the request is skipped, unsupported or refused, the tips dialog
            // is shown instead.
            if (ClickGuard.isAllowed()) {
                if (!isRestrictedDevice() && requestPinWidget(ActivityWidget.this, widgetInfo.getWidgetClass())) {
                    return;
                }
                new WidgetTipsDialog().show(getSupportFragmentManager(), null);
            }
        }
    }
}
