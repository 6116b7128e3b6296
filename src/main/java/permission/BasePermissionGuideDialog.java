/*
 * Builds a permission guide dialog in code: a title, four message lines, a tip and two equal-width
 * buttons. Subclasses fill the texts through the setup hooks. The default dialog background is a
 * 12 dp rounded shape in the current theme's popup color, and subclasses may override it. Cancel
 * only dismisses; open dismisses and then runs the given prompt.
 */
package permission;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import db.AlertDialogBuilder;
import theme.ThemeManager;
import util.DensityUtil;
import util.DrawableUtil;

/**
 * Tells the user how to grant a permission that can only be granted in the settings now: a title,
 * four steps, a tip, and the cancel and open buttons. Open runs the prompt, which leads there.
 */
public abstract class BasePermissionGuideDialog {

    public void show(Activity activity, final Runnable promptRunnable) {
        // All spacing derives from this 8 dp unit: messages 8 dp apart, the tip 16 dp above, and
        // buttons padded 12 dp vertically.
        int padding = DensityUtil.dp2px(activity, 8f);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView title = newText(activity, 18f);
        setupTitleView(title);
        content.addView(title);
        TextView[] messages = new TextView[4];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = newText(activity, 14f);
            messages[i].setPadding(0, padding, 0, 0);
            content.addView(messages[i]);
        }
        // The hooks run after the views are added, so subclasses may set text, colors or listeners
        // but cannot reorder them.
        setupMessageViews(messages[0], messages[1], messages[2], messages[3]);
        TextView tip = newText(activity, 13f);
        tip.setPadding(0, padding * 2, 0, padding);
        setupTipView(tip);
        content.addView(tip);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setPadding(0, padding, 0, 0);
        TextView cancel = newText(activity, 15f);
        TextView open = newText(activity, 15f);
        for (TextView button : new TextView[]{cancel, open}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding + padding / 2, padding, padding + padding / 2);
            // Zero width with weight 1 gives the two buttons equal halves of the row, each with a
            // 4 dp side margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(padding / 2, 0, padding / 2, 0);
            buttons.addView(button, lp);
        }
        setupCancelView(cancel);
        setupOpenView(open);
        content.addView(buttons);

        AlertDialogBuilder.AlertDialogParams params = new AlertDialogBuilder.AlertDialogParams();
        params.contentView = content;
        setupDialogParams(activity, params);
        // The click listeners are attached after the dialog exists so they can dismiss it.
        final Dialog dialog = AlertDialogBuilder.show(activity, params);
        cancel.setOnClickListener(v -> dialog.dismiss());
        open.setOnClickListener(v -> {
            dialog.dismiss();
            // A null prompt makes open behave like cancel.
            if (promptRunnable != null) {
                promptRunnable.run();
            }
        });
    }

    private static TextView newText(Activity activity, float sizeSp) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    protected void setupDialogParams(Activity activity, AlertDialogBuilder.AlertDialogParams params) {
        // Subclasses override this to change the look; params already holds the content view.
        params.backgroundDrawable = DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 12f),
                ThemeManager.getInstance().getCurrentTheme().getPopupColor());
    }

    protected abstract void setupTitleView(TextView title);

    protected abstract void setupMessageViews(TextView first, TextView second, TextView third, TextView fourth);

    protected abstract void setupTipView(TextView tip);

    protected abstract void setupCancelView(TextView cancel);

    protected abstract void setupOpenView(TextView open);
}
