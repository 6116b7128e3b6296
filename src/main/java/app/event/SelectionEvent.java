/*
 * Immutable pair of an edit-mode flag and an int, built through create. Several accessors expose
 * the same two fields under different names.
 */
package app.event;

/**
 * Edit (multi-select) mode of a download page was entered or left; type is the page (0 tasks,
 * 1 videos) or, from the activity, the number of items selected.
 */
public class SelectionEvent {
    private final boolean editMode;
    private final int type;

    private SelectionEvent(boolean editMode, int type) {
        this.editMode = editMode;
        this.type = type;
    }

    public static SelectionEvent create(boolean editMode, int type) {
        return new SelectionEvent(editMode, type);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * isMultiSelect and isSelected both return the same editMode flag as isEditMode.
     */
    public boolean isMultiSelect() {
        return editMode;
    }

    public boolean isSelected() {
        return editMode;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same type value as getType.
     */
    public int getIndex() {
        return type;
    }
}
