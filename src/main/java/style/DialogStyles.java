/*
 * Two ThemeListener lambdas for ThemeManager, each claiming one tag and returning false for any
 * other tag or view type, so the default treatment still runs on those.
 */
package style;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.util.EditTextStyler;
import theme.ThemeListener;

/**
 * Theme listeners for the views that dialogs and lists tag alike.
 */
public class DialogStyles {

    /** "TAG_DIALOG_EDIT_TEXT": the theme's text, hint and accent colours. */
    public static final ThemeListener EDIT_TEXT = (theme, tag, view) -> {
        if ("TAG_DIALOG_EDIT_TEXT".equals(tag) && view instanceof EditText) {
            EditText editText = (EditText) view;
            EditTextStyler.applyColors(editText, theme.getTextColor(), theme.getAccentColor());
            editText.setHintTextColor(theme.getHintColor());
            return true;
        }
        return false;
    };

    /** "TAG_RECYCLER_DIVIDER": one divider line in the theme's divider colour between items. */
    public static final ThemeListener DIVIDER = (theme, tag, view) -> {
        if ("TAG_RECYCLER_DIVIDER".equals(tag) && view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // Existing DividerItemDecorations are removed first, so each theme pass replaces the
            // divider instead of stacking another; walking from the end keeps the remaining
            // indices valid as items are removed.
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                if (recyclerView.getItemDecorationAt(i) instanceof DividerItemDecoration) {
                    recyclerView.removeItemDecorationAt(i);
                }
            }
            DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            // A plain ColorDrawable reports no intrinsic height, and DividerItemDecoration sizes
            // each vertical divider by that height, so this override makes the line one pixel
            // tall.
            ColorDrawable line = new ColorDrawable(theme.isDark() ? 0x1fffffff : 0x1f000000) {
                @Override
                public int getIntrinsicHeight() {
                    return 1;
                }
            };
            divider.setDrawable(line);
            recyclerView.addItemDecoration(divider);
            return true;
        }
        return false;
    };
}
