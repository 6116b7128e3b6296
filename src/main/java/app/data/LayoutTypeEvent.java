package app.data;

/** A list/grid switch of one music set page. */
public class LayoutTypeEvent {
    private final int setId;
    private final int layoutType;

    public LayoutTypeEvent(int setId, int layoutType) {
        this.setId = setId;
        this.layoutType = layoutType;
    }

    public int getSetId() {
        return setId;
    }

    public int getLayoutType() {
        return layoutType;
    }
}
