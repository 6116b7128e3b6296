package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import androidx.appcompat.app.AppCompatDialog;

import db.AlertDialogBuilder;
import theme.Theme;
import theme.ThemeManager;
import util.DensityUtil;
import util.DrawableUtil;

/**
 * A dialog listing items to pick one; the picked row is marked in the accent colour. A click goes
 * to the listener, which closes the dialog when it is done.
 */
public class ListDialog {

    public static class ListDialogBuilder {
        public String title;
        public List<String> items;
        public int selectedIndex = -1;
        public AdapterView.OnItemClickListener itemClickListener;
        public DialogInterface.OnDismissListener dismissListener;
    }

    public static Dialog show(Activity activity, final ListDialogBuilder builder) {
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        int padding = DensityUtil.dp2px(activity, 20f);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding, 0, padding / 2);
        root.setBackground(DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 8f), theme.getPopupColor()));
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(activity);
            title.setText(builder.title);
            title.setTextColor(theme.getDialogTextColor());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            title.setPadding(padding, 0, padding, padding / 2);
            root.addView(title);
        }
        ListView listView = new ListView(activity);
        listView.setDivider(null);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(position == builder.selectedIndex ? theme.getAccentColor() : theme.getDialogItemTextColor());
                return view;
            }
        });
        listView.setOnItemClickListener(builder.itemClickListener);
        root.addView(listView);

        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        AlertDialogBuilder.track(dialog, builder.dismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout((int) (Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                    DensityUtil.dp2px(activity, 400f)) * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
