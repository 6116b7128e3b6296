/*
 * Immutable pair of an icon resource id and a title string, both fixed at construction.
 */
package tab;

/** One bottom tab: its icon and its title. */
public class TabItem {
    private final int iconRes;
    private final String title;

    public TabItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
