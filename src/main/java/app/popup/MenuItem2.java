/*
 * Row model for MenuPopup, built through create, createCheckable or createTitle and refined by
 * chained setters. The id doubles as the default text, so it must name a string resource unless
 * setTitle supplies one. MenuPopup reads hasIcon, hasCheckBox, isChecked and isHeader to lay out
 * and enable each row.
 */
package app.popup;

import android.content.Context;

/**
 * One row of a {@link MenuPopup}: its id (usually the string resource of its text), an optional
 * custom title and icon, and a check mark for checkable rows. Title rows head a group and cannot
 * be clicked.
 */
public class MenuItem2 {
    private final int id;
    /**
     * Overrides the text the id names; null means use the id.
     */
    private String title;
    private String extraText;
    /**
     * 0 means no icon; see hasIcon.
     */
    private int icon;
    private boolean checkable;
    private boolean checked;
    /**
     * Makes the row disabled in MenuPopup's adapter and draws its text bold.
     */
    private boolean header;

    private MenuItem2(int id) {
        this.id = id;
    }

    public static MenuItem2 create(int id) {
        return new MenuItem2(id);
    }

    public static MenuItem2 createCheckable(int id, boolean checked) {
        MenuItem2 item = new MenuItem2(id);
        item.checkable = true;
        item.checked = checked;
        return item;
    }

    public static MenuItem2 createTitle(int id) {
        MenuItem2 item = new MenuItem2(id);
        item.header = true;
        return item;
    }

    public MenuItem2 setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public MenuItem2 setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A short text shown at the end of the row, beside the title.
     */
    public MenuItem2 setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * The custom title, else the text of the string resource the id names.
     */
    public String getTitle(Context context) {
        // Context.getString throws for an id that is not a string resource, so such rows need
        // setTitle.
        return title != null ? title : context.getString(id);
    }

    public boolean hasIcon() {
        return icon != 0;
    }

    public boolean hasCheckBox() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHeader() {
        return header;
    }
}
