/*
 * Walks a view tree depth first and applies the skin to every tagged view. A listener stored on a
 * view under R.id.theme_listener takes precedence for that view's subtree, and the tags it
 * declines fall through to a fixed set of string tags. The skin itself is read from and saved to
 * AccentColorCallback.
 */
package theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import app.theme.AccentColorCallback;
import bus.EventBus;
import media.video.hdplayer.videoplayer.R;

/**
 * Holds the current skin and paints view trees with it. Views are matched by their tag: the
 * listener that themes a tree (kept on the view, so later passes find it) gets each tag first, the
 * tags it does not handle get the default treatment. A new skin is stored and posted on the
 * {@link EventBus}, whose subscribers repaint themselves.
 */
public class ThemeManager {
    private static ThemeManager instance;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public Theme getCurrentTheme() {
        return AccentColorCallback.getInstance().getCurrentTheme();
    }

    public void setCurrentTheme(Theme theme) {
        if (theme == null) {
            return;
        }
        // Saved before posting, so a subscriber that reads getCurrentTheme during the post gets
        // what saveTheme stored.
        AccentColorCallback.getInstance().saveTheme(theme);
        EventBus.getDefault().post(theme);
    }

    public void applyTheme(View view) {
        applyTheme(view, getCurrentTheme(), null);
    }

    public void applyTheme(View view, ThemeListener listener) {
        applyTheme(view, getCurrentTheme(), listener);
    }

    /** Gives the view the tag, then themes it with the listener. */
    public void applyTheme(View view, ThemeListener listener, String tag) {
        if (view != null) {
            // Replaces the view's plain tag, which is the key that both listeners and the defaults
            // match on.
            view.setTag(tag);
            applyTheme(view, getCurrentTheme(), listener);
        }
    }

    public void applyTheme(View view, Theme theme, ThemeListener listener) {
        if (view == null || theme == null) {
            return;
        }
        // A null listener keeps any listener stored earlier, and only unregister removes it;
        // storing it lets a later applyTheme(view) without a listener reuse it.
        if (listener != null) {
            view.setTag(R.id.theme_listener, listener);
        }
        applyTree(view, theme, listener);
    }

    public void unregister(View view) {
        if (view != null) {
            view.setTag(R.id.theme_listener, null);
        }
    }

    private void applyTree(View view, Theme theme, ThemeListener inherited) {
        Object own = view.getTag(R.id.theme_listener);
        // A view's own listener wins and is passed on to its children; otherwise the parent's
        // listener carries down.
        ThemeListener listener = own instanceof ThemeListener ? (ThemeListener) own : inherited;
        Object tag = view.getTag();
        // Untagged views are skipped, but their children are still visited.
        if (tag != null && (listener == null || !listener.interpretTag(theme, tag, view))) {
            interpretDefault(theme, tag, view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTree(group.getChildAt(i), theme, listener);
            }
        }
    }

    /**
     * Tags not named here leave the view unchanged.
     */
    private void interpretDefault(Theme theme, Object tag, View view) {
        if ("toolbar".equals(tag)) {
            view.setBackgroundColor(theme.getTitleBarColor());
            if (view instanceof Toolbar) {
                // A light skin's title bar is the accent colour, so this test holds there too, and
                // titles are white on both skins as Theme stands.
                int color = theme.isDark() || theme.getTitleBarColor() == theme.getThemeColor() ? 0xFFFFFFFF : theme.getTextColor();
                ((Toolbar) view).setTitleTextColor(color);
                ((Toolbar) view).setSubtitleTextColor(color);
            }
        } else if ("activityBackgroundColor".equals(tag)) {
            view.setBackground(new ColorDrawable(theme.getWindowColor()));
        } else if ("themeColor".equals(tag) || "themeDrawable".equals(tag)) {
            tint(view, theme.getThemeColor());
        } else if ("titleColor".equals(tag) || "itemTextColor".equals(tag)) {
            tint(view, theme.getTextColor());
        } else if ("itemTextExtraColor".equals(tag)) {
            tint(view, theme.getSecondaryTextColor());
        }
    }

    /**
     * Text views get a text colour and image views a tint; any other view type is left as is, so a
     * themeColor tag on a plain View does nothing.
     */
    private static void tint(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(color));
        }
    }
}
