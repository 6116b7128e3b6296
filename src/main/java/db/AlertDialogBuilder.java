/*
 * Builds the dialog's view tree in code, all inside an AppCompatDialog whose window is transparent
 * so the rounded background shows. The tree is a vertical LinearLayout holding an optional title,
 * then the caller's content view or a message, then an end-aligned button row. Colours come from
 * the theme current when create runs, so a later theme change doesn't recolour an open dialog.
 */
package db;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;

/**
 * The app's alert dialog: a title, a message or a content view, and up to two buttons, in the
 * current theme's colours. A button with a listener leaves closing to the listener; one without
 * closes the dialog. The app's dialogs are tracked while they show, so dismissAll can close them.
 */
public class AlertDialogBuilder {
    /**
     * The weak keys let a dialog be garbage collected even if its dismiss listener never ran.
     */
    private static final Set<Dialog> SHOWN = Collections.newSetFromMap(new WeakHashMap<>());

    public static class AlertDialogParams {
        public String title;
        public String message;
        public View contentView;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable = true;
        /** Replaces the themed rounded background. */
        public Drawable backgroundDrawable;
        /** The window's soft input mode; 0 leaves the default. */
        public int inputType;
    }

    public static Dialog create(Context context, AlertDialogParams params) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // One 20dp unit sets the outer padding. Half of it is used on the bottom edge, under the
        // title and above the buttons.
        int padding = DensityUtil.dp2px(context, 20f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setBackground(params.backgroundDrawable != null ? params.backgroundDrawable
                : DrawableUtil.createRoundRect(DensityUtil.dp2px(context, 8f), theme.getPopupColor()));

        if (!TextUtils.isEmpty(params.title)) {
            TextView title = new TextView(context);
            title.setText(params.title);
            title.setTextColor(theme.getDialogTextColor());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            title.setPadding(0, 0, 0, padding / 2);
            root.addView(title);
        }
        // A content view takes precedence; when it is set, any message is not shown.
        if (params.contentView != null) {
            // A content view left in an earlier parent is detached first, since addView throws for
            // a child that already has a parent.
            if (params.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) params.contentView.getParent()).removeView(params.contentView);
            }
            root.addView(params.contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!TextUtils.isEmpty(params.message)) {
            TextView message = new TextView(context);
            message.setText(params.message);
            message.setTextColor(theme.getSecondaryTextColor());
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            root.addView(message);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding / 2, 0, 0);
        // The negative button is added first, so with end gravity the positive one sits at the far
        // end.
        addButton(dialog, buttons, params.negativeText, params.negativeListener, DialogInterface.BUTTON_NEGATIVE, theme.getSecondaryTextColor());
        addButton(dialog, buttons, params.positiveText, params.positiveListener, DialogInterface.BUTTON_POSITIVE, theme.getAccentColor());
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }

        // This must come before setContentView, because window features can't be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.cancelable);
        // track replaces the dialog's show and dismiss listeners. A caller that wants a dismiss
        // callback passes it in params.dismissListener; calling setOnDismissListener later would
        // stop the dialog leaving the tracked set.
        track(dialog, params.dismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The width is 90% of the smaller of the screen width and 400dp, e.g. 1080px at
            // density 3 gives min(1080, 1200) * 0.9 = 972px.
            window.setLayout((int) (Math.min(context.getResources().getDisplayMetrics().widthPixels,
                    DensityUtil.dp2px(context, 400f)) * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (params.inputType != 0) {
                window.setSoftInputMode(params.inputType);
            }
        }
        return dialog;
    }

    private static void addButton(final Dialog dialog, LinearLayout parent, String text,
                                  final DialogInterface.OnClickListener listener, final int which, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(parent.getContext());
        int padding = DensityUtil.dp2px(parent.getContext(), 12f);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell the two buttons
        // apart.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
        parent.addView(button);
    }

    public static Dialog show(Context context, AlertDialogParams params) {
        Dialog dialog = create(context, params);
        dialog.show();
        return dialog;
    }

    /**
     * Tracks the dialog from show to dismiss; listener still hears the dismiss.
     */
    public static void track(final Dialog dialog, final DialogInterface.OnDismissListener listener) {
        // A dialog joins the set on show rather than on creation, so one that is built but never
        // shown is never in it.
        dialog.setOnShowListener(d -> SHOWN.add(dialog));
        dialog.setOnDismissListener(d -> {
            SHOWN.remove(dialog);
            if (listener != null) {
                listener.onDismiss(d);
            }
        });
    }

    /**
     * Closes every dialog of the app that is showing.
     */
    public static void dismissAll() {
        // The loop iterates a copy because each dismiss runs the listener above, which removes
        // from the set during the loop.
        for (Dialog dialog : new ArrayList<>(SHOWN)) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // Its window went with its activity.
            }
        }
        // Clears anything the loop didn't remove, such as dialogs whose dismiss threw.
        SHOWN.clear();
    }
}
