/*
 * One-method callback that ThemeManager invokes once per tagged view, passing the skin, the tag
 * and the view.
 */
package theme;

import android.view.View;

/**
 * Skins the views of a tree by their tag. Returns true when it handled the tag; otherwise
 * {@link ThemeManager} applies its default treatment of the tag.
 */
public interface ThemeListener {
    boolean interpretTag(Theme theme, Object tag, View view);
}
