/*
 * Immutable event made only through create. It holds the select-all flag, the page type and
 * whether the change came from the activity.
 */
package event;

/**
 * Select-all of a download page changed; fromActivity is true when the user tapped the
 * activity's select-all icon, false when the page reports its own state.
 */
public class SelectionStateEvent {
    private final boolean allSelected;
    private final int type;
    private final boolean fromActivity;

    private SelectionStateEvent(boolean allSelected, int type, boolean fromActivity) {
        this.allSelected = allSelected;
        this.type = type;
        this.fromActivity = fromActivity;
    }

    public static SelectionStateEvent create(boolean allSelected, int type, boolean fromActivity) {
        return new SelectionStateEvent(allSelected, type, fromActivity);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * isChecked is another name for isAllSelected and returns the same field.
     */
    public boolean isChecked() {
        return allSelected;
    }

    public int getType() {
        return type;
    }

    /**
     * getIndex returns the same type value as getType.
     */
    public int getIndex() {
        return type;
    }

    public boolean isFromActivity() {
        return fromActivity;
    }

    /**
     * isFromUser and isEditMode both return fromActivity, so all three getters answer the same
     * question.
     */
    public boolean isFromUser() {
        return fromActivity;
    }

    public boolean isEditMode() {
        return fromActivity;
    }
}
