/*
 * Builds dialog parameter objects and shows or dismisses one app-wide progress dialog: a themed
 * rounded panel holding a spinner and an optional message. The last progress dialog is held only
 * weakly in a static field, and showProgress always dismisses it first, so at most one shows at a
 * time.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.lang.ref.WeakReference;

import app.dialog.ListDialog;
import db.AlertDialogBuilder;
import theme.Theme;
import theme.ThemeManager;
import util.DensityUtil;
import util.DrawableUtil;

public class DialogBuilder {
    /**
     * Weak so the static field never keeps a closed dialog, and through it its activity, from
     * being collected.
     */
    private static WeakReference<Dialog> progressDialog = new WeakReference<>(null);

    public static AlertDialogBuilder.AlertDialogParams createParams(Activity activity) {
        return new AlertDialogBuilder.AlertDialogParams();
    }

    public static ListDialog.ListDialogBuilder createListDialog(Activity activity) {
        return new ListDialog.ListDialogBuilder();
    }

    /**
     * A waiting dialog with a spinner and the message; it stays until dismissProgress.
     */
    public static void showProgress(Activity activity, String message) {
        // Closes any progress dialog still showing before the new one is built.
        dismissProgress();
        // No dialog is shown for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // The same 20dp is used for the panel's inner padding and for the gap between spinner and
        // text.
        int padding = DensityUtil.dp2px(activity, 20f);
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackground(DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 8f), theme.getPopupColor()));
        root.addView(new ProgressBar(activity));
        // Without a message only the spinner shows.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(theme.getDialogTextColor());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            text.setPadding(padding, 0, 0, 0);
            root.addView(text);
        }
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The back key cannot close it; only dismissProgress does.
        dialog.setCancelable(false);
        AlertDialogBuilder.track(dialog, null);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
        // Stored only after show succeeds.
        progressDialog = new WeakReference<>(dialog);
    }

    public static void dismissProgress() {
        Dialog dialog = progressDialog.get();
        // Cleared before dismissing so a second call finds nothing.
        progressDialog.clear();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window went with its activity.
            }
        }
    }
}
