/*
 * Small view helpers that do nothing for a null view, except isRtl. They cover background,
 * selection, enabled state, visibility, image tint and layout direction.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

public class ViewUtil {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Enables or disables the view and, for a group, every view inside it.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        // The parent changes before its children, and the recursion reaches every depth of nested
        // groups.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            // Not gone always means VISIBLE, never INVISIBLE.
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void setImageTint(ImageView view, int color) {
        if (view != null) {
            // A single-colour list, so the tint is the same in every state, such as pressed,
            // selected or disabled.
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
        }
    }

    public static boolean isRtl(View view) {
        // Compares the resolved direction with RTL; any other direction, including LTR, gives
        // false.
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
